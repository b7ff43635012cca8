/*
 * Keeps the list of accounts the current user uses most in one budget, loaded from the background
 * business service. Transaction updates, account update events and one initial event at
 * construction all fire loadItemsSignal. The signal is debounced by one second before loadItems
 * runs, and the result is written into accounts, which is exposed as data.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.system.component.data.UserData
import com.pellalix.budget.app.system.component.data.whenTransactionUpdated
import com.pellalix.budget.app.system.component.modules.backgroundBusinessServiceDescriptor
import com.pellalix.budget.businessobjects.list.AccountListItem
import com.pellalix.budget.businessservices.spec.AccountFilter
import com.pellalix.budget.utils.extensions.mapCatchError
import com.pellalix.budget.utils.extensions.throttleSafeDefault
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.debounce
import net.dalronix.core.component.entity.entities.setTo
import net.dalronix.core.component.entity.subscribe

class MostUsedAccountsRepositoryComponent(
    context: Context
) : Component(context), MostUsedAccountsRepository {

    private val budgetId = provider.inject(budgetIdDescriptor)
    private val businessService = provider.inject(backgroundBusinessServiceDescriptor)

    private val loadItemsSignal = genericEvent()
    private val accounts = value<List<AccountListItem>>()

    override val data: Entity<List<AccountListItem>> = accounts

    init {
        // A burst of signals within 1000 ms gives one reload; for example, three account updates
        // 200 ms apart cause a single query.
        loadItemsSignal
            .debounce(1000L)
            .throttleSafeDefault {
                it.mapCatchError {
                    loadItems()
                }
            }.setTo(accounts)
        whenTransactionUpdated().subscribe {
            loadItemsSignal.sendEvent()
        }
        provider.inject(UserData.accountUpdateEvent).subscribe {
            loadItemsSignal.sendEvent()
        }
        // Sent last in init, after the chain is wired, so the first load goes through the same
        // debounce path as later reloads.
        loadItemsSignal.sendEvent()
    }

    internal fun loadItems(): List<AccountListItem> {
        return businessService.getAccountsForBudget(AccountFilter.MostUsedByMe, budgetId)
    }

}
