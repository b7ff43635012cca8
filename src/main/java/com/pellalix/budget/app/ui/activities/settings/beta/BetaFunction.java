/*
 * Stores on/off flags for experimental features in private shared preferences under the file name
 * "BetaFunction.PREFS". Each enum constant has one boolean, and a constant falls back to its
 * default when nothing is saved.
 */
package com.pellalix.budget.app.ui.activities.settings.beta;

import android.content.Context;

public enum BetaFunction {

    WizardTransactionCreator(false);

    private static final String KEY_PREFS = BetaFunction.class.getSimpleName() + ".PREFS";

    private final boolean defaultValue;

    BetaFunction(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isEnabled(Context context) {
        // The preference key is the constant's name(), so renaming a constant orphans its saved
        // value and reverts it to defaultValue.
        return context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE)
                .getBoolean(name(), defaultValue);
    }

    public void setEnabled(Context context, boolean enabled) {
        // commit() writes synchronously on the calling thread, and its boolean success result is
        // ignored here.
        context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(name(), enabled)
                .commit();
    }

}
