/*
 * Exposes the most used accounts from an injected repository as a list entity and an empty flag,
 * and logs analytics for the two clicks the view handles. items and showNoAccountsHint are both
 * derived from the one repository entity, so they follow the same data.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.accounts

import com.pellalix.budget.app.system.component.analytics.provideAnalytics
import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.ui.fragments.overview.data.mostUsedAccountsRepositoryDescriptor
import com.pellalix.budget.businessobjects.list.AccountListItem
import com.pellalix.budget.core.id.ID

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.whenAnyValue
import net.dalronix.core.component.entity.functions.isEmpty
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelWithVisibility

class MostUsedAccountsViewModel(context: ViewModelContext) : ViewModel(context), ViewModelWithVisibility {

    private val analytics = provideAnalytics()

    /**
     * This is public so the view can put it into the intent for the full accounts list.
     */
    val budgetId: ID = provider.inject(budgetIdDescriptor)

    private val mostUsedAccountsRepository = provider.inject(mostUsedAccountsRepositoryDescriptor)

    private val data: Entity<List<AccountListItem>> = mostUsedAccountsRepository.data

    val items = entity(data, emptyList())

    val showNoAccountsHint = entity(data.isEmpty(), false)

    fun onClickShowAll() {
        analytics.logClick("show_all")
    }

    fun onClickAccount() {
        analytics.logClick("account_item")
    }

    override fun isReadyToShow(): Entity<Boolean> {
        // Readiness is derived from items alone; the hint entity plays no part in it.
        return items.whenAnyValue()
    }

}
