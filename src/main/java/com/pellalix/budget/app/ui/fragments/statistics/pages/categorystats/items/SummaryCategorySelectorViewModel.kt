/*
 * Drives two chained dropdowns, one over transaction types and one over the currencies of the
 * chosen type. The selection list feeds typeItems, whose labels come from the business service.
 * The type dropdown's selected item feeds currencyItems, so picking another type rebuilds the
 * currency list. Non-null picks from either dropdown are reported to the injected Listener.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.mvvm.dropdown.dropdownModel
import com.pellalix.budget.businessservices.api.BusinessService

import net.dalronix.core.component.entity.behavior.filterNotNull
import net.dalronix.core.component.entity.functions.mapItems
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.mapOr
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class SummaryCategorySelectorViewModel(context: ViewModelContext) : ViewModel(context) {

    private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)
    private val listener = provider.inject(summaryCategorySelectorViewModelListenerDescriptor)

    val selection = value<List<Selection>>()

    /**
     * Each Selection is wrapped together with the full name of its transaction type, which is
     * looked up by the type's id.
     */
    private val typeItems = selection.mapItems { it ->
        val transactionTypeName = businessService
                .getBudgetTransactionTypeById(it.transactionType.id).getFullName()
        TransactionTypeSelection(it, transactionTypeName)
    }

    val typeSelector = dropdownModel(typeItems)

    /**
     * With no type selected the currency list is empty; otherwise each currency ID becomes an
     * entry labelled with its format name, so IDs [1, 2] give two entries.
     */
    private val currencyItems = typeSelector.selectedItem.mapOr(emptyList()) {
        it.selection.currencyIds.map {
            val currencyInfo = businessService.getCurrencyInfo(it)
            CurrencySelection(it, currencyInfo.formatName)
        }
    }

    val currencySelector = dropdownModel(currencyItems)

    /**
     * Hidden when there are zero or one currencies, since a single currency leaves nothing to
     * choose.
     */
    val isCurrencySelectorVisible = currencySelector.items.map { it.size > 1 }

    init {
        typeSelector.selectedItem.filterNotNull().subscribe { transactionTypeSelection ->
            listener.onTransactionTypeSelected(transactionTypeSelection.selection.transactionType)
        }
        currencySelector.selectedItem.filterNotNull().subscribe { selection ->
            listener.onCurrencySelected(selection.id)
        }
    }

    interface Listener {
        fun onTransactionTypeSelected(transactionType: TransactionType)
        fun onCurrencySelected(currencyId: Int)
    }

}
