/*
 * List entry whose view type is fixed at construction, used for the adapter's shortcut rows.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.kind;

public class ShortcutItem implements TransactionKindSelectorAdapter.Item {

    private final int id;

    public ShortcutItem(int viewType) {
        this.id = viewType;
    }

    @Override
    public int getType() {
        return id;
    }
}
