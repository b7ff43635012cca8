/*
 * Lists the transactions of one account. It turns off the account and budget-item filters in its
 * arguments and tells the formatter to show the account balance instead of the account name.
 */
package com.pellalix.budget.app.ui.fragments.accounts.view

import android.os.Bundle

import com.pellalix.budget.app.ui.fragments.transactions.list.TransactionFormatter
import com.pellalix.budget.app.ui.fragments.transactions.list.TransactionsListFragment
import com.pellalix.budget.common.transactions.TransactionsFilter

class AccountTransactionsListFragment : TransactionsListFragment() {

    public override fun prepareFilterArguments(args: Bundle) {
        super.prepareFilterArguments(args)
        // Set after super so these values replace any that super put there.
        args.putBoolean("KEY_IS_ACCOUNT_FILTER_ENABLED", false)
        args.putBoolean("KEY_IS_BUDGET_ITEM_FILTER_ENABLED", false)
    }

    override fun onSetupFormatter(formatter: TransactionFormatter, filter: TransactionsFilter) {
        super.onSetupFormatter(formatter, filter)
        formatter.showAccountBalanceInsteadOfName = true
    }

}
