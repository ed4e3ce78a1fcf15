/*
 * Callback contract for taps on the parts of a single note view: author, image, likes, comments,
 * location and logo tags, stickers and the more menu. Implementers receive ids or the tapped model
 * object.
 */
package com.vellefen.brand;

import android.view.View;

import com.vellefen.brand.bean.DragModel;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.bean.Sticker;

public interface NoteClickListener {
    void onAllCommentClick(String noteId, String userId);

    void onAvatarClick(String userId);

    void onCommentClick(String noteId, String userId);

    void onImageClick(String url);

    void onLikeClick(int position, String noteId, String userId);

    void onLikerMoreBtnClick(Note note);

    void onLocationClick(PlusTag plusTag);

    void onLogoTagClick(DragModel dragModel);

    /**
     * The only callback that also receives the tapped View.
     */
    void onMoreClick(View view, Note note);

    void onNameClick(String userId);

    void onStickerClick(Sticker sticker);
}
