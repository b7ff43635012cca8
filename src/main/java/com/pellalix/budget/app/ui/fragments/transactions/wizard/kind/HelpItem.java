/*
 * Marker list entry that makes the kind selector adapter show its help row.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.kind;

class HelpItem implements TransactionKindSelectorAdapter.Item {

    @Override
    public int getType() {
        return TransactionKindSelectorAdapter.VIEW_TYPE_HELP;
    }
}
