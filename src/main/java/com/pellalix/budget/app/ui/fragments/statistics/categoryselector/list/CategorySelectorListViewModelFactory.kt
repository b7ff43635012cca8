/*
 * Creates the category selector list view model in a new child context that carries the chosen
 * transaction type.
 */
package com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.transactionTypeDescriptor
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

fun createCategoryItemSelectorListViewModel(parent: Context, transactionType: TransactionType): CategorySelectorListViewModel {
    val viewModelContext = ViewModelContext(parent)
    // This must come before construction, because the view model injects transactionTypeDescriptor
    // while it initialises its fields.
    viewModelContext.provider.addInstance(transactionTypeDescriptor, transactionType)
    return CategorySelectorListViewModel(viewModelContext)
}
