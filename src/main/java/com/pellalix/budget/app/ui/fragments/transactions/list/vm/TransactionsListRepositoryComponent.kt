/*
 * Keeps a filtered transaction list for a screen. A new filter, or a transaction update after 2000
 * ms of quiet, reruns the query on a background worker and publishes the result to
 * transactionsList. Separately, the filter and scroll position are merged and debounced into sync
 * requests whose offset grows in steps of 100. Loaded lists that are Closeable stay in
 * listsUsedNow until the consumer reports a newer list consumed or the component terminates.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.vm

import com.pellalix.budget.app.system.component.data.whenTransactionUpdated
import com.pellalix.budget.app.system.component.modules.backgroundBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.modules.syncTriggerServiceDescriptor
import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.syncservices.trigger.SyncTriggerService
import java.io.Closeable
import net.dalronix.core.base.observable.subscribe
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.debounce
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.behavior.resendWhen
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.entities.distinctUntilChanged
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.task.SchedulerMode
import net.dalronix.core.component.task.taskScheduler
import net.dalronix.core.threading.WorkerDefinition

class TransactionsListRepositoryComponent(context: Context) : Component(context), TransactionsListRepository {

    private val filterProperty: Property<TransactionsListFilter> = value<TransactionsListFilter>()
    private val lastMaxTransaction: Property<Int> = value<Int>(0)
    internal val transactionsList: Property<List<BudgetTransactionListItem>> = value<List<BudgetTransactionListItem>>()

    internal val businessService: BusinessService = provider.inject(backgroundBusinessServiceDescriptor)
    private val syncTriggerService: SyncTriggerService = provider.inject(syncTriggerServiceDescriptor)

    internal val listsUsedNow = mutableListOf<List<BudgetTransactionListItem>>()

    init {
        // distinctUntilChanged stops an equal filter from reloading, while a debounced transaction
        // update resends the current filter to rerun the query.
        taskScheduler(SchedulerMode.Debounce, filterProperty.distinctUntilChanged().resendWhen(whenTransactionUpdated().debounce(2000))) {
            onStart()
                .map { it.dataFilter }
                .map { businessService.getListTransactions(it) }
                .switchWorker(WorkerDefinition.DEFAULT)
                .onNext { list ->
                    if (lifecycle.isTerminated) {
                        (list as? Closeable)?.close()
                    } else {
                        // A list that arrives after termination is closed at once, because the
                        // termination cleanup has already gone through listsUsedNow.
                        listsUsedNow.add(list)
                    }
                }
                .sendResultTo(transactionsList)
        }

        merge(filterProperty, lastMaxTransaction)
            .map {
                val filter = it.first.dataFilter
                // The sync offset is the scroll step, e.g. topIndex 250 leads to offset 200.
                filter.offset = it.second.toInt()
                filter
            }
            .debounce(1000)
            .subscribe {
                syncTriggerService.syncTransactionsByFilter(it)
            }

        doOnTerminate {
            listsUsedNow.forEach {
                (it as? Closeable)?.close()
            }
        }
    }

    override fun getFilter(): TransactionsListFilter {
        return filterProperty.get()
    }

    override fun updateFilter(filter: TransactionsListFilter) {
        filterProperty.set(filter)
        // Resetting the step makes a new filter sync again from offset 0.
        lastMaxTransaction.set(0)
    }

    override fun observeTransactionsList(): Entity<List<BudgetTransactionListItem>> {
        return transactionsList
    }

    override fun onScrolledTo(topIndex: Int) {
        // Example: stored 200 and topIndex 350 give current 2 and next 3, so 300 is stored;
        // scrolling back to 120 gives next 1 and changes nothing, so the value only grows until
        // updateFilter.
        val current = lastMaxTransaction.get() / 100
        val next = topIndex / 100
        if (next > current) {
            lastMaxTransaction.set(next * 100)
        }
    }

    override fun forceReload() {
        // Nothing is synced if no filter has been set yet.
        filterProperty.doIfSet {
            syncTriggerService.syncTransactionByFilterForce(it.dataFilter)
        }
    }

    override fun notifyConsumed(consumed: List<BudgetTransactionListItem>) {
        var currentIndex = -1
        for (i in listsUsedNow.indices) {
            // Identity, not equality, is compared, so a different list with equal contents is not
            // matched.
            if (listsUsedNow[i] === consumed) {
                currentIndex = i
                break
            }
        }
        // Lists are kept in load order, so those before the consumed one are older and released;
        // the consumed list itself stays. An unknown list releases nothing.
        if (currentIndex != -1) {
            // release all lists loaded before the one that is consumed now
            val list = listsUsedNow.takeWhile {
                it !== consumed
            }
            listsUsedNow.subList(0, list.size).clear()
            list.forEach {
                (it as? Closeable)?.close()
            }
        }
    }

}
