/*
 * Single callback an implementer receives when a dialog is dismissed.
 */
package com.vellefen.brand;

public interface DialogStatusListener {
    void onDismiss();
}
