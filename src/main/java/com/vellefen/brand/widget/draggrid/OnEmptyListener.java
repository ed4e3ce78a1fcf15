/*
 * Callback pair told, after each adapter refresh, whether its list is now empty or not.
 */
package com.vellefen.brand.widget.draggrid;

public interface OnEmptyListener {
    void onEmpty();
    void onUnEmpty();
}
