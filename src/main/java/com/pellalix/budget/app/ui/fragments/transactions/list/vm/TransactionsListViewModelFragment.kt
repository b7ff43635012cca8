/*
 * Hosts the transaction list view model in a fragment. It builds MainTransactionsListViewModel
 * with the filter taken from the fragment arguments. A filter menu item opens
 * TransactionsFilterDialogFragment prefilled with the current filter, and the dialog's choice
 * returns through onNewFilter into the view model. Subclasses can hide the filter button or add
 * extra dialog arguments.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.vm

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.pellalix.budget.R
import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.ui.fragments.transactions.list.TransactionsFilterDialogFragment
import com.pellalix.budget.app.ui.fragments.transactions.list.TransactionsListFragment
import com.pellalix.budget.app.ui.utils.viewmodelcompat.ViewModelFragment
import com.pellalix.budget.app.utils.BundleUtil
import com.pellalix.budget.app.utils.serialization.BundleBuilder
import com.pellalix.budget.common.transactions.TransactionsFilter
import net.dalronix.core.component.context.Context

open class TransactionsListViewModelFragment : ViewModelFragment<TransactionsListViewModel>(), TransactionsFilterDialogFragment.SelectorListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, Android does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true)
    }

    override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent {
        return factory.createForScreen("Transaction list")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_transactions_list, menu)
        if (!isShowFilterButton()) {
            menu.findItem(R.id.Fragment_TransactionsList_Filters).isVisible = false
        }
    }

    /**
     * Dialog callback. The common filter is converted to the list's filter type before it is
     * applied.
     */
    override fun onNewFilter(filter: TransactionsFilter) {
        viewModel.setFilter(filter.convert())
    }

    protected open fun isShowFilterButton(): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.Fragment_TransactionsList_Filters -> {
                analyticsAgent.contextMenuClick("Filter")
                // The dialog gets the current data filter, this fragment's tag and a flag that
                // enables type filtering.
                val filterArguments = BundleBuilder.create().put(KEY_FILTER, viewModel.getFilter().dataFilter)
                    .put("KEY_LIST_FRAGMENT_TAG", tag)
                    .put("KEY_IS_TYPE_FILTER_ENABLED", true)
                    .bundle
                // Subclass hook that can add or replace keys before the dialog sees the bundle.
                prepareFilterArguments(filterArguments)
                val fragment = TransactionsFilterDialogFragment()
                fragment.arguments = filterArguments
                // Throws if the fragment is not attached to a fragment manager.
                fragment.show(fragmentManager!!, "TAG_TRANSACTIONS_FILTER_DIALOG")
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    protected open fun prepareFilterArguments(args: Bundle) {
    }

    override fun createViewModel(args: Bundle, parent: Context): TransactionsListViewModel {
        return MainTransactionsListViewModel(TransactionsListContext(parent)).apply {
            // Reads the filter under TransactionsListFragment.KEY_FILTER, not this class's
            // KEY_FILTER. It throws if the fragment has no arguments, and the filter is applied
            // right after construction.
            setFilter(BundleUtil.getParcelable<TransactionsFilter>(arguments!!, TransactionsListFragment.KEY_FILTER).convert())
        }
    }

    companion object {

        const val KEY_FILTER = "KEY_FILTER"

    }

}
