/*
 * Supplies the recent-transactions card with its data, its visibility flags and its click
 * handling. The item list is the injected LastTransactionsRepository's data entity, used as is.
 * Two Boolean properties derived from that list choose which section the view shows. Clicks on
 * "view all" go to the injected global events component, and readiness to show is tied to the item
 * list.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.lasttransactions

import com.pellalix.budget.app.ui.fragments.overview.data.LastTransactionsRepository
import com.pellalix.budget.app.ui.fragments.overview.data.lastTransactionsRepositoryDescriptor
import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem
import com.pellalix.budget.mvvm.GlobalEventsComponent
import com.pellalix.budget.mvvm.globalEventsComponentDescriptor

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.behavior.whenAnyValue
import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.entities.setAs
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelWithVisibility

class LastTransactionsViewModel(context: ViewModelContext) :
    ViewModel(context), ViewModelWithVisibility {

    private val repository: LastTransactionsRepository = provider.inject(lastTransactionsRepositoryDescriptor)
    private val globalEvents: GlobalEventsComponent = provider.inject(globalEventsComponentDescriptor)

    val items: Entity<List<BudgetTransactionListItem>> = repository.data

    /**
     * Both flags start false, so neither section is flagged before the list has a value; after
     * that exactly one is true, with an empty list selecting the hint and any other list the rows.
     */
    val showNoTransactionHint: Property<Boolean> = value(false).setAs(items.map { it.isEmpty() })
    val isShowTransactions: Property<Boolean> = value(false).setAs(items.map { it.isNotEmpty() })

    val onViewAllTransactionsClick: GenericEvent = genericEvent()

    /**
     * Each click event asks the global events component to open the full transaction list; this
     * view model does not navigate itself.
     */
    init {
        onViewAllTransactionsClick.subscribe {
            globalEvents.requestOpenAllTransactions()
        }
    }

    /**
     * Readiness comes from the repository's item entity, not from the derived flags.
     */
    override fun isReadyToShow(): Entity<Boolean> {
        return items.whenAnyValue()
    }

}
