/*
 * Callbacks from an emoji panel: delete, emoji pick, keyboard toggle, text insert.
 */
package com.vellefen.brand;

public interface ExpressionViewClickListener {
    void onDeleteClick();

    void onEmojiClick(String code, String name);

    void onKeyboardClick();

    void onTxtClick(String text);
}
