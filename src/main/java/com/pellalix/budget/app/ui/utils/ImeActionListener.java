/*
 * Editor-action listener that sends only the keyboard's Done action to an overridable onEnter
 * hook.
 */
package com.pellalix.budget.app.ui.utils;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class ImeActionListener implements TextView.OnEditorActionListener {
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Any other action id returns false, so the system handles it as usual.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            return onEnter();
        }

        return false;
    }

    /**
     * Переопределить для обработки события "Ввод"
     *
     * @return true если событие успешно обработано
     */
    protected boolean onEnter() {
        return false;
    }
}
