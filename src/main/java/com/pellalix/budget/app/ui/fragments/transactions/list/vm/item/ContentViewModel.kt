/*
 * Child view model holding the list entry a row shows; it stays null until the parent sets one.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.vm.item

import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem

import net.dalronix.core.mvvm.viewmodel.ViewModel

class ContentViewModel(parent: ViewModel) : ViewModel(parent) {

    val item = value<BudgetTransactionListItem?>(null)

}
