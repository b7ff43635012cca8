/*
 * Saves and restores the state of single widgets in a Bundle under one key per widget. Text fields
 * and checkboxes get a nested Bundle, while visibility is stored as a plain int. Each restore must
 * use the same key and widget type as the save it pairs with.
 */
package com.pellalix.budget.app.utils;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class BundleState {
    @SuppressWarnings("UnusedDeclaration")
    public static final void saveState(Bundle bundle, String key, EditText view) {
        final Bundle state = new Bundle();
        state.putString("text", view.getText().toString());
        state.putInt("start", view.getSelectionStart());
        state.putInt("end", view.getSelectionEnd());

        bundle.putBundle(key, state);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static final void restoreState(Bundle bundle, String key, EditText view) {
        final Bundle state = bundle.getBundle(key);
        // If the key was never saved, the field is left unchanged.
        if (state != null) {
            // The text is restored before the selection, so the saved start and end index into the
            // same text they were taken from.
            view.setText(state.getString("text"));
            view.setSelection(state.getInt("start"), state.getInt("end"));
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public static final void saveVisibility(Bundle bundle, String key, View view) {
        bundle.putInt(key, view.getVisibility());
    }

    @SuppressWarnings("UnusedDeclaration")
    public static final void restoreVisibility(Bundle bundle, String key, View view) {
        // Bundle.getInt returns 0 for a missing key, and 0 is View.VISIBLE, so a view with no
        // saved value becomes visible.
        view.setVisibility(bundle.getInt(key));
    }

    @SuppressWarnings("UnusedDeclaration")
    public static final void saveState(Bundle bundle, String key, CheckBox view) {
        final Bundle state = new Bundle();
        state.putBoolean("isChecked", view.isChecked());

        bundle.putBundle(key, state);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static final void restoreState(Bundle bundle, String key, CheckBox view) {
        final Bundle state = bundle.getBundle(key);
        // This needs an earlier saveState under key; without the nested Bundle, state is null and
        // this line throws a NullPointerException.
        view.setChecked(state.getBoolean("isChecked"));
    }

    @SuppressWarnings("UnusedDeclaration")
    public static final void saveState(Bundle bundle, String key, TextView view) {
        final Bundle state = new Bundle();
        state.putString("text", view.getText().toString());

        bundle.putBundle(key, state);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static final void restoreState(Bundle bundle, String key, TextView view) {
        // Same precondition as the CheckBox restore: the key must have been saved first.
        final Bundle state = bundle.getBundle(key);
        view.setText(state.getString("text"));
    }
}
