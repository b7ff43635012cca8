/*
 * Shows a filtered list of budget transactions with a scroll-tracking header, a filter dialog,
 * pull-to-refresh and an optional add button. The filter is read in onCreate, from arguments on
 * first creation or from saved state afterwards, and becomes the request of a ListLoader that
 * builds list items through the business service and pushes them into the adapter. Sync requests
 * go to the sync trigger service, and while the fragment is started, successful transaction-change
 * messages make the loader reload. The filter must be set before onViewCreated because the
 * add-button setup reads it. Subclasses adjust behaviour through the open hooks.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.pellalix.budget.R
import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment
import com.pellalix.budget.app.ui.activities.transactions.TransactionEditorActivity
import com.pellalix.budget.app.ui.activities.transactions.TransactionWizardActivity
import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.TransactionListViewItem
import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.TransactionsItemAdapter
import com.pellalix.budget.app.ui.mvvm.ui.setGrayListDividerItemDecoration
import com.pellalix.budget.app.ui.templates.ListLoader
import com.pellalix.budget.app.utils.put
import com.pellalix.budget.app.utils.BundleUtil
import com.pellalix.budget.app.utils.serialization.BundleBuilder
import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem
import com.pellalix.budget.common.observatory.AppMessage
import com.pellalix.budget.common.observatory.MessageListener
import com.pellalix.budget.common.observatory.MsgAction
import com.pellalix.budget.common.observatory.MsgDataType
import com.pellalix.budget.common.transactions.TransactionsFilter
import com.pellalix.budget.utils.AdapterList

/**
 * Shows and controls transactions list, its header info and filter.
 */
@Deprecated(message = "Because of")
open class TransactionsListFragment :
    AppFragment(),
    TransactionsListAdapter.Callback,
    TransactionListHeader.Provider,
    TransactionsFilterDialogFragment.SelectorListener {

    /**
     * Created on first use. The first lambda turns a filter into adapted view items. The second
     * receives the loaded items, stops the refresh spinner and replaces the adapter contents, so
     * it needs a view because requireView throws when none exists.
     */
    private val listLoader: ListLoader<TransactionsFilter, TransactionListViewItem> by lazy {
        ListLoader<TransactionsFilter, TransactionListViewItem>(
            this,
            { filter: TransactionsFilter ->
                AdapterList<BudgetTransactionListItem, TransactionListViewItem>(
                    beanContext.businessService.getListTransactions(filter),
                    TransactionsItemAdapter(beanContext)
                )
            },
            { items: List<TransactionListViewItem> ->
                requireView().findViewById<SwipeRefreshLayout>(R.id.transactionsListSwipeRefresh).isRefreshing =
                    false
                // If the adapter has not been created yet, the safe calls drop the loaded items
                // without error.
                adapter?.items = items
                adapter?.notifyDataSetChanged()
            }
        )
    }

    /**
     * Reading this before onCreate assigns it throws. Outside this class it is replaced only
     * through onNewFilter.
     */
    lateinit var filter: TransactionsFilter
        private set
    private var adapter: TransactionsListAdapter? = null
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var header: TransactionListHeader

    override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent =
        factory.createForScreen("Transactions list")

    /**
     * Returns true unless the arguments explicitly hold false for the key: missing arguments or a
     * missing key both give true.
     */
    private val isAddTransactionsAllowed: Boolean
        get() = arguments?.getBoolean(KEY_ADD_TRANSACTIONS_ALLOWED, true) != false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated fragment takes the filter from saved state, so a filter chosen in the dialog
        // survives recreation. First creation requires arguments, and arguments!! throws without
        // them.
        if (savedInstanceState == null) {
            filter = BundleUtil.getParcelable(arguments!!, KEY_FILTER) as TransactionsFilter
        } else {
            filter = savedInstanceState.getParcelable(KEY_FILTER)!!
        }
        // The request is set here, before onStart starts the loader, so the first load uses this
        // filter.
        listLoader.request = filter

        setHasOptionsMenu(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_FILTER, filter)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_transactions_list, menu)
        // Subclasses hide the filter item by overriding isShowFilterButton.
        if (!isShowFilterButton()) {
            val filtersButton = menu.findItem(R.id.Fragment_TransactionsList_Filters)
            filtersButton.isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.Fragment_TransactionsList_Filters) {
            analyticsAgent.contextMenuClick("Filter")
            // The bundle carries the current filter, this fragment's tag and the type-filter flag.
            // prepareFilterArguments runs afterwards, so subclasses can add or overwrite entries
            // before the dialog is shown.
            val args = BundleBuilder.create()
                .put("KEY_FILTER", filter)
                .put("KEY_LIST_FRAGMENT_TAG", tag)
                .put("KEY_IS_TYPE_FILTER_ENABLED", true)
                .bundle
            prepareFilterArguments(args)
            TransactionsFilterDialogFragment().also { it.arguments = args }
                .show(
                    fragmentManager!!,
                    "TAG_TRANSACTIONS_FILTER_DIALOG"
                )
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    protected open fun isShowFilterButton(): Boolean = true

    /**
     * Stores the new filter, points the loader at it, asks for a sync of that filter and reloads
     * local data at once, without waiting for the sync.
     */
    override fun onNewFilter(filter: TransactionsFilter) {
        this.filter = filter
        listLoader.request = filter
        getSyncTriggerService().syncTransactionsByFilter(filter)
        listLoader.reload()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_transactions_list, container, false)
    }

    /**
     * The adapter is kept in a local variable and stored in the field only near the end, so header
     * provider calls made before then see no items.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAddTransactionsButton()
        val adapter = TransactionsListAdapter(this)
        val headerColor: Int = ContextCompat.getColor(view.context, R.color.GrayFill)
        requireView().findViewById<View>(R.id.transactionHeaderOverlay).background =
            ColorDrawable(headerColor)
        // The header wraps the overlay view and is also added as a scroll listener, so it updates
        // as the list scrolls.
        header = TransactionListHeader(this, HeaderViewHolder(requireView().findViewById(R.id.transactionHeaderOverlay)))
        requireView().findViewById<RecyclerView>(R.id.transactionsList).adapter = adapter
        layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false).also {
                requireView().findViewById<RecyclerView>(R.id.transactionsList)
                    .layoutManager = it
            }
        requireView().findViewById<RecyclerView>(R.id.transactionsList)
            .addOnScrollListener(header)
        requireView().findViewById<RecyclerView>(R.id.transactionsList).setGrayListDividerItemDecoration()

        requireView().findViewById<SwipeRefreshLayout>(R.id.transactionsListSwipeRefresh)
            .setOnRefreshListener {
                analyticsAgent.swipeToRefresh()
                // The offset is reset to 0 so the refresh starts from the first page. The sync
                // time is cleared before the user-requested syncs are issued. The spinner is
                // stopped later by updateListener or by the loader callback.
                filter.offset = 0
                syncTriggerService.resetSyncTimeForTransactionFilter()
                syncTriggerService.syncAccountsFromUserRequest()
                syncTriggerService.syncTransactionByFilterFromUserRequest(filter)
            }

        this.adapter = adapter
        // The hooks run after the field is assigned, so overrides can rely on the adapter being
        // present.
        onSetupFormatter(adapter.formatter, filter)
        onCreatedAdapter(adapter, requireView().findViewById(R.id.transactionsList))
    }

    protected open fun onSetupFormatter(
        formatter: TransactionFormatter,
        filter: TransactionsFilter
    ) {
    }

    protected open fun onCreatedAdapter(
        adapter: TransactionsListAdapter,
        recyclerView: RecyclerView
    ) {
    }

    protected open fun prepareFilterArguments(args: Bundle) {
    }

    override fun onTransactionSelected(item: BudgetTransactionListItem) {
        val intent = Intent(context, TransactionEditorActivity::class.java).apply {
            BundleUtil.put(this, "KEY_TRANSACTION_ID", item.id)
            BundleUtil.put(this, "KEY_GROUP_ID", item.groupId)
        }
        startActivity(intent)
    }

    /**
     * Positions 0, 99, 198 and so on, plus the last item, trigger a sync of a copy of the filter
     * whose endTime is that item's performDate. The copy leaves this.filter unchanged. The header
     * is refreshed for every visible item.
     */
    override fun onTransactionBecomeVisible(
        position: Int,
        item: BudgetTransactionListItem
    ) {
        if (position % 99 == 0 || position == adapter!!.itemCount - 1) {
            val filter = this.filter.copy()
            filter.endTime = item.performDate
            syncTriggerService.syncTransactionsByFilter(filter)
        }
        header.refresh()
    }

    /**
     * The listener is registered here and released in onStop, so change messages are handled only
     * while the fragment is started. Each start also asks for the latest transactions of the
     * filter's budget.
     */
    override fun onStart() {
        super.onStart()
        listLoader.onStart()
        messagingService
            .newFilter()
            .withAction(*MsgAction.ENTITY_AND_LIST_CHANGES)
            .withDataType(MsgDataType.BudgetTransaction)
            .registerListener(updateListener)
        syncTriggerService.syncLastTransactions(filter.budgetId)
    }

    override fun onResume() {
        super.onResume()
        listLoader.onResume()
    }

    override fun onStop() {
        super.onStop()
        listLoader.onStop()
        messagingService.releaseListener(updateListener)
    }

    /**
     * Any matching message stops the spinner, whether or not the sync succeeded. Only successful
     * messages post a reload.
     */
    private val updateListener = object : MessageListener {
        override fun onMessageReceived(message: AppMessage) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.transactionsListSwipeRefresh).isRefreshing = false
            if (message.isSuccess) {
                listLoader.postReload()
            }
        }
    }

    /**
     * The button is shown when budget permission 3 is granted. It is also shown when there is no
     * budget id and account permission 3 is granted. For example, an account-only filter with the
     * account permission shows the button. A filter with a budget lacking the permission hides it
     * even if the account allows it.
     */
    private fun setupAddTransactionsButton() {
        val budgetId = filter.budgetId
        val accountId = filter.accountId
        // 3 is the permission to add transactions
        val showAddTransactionsButtonForBudget =
            isAddTransactionsAllowed
                    && budgetId != null
                    && businessService.isBudgetPermissionEnabledForMe(
                budgetId,
                3
            )
        val showAddTransactionsButtonForAccount =
            isAddTransactionsAllowed
                    && accountId != null
                    && businessService.isAccountPermissionEnabledForMe(
                accountId,
                3
            )
        if (showAddTransactionsButtonForBudget ||
            budgetId == null && showAddTransactionsButtonForAccount
        ) {
            // The click handler captures budgetId but reads filter.budgetItemId at click time, so
            // a filter changed later supplies its budget item id.
            requireView().findViewById<TextView>(R.id.newTransactionButton).setOnClickListener {
                analyticsAgent.viewClicked("Add transaction")
                val intent = Intent(
                    context,
                    TransactionWizardActivity::class.java
                ).apply {
                    put("KEY_BUDGET_ID", budgetId)
                    put("KEY_BUDGET_ITEM_ID", filter.budgetItemId)
                }
                startActivity(intent)
            }
        } else {
            requireView().findViewById<TextView>(R.id.newTransactionButton).visibility = View.GONE
        }
    }

    override fun forHeaderGetCurrentTopItemPosition(): Int {
        return layoutManager.findFirstVisibleItemPosition()
    }

    override fun forHeaderGetItemCount(): Int {
        // Returns 0 until onViewCreated has stored the adapter.
        return if (adapter != null) adapter!!.itemCount else 0
    }

    override fun forHeaderGetItemAt(position: Int): TransactionListViewItem? {
        return if (adapter != null) {
            adapter!!.getItemAt(position)
        } else {
            null
        }
    }

    override fun forHeaderGetViewAt(position: Int): View? {
        // The position is used as an index into the layout manager's currently attached children,
        // not as an adapter position.
        return layoutManager.getChildAt(position)
    }

    companion object {
        val KEY_BUDGET_ID: String = "KEY_BUDGET_ID"
        /**
         * Used both for the incoming arguments and for the saved instance state.
         */
        val KEY_FILTER: String = "KEY_FILTER"
        val KEY_ADD_TRANSACTIONS_ALLOWED: String = "KEY_ADD_TRANSACTIONS_ALLOWED"
    }
}
