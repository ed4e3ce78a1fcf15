/*
 * Callbacks for avatar, name, image and topic taps, passing user ids or model objects.
 */
package com.vellefen.brand;

import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.Topic;

public interface MovingClickListener {
    void onAvatarClick(String userId);

    void onImageClick(Note note);

    void onNameClick(String userId);

    void onTopicClick(Topic topic);
}
