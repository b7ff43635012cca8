/*
 * Hides an error hint view as soon as the spinner reports a selection. Clearing the selection
 * leaves the hint as it is.
 */
package com.pellalix.budget.app.utils.view;

import android.view.View;
import android.widget.AdapterView;

public class ErrorHintSpinnerListener implements AdapterView.OnItemSelectedListener {

    private final View hintView;

    public ErrorHintSpinnerListener(View hintView) {
        this.hintView = hintView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        hintView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
