/*
 * Callback pair for a delete prompt: cancel, or delete the given Note.
 */
package com.vellefen.brand;

import com.vellefen.brand.bean.Note;

public interface DeleteNoteListener {
    void onCancelClick();

    void onDeleteClick(Note note);
}
