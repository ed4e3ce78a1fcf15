/*
 * Callbacks for tapping a liker's avatar by user id, or the more button.
 */
package com.vellefen.brand;

public interface LikerAvatarClickListener {
    void onLikerAvatarClick(String userId);

    void onMoereBtnClick();
}
