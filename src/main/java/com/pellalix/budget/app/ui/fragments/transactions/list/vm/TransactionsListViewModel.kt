/*
 * Turns the repository's transaction stream into the rows of a transaction list screen and sends
 * user actions back to that repository. The stream passes through an overridable transform, is
 * merged with static top items and the amount formatter, and each transaction becomes a row
 * carrying a daily header. A recycler navigator builds item view models from those rows through a
 * factory keyed by row class. Filter changes, debounced scroll positions and refresh requests go
 * back to the repository. Subclasses can narrow the stream, add builders and add top items.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.vm

import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.data.UserData
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.TransactionListViewItem
import com.pellalix.budget.app.ui.fragments.transactions.list.vm.item.TransactionsListRouter
import com.pellalix.budget.app.ui.fragments.transactions.list.vm.item.transactionsListRouterDescriptor
import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem
import com.pellalix.budget.core.demo.Demo
import com.pellalix.budget.core.id.ID
import net.dalronix.core.base.collections.lazyListOf
import net.dalronix.core.base.collections.wrapLists
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.behavior.debounce
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.behavior.whenAnyValue
import net.dalronix.core.component.entity.functions.and
import net.dalronix.core.component.entity.functions.isEmpty
import net.dalronix.core.component.entity.functions.not
import net.dalronix.core.component.entity.functions.or
import net.dalronix.core.component.entity.functions.onNext
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelFactory
import net.dalronix.core.mvvm.viewmodel.navigation.hasHidden
import net.dalronix.core.mvvm.viewmodel.navigation.takeWhileVisibleStaticsOnStartFilter

open class TransactionsListViewModel(context: ViewModelContext) : ViewModel(context), TransactionsListRouter {

    /**
     * Init blocks and property initializers run in declaration order, so this registration happens
     * before any of the inject calls below.
     */
    init {
        addInstance(transactionsListRouterDescriptor, this)
    }

    private val androidContext = inject(androidContextDescriptor)
    private val repository = inject(transactionsListRepositoryDescriptor)
    private val headerProcessor = inject(dailyHeaderProcessorDescriptor)
    private val amountFormatter = inject(UserData.amountFormatterDescriptor)
    private val businessService = inject(uiBusinessServiceDescriptor)
    /**
     * One stream shared by the row list, the progress state and the empty placeholder.
     */
    private val transactionsList = repository.observeTransactionsList()
    private val topItemsList = value<List<Any>>(emptyList())

    private val filter = value<TransactionsListFilter>()
    val budgetId: ID = businessService.activeBudgetId

    /**
     * Recomputed when the top items, the transactions or the formatter change. Top items come
     * first. Each transaction row is built from its index, with a header that the processor
     * computes from the whole list and the current formatter.
     */
    val sourceItems: Entity<List<Any>> = topItemsList.merge(
        transformVisibleTransactions(transactionsList)
            .onNext { repository.notifyConsumed(it) },
        amountFormatter,
    ) { topItems, transactions, amountFormatter ->
        wrapLists(
            topItems,
            lazyListOf(transactions) { sourceList, index ->
                TransactionListViewItem(
                    sourceList[index],
                    headerProcessor.getHeaderItemForIndex(sourceList, index, amountFormatter)
                )
            })
    }

    /**
     * The default wraps the source in an entity whose initial value is an empty list. Subclasses
     * override this to narrow or reshape the transactions.
     */
    open fun transformVisibleTransactions(source: Entity<List<BudgetTransactionListItem>>): Entity<List<BudgetTransactionListItem>> = source.entity(emptyList())

    /**
     * This runs inside the base constructor, so an onAddBuilders override executes before the
     * subclass's own properties are initialized.
     */
    private val factory = ViewModelFactory<Any, Any, ViewModel>().apply {
        addBuilder(TransactionListViewItem::class, TransactionsViewModelBuilder())
        onAddBuilders(this)
    }

    open fun onAddBuilders(factory: ViewModelFactory<Any, Any, ViewModel>) {}

    /**
     * Must stay below the factory, which is read here during initialization.
     */
    val listNavigator = sourceItems.listRecyclerNavigator(factory)

    /**
     * Keeps the filter locally for getFilter and also pushes it to the repository so the stream is
     * reloaded for it.
     */
    fun setFilter(filter: TransactionsListFilter) {
        this.filter.set(filter)
        repository.updateFilter(filter)
    }

    fun getFilter() = filter.get()

    val onVisibleChanged = typedEvent<IntRange>().also {
        it.debounce(500)
            .subscribe {
                // position is shifted by the static top items to get the transaction index
                repository.onScrolledTo(it.first - topItemsList.get().size)
            }
    }

    val isRefreshing = value<Boolean>(false)

    /**
     * The list counts as in progress while the navigator has hidden items or while the transaction
     * stream has not yet produced any value.
     */
    val isInProgress = listNavigator.observerStatus().hasHidden().or(transactionsList.whenAnyValue().not())

    val onRefreshRequest = genericEvent {
        // In demo mode nothing is reloaded, so the refresh indicator is switched off straight
        // away.
        if (Demo.isDemo(androidContext)) {
            isRefreshing.set(false)
        } else {
            isRefreshing.set(true)
            repository.forceReload()
        }
    }

    /**
     * Receives an empty list on create. Anything added here becomes a static item shown above the
     * transactions.
     */
    open fun onAddTopItems(items: MutableList<Any>) {}

    protected val isShowEmptyPlaceholder = value(false)

    /**
     * The placeholder shows only when a subclass enables it and the transaction list is empty. It
     * starts as false.
     */
    val isShowNoTransactions = isShowEmptyPlaceholder.and(transactionsList.isEmpty()).entity(false)

    init {
        listNavigator.setSavedItemsSize(50)
        doOnCreate {
            // A fresh list is filled by the hook and published. The subscription below then hands
            // it to the navigator as static items.
            topItemsList.set(ArrayList<Any>().also { onAddTopItems(it) })
        }
        listNavigator.setSimpleVisibilityFilter()
        listNavigator.setListFilter(takeWhileVisibleStaticsOnStartFilter())
        topItemsList.subscribe { listNavigator.setStaticItems(it) }
    }

    init {
        transactionsList.onNext { isRefreshing.set(false) }
    }

    val onOpenTransactionRequest = typedEvent<BudgetTransactionListItem>()

    /**
     * Called through the router registered in the first init block. It only raises an event for
     * whoever hosts this view model.
     */
    override fun openTransaction(item: BudgetTransactionListItem) {
        onOpenTransactionRequest.sendEvent(item)
    }

    val onNewTransactionRequest = genericEvent()

}
