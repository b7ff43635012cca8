/*
 * Keeps data filled with the five most recent transactions of the injected budget. The budget id
 * is re-sent whenever whenTransactionUpdated fires and then debounced. Each id passes through
 * throttleSafeDefault and mapCatchError to loadLastTransactions, and the result is set into data.
 * Reloads are driven by signals, not by callers.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import android.util.Log

import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.system.component.data.whenTransactionUpdated
import com.pellalix.budget.app.system.component.modules.backgroundBusinessServiceDescriptor
import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem
import com.pellalix.budget.common.transactions.TransactionsFilter
import com.pellalix.budget.core.id.ID
import com.pellalix.budget.utils.extensions.mapCatchError
import com.pellalix.budget.utils.extensions.throttleSafeDefault

import java.io.Closeable

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.behavior.debounce
import net.dalronix.core.component.entity.behavior.resendWhen
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.entities.setTo
import net.dalronix.core.component.entity.functions.onNext

class LastTransactionsRepositoryComponent(context: Context) : Component(context),
    LastTransactionsRepository {

    private val budgetId = provider.inject(budgetIdDescriptor)
    private val businessService = provider.inject(backgroundBusinessServiceDescriptor)
    override val data: Property<List<BudgetTransactionListItem>> = value()
    /**
     * This emits the current budget id and emits it again on every transaction update, so a reload
     * never needs a new id.
     */
    private val reloadSignal = value(budgetId)
        .resendWhen(whenTransactionUpdated())

    init {
        // Debouncing means a burst of transaction updates within the window leads to one load, not
        // one per update.
        reloadSignal.debounce(1000)
            .onNext { Log.i("LastTransactionsRepo", "ReloadSignal") }
            .throttleSafeDefault {
                it.mapCatchError<ID, List<BudgetTransactionListItem>> { id ->
                    loadLastTransactions(id)
                }
            }
            .setTo(data)
    }

    private fun loadLastTransactions(
        budgetId: ID
    ): List<BudgetTransactionListItem> {
        val list = businessService.getListTransactions(
            TransactionsFilter().also {
                it.budgetId = budgetId
                // The limit of 5 sets how many transactions the overview receives.
                it.selectionLimit = 5
            }
        )
        // The list is copied before closing, so the returned result does not rely on the closed
        // source.
        val result = list.toMutableList()
        // The returned list may hold resources that need releasing
        (list as? Closeable)?.close()
        return result
    }

}
