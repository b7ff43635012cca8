/*
 * Empty before and on-change callbacks, leaving afterTextChanged(Editable) for subclasses to
 * implement.
 */
package com.pellalix.budget.app.ui.widget;

import android.text.TextWatcher;

/**
 * TextWatcher for listeners that only need afterTextChanged.
 */
public abstract class AfterTextChangedListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
