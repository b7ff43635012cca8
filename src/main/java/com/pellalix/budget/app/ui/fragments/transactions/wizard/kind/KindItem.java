/*
 * List entry for one transaction kind: its ID picks the icon and its name is displayed. ViewHolder
 * caches the row's views.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.kind;

import android.widget.ImageView;
import android.widget.TextView;

public class KindItem implements TransactionKindSelectorAdapter.Item {
    int id;
    String name;

    @Override
    public int getType() {
        return TransactionKindSelectorAdapter.VIEW_TYPE_KIND;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
