/*
 * Callback interface with one method receiving a name string.
 */
package com.vellefen.brand;

public interface TextClickListener {
    public void onName(String name);
}
