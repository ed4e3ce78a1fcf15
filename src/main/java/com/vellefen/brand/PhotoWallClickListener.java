/*
 * Single callback for a photo wall tap, passing a note id and user id.
 */
package com.vellefen.brand;

public interface PhotoWallClickListener {
    void onClick(String noteId, String userId);
}
