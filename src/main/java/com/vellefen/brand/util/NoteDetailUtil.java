package com.vellefen.brand.util;

import com.vellefen.brand.bean.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of notes that the note detail screen pages through, and the one shown now. A list
 * screen resets it, hands over its notes with the id of the tapped note, then opens
 * NoteDetailActivity. Taking the left or right note moves the current position onto it.
 */
public class NoteDetailUtil {
    private static NoteDetailUtil instance = new NoteDetailUtil();

    private List<Note> mNotes = new ArrayList<Note>();
    private int mIndex = -1;

    private NoteDetailUtil() {
    }

    public static NoteDetailUtil getIntance() {
        return instance;
    }

    public void reset() {
        mNotes = new ArrayList<Note>();
        mIndex = -1;
    }

    /**
     * Copies the list, so later changes to the caller's list do not move the paging. The current
     * note is the first one whose note id equals noteId, or the first note when none does.
     */
    public void setNotes(String noteId, List<Note> notes) {
        mNotes = notes != null ? new ArrayList<Note>(notes) : new ArrayList<Note>();
        mIndex = mNotes.isEmpty() ? -1 : 0;
        for (int i = 0; i < mNotes.size(); i++) {
            Note note = mNotes.get(i);
            if (note != null && note.getNoteId() != null && note.getNoteId().equals(noteId)) {
                mIndex = i;
                break;
            }
        }
    }

    public boolean leftExist() {
        return mIndex > 0;
    }

    public boolean rightExist() {
        return mIndex >= 0 && mIndex < mNotes.size() - 1;
    }

    /**
     * Null when nothing has been set.
     */
    public Note getCurrentNote() {
        return mIndex >= 0 && mIndex < mNotes.size() ? mNotes.get(mIndex) : null;
    }

    /**
     * Moves one note to the left and returns it; without a left note the current one is returned.
     */
    public Note getLeftNote() {
        if (leftExist()) {
            mIndex--;
        }
        return getCurrentNote();
    }

    /**
     * Moves one note to the right and returns it; without a right note the current one is
     * returned.
     */
    public Note getRightNote() {
        if (rightExist()) {
            mIndex++;
        }
        return getCurrentNote();
    }
}
