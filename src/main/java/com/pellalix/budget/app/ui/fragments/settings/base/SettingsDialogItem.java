/*
 * Entry shown in a settings picker: an id, matched with equals against the selected id, and a
 * display name resolved through a Context.
 */
package com.pellalix.budget.app.ui.fragments.settings.base;

import android.content.Context;

public interface SettingsDialogItem {
    Object getDialogItemId();

    String getDialogItemName(Context context);
}
