/*
 * Told true when the keyboard overlay takes over input, and false when it releases it.
 */
package com.pellalix.budget.app.ui.widget.root;

public interface NumberInputStateListener {

    void onNumberInputStateChanged(boolean active);
}
