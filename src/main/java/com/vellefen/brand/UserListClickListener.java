/*
 * Callbacks taking a user id for avatars and a list position for follows.
 */
package com.vellefen.brand;

public interface UserListClickListener {
	public void onAvatarClick(String userId);
	public void onFollowClick(int position);

}
