/*
 * Helpers that attach analytics listeners to dropdowns, text fields, amount editors and switches
 * under an input name, plus a direct input call that reports the start of input.
 */
package com.pellalix.budget.app.system.analytics;

import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellalix.budget.app.ui.widget.numberkeyboard.AmountEditorView;

public interface AnalyticsCommons {

    void listenForDropdown(String inputName, Spinner spinner);

    void listenForTextInput(String inputName, TextView textView);

    void listenForAmountInput(String inputName, AmountEditorView amountEditorView);

    void input(String inputName);

    void listenForSwitch(String inputName, CompoundButton compoundButton);

}
