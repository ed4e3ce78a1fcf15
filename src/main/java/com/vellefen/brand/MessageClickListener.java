/*
 * Extends MovingClickListener with comment callbacks by Note and follow callbacks by position.
 */
package com.vellefen.brand;

import com.vellefen.brand.bean.Note;

public interface MessageClickListener extends MovingClickListener {
    void onCommentClick(Note note);

    void onFollowClick(int position);
}
