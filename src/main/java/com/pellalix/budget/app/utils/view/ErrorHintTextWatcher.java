/*
 * Shows or hides an error hint view after each text edit. Only afterTextChanged acts, and with
 * highlightOnEmpty the hint reappears whenever the text becomes blank.
 */
package com.pellalix.budget.app.utils.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class ErrorHintTextWatcher implements TextWatcher {

    private final View hintView;
    private final boolean highlightOnEmpty;

    public ErrorHintTextWatcher(View hintView) {
        this.hintView = hintView;
        this.highlightOnEmpty = false;
    }

    public ErrorHintTextWatcher(View hintView, boolean highlightOnEmpty) {
        this.hintView = hintView;
        this.highlightOnEmpty = highlightOnEmpty;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes whitespace-only text count as empty. Typing only spaces with
        // highlightOnEmpty shows the hint, while without the flag any edit hides it.
        if ((highlightOnEmpty) && (s.toString().trim().isEmpty())) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.INVISIBLE);
        }
    }
}
