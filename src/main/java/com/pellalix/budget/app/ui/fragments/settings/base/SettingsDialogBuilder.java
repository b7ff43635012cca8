/*
 * Fluent builder for a settings picker dialog: it collects items, the currently selected id and a
 * listener, then build shows an AlertDialog backed by SettingsDialogAdapter. Clicking a row passes
 * the matching item to the listener.
 */
package com.pellalix.budget.app.ui.fragments.settings.base;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SettingsDialogBuilder {

    private final Context context;
    /**
     * Owned by the builder. The adapter and the click handler share this same list, so a click
     * index maps to the item the adapter displayed at that position.
     */
    private final List<SettingsDialogItem> items = new ArrayList<>();
    private Object selectedId = null;

    private SettingsDialogListener listener;

    public static SettingsDialogBuilder create(Context context) {
        return new SettingsDialogBuilder(context);
    }

    @SuppressWarnings("unused")
    private static SettingsDialogBuilder create(Fragment fragment) {
        return create(fragment.getActivity());
    }

    private SettingsDialogBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("WeakerAccess")
    public SettingsDialogBuilder withItems(List<? extends SettingsDialogItem> items) {
        this.items.clear();
        this.items.addAll(items);
        return this;
    }

    @SuppressWarnings("WeakerAccess")
    public SettingsDialogBuilder withSelectedId(Object selectedId) {
        this.selectedId = selectedId;
        return this;
    }

    @SuppressWarnings("WeakerAccess")
    public SettingsDialogBuilder withListener(SettingsDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Despite its name, this shows the dialog immediately and returns nothing, so the context must
     * be able to host a dialog when it is called.
     */
    public void build() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        SettingsDialogAdapter adapter = new SettingsDialogAdapter(items, selectedId);

        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the clicked row's position, e.g. 2 selects the third item passed to
                // withItems.
                SettingsDialogItem item = items.get(which);
                // Without a listener a click reports nothing. The listener is stored with its raw
                // type, so the item's type is not checked against the listener's T.
                if (listener != null) {
                    //noinspection unchecked
                    listener.onSettingsChanged(item);
                }
            }
        };

        builder.setAdapter(adapter, onClick);

        builder.show();

    }

}
