/*
 * Callbacks for taps on notes, tags, topics, users, user tags and web links, each passing
 * identifying ids or a Tag object.
 */
package com.vellefen.brand;

import com.vellefen.brand.bean.Tag;

public interface PopularClickListener {
    void onNoteClick(String noteId, String userId);

    void onTagClick(Tag tag);

    void onTopicClick(String topicId, String topicName);

    void onUserClick(String userId);

    void onUserTagClick(String tagId, String tagName);

    void onWebClick(String url);
}
