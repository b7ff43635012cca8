package com.pellalix.budget.app.ui.fragments.accounts.view

import android.os.Bundle

import com.pellalix.budget.app.ui.fragments.transactions.list.TransactionsListFragment

class BudgetItemTransactionsListFragment : TransactionsListFragment() {

    override fun prepareFilterArguments(args: Bundle) {
        super.prepareFilterArguments(args)
        // Set after super so it replaces any value super put there.
        args.putBoolean("KEY_IS_TYPE_FILTER_ENABLED", false)
    }

}
