/*
 * Callbacks for taps on an avatar or a note within a party view.
 */
package com.vellefen.brand;

public interface PartyClickListener {
    void onAvatarClick(String userId);

    void onNoteClick(String noteId, String userId);
}
