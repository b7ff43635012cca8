/*
 * Callback that receives the item the user picked in a settings picker dialog; the type bound
 * restricts it to picker items.
 */
package com.pellalix.budget.app.ui.fragments.settings.base;

public interface SettingsDialogListener<T extends SettingsDialogItem> {
    void onSettingsChanged(T item);
}
