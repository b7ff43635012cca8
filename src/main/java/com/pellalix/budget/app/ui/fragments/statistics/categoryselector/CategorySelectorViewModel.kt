/*
 * View model holding one category list page per known transaction type, Expenses then Incomes. The
 * pages are built once at construction and handed to the pages navigator, which the view binds to
 * its ViewPager.
 */
package com.pellalix.budget.app.ui.fragments.statistics.categoryselector

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list.createCategoryItemSelectorListViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ListNavigator

class CategorySelectorViewModel(context: ViewModelContext) : ViewModel(context) {

    val types: List<TransactionType.Known> = listOf(
            TransactionType.Expenses,
            TransactionType.Incomes
    )

    val pages: ListNavigator = listNavigator()

    /**
     * Kotlin runs initializers in declaration order, so types and pages must stay declared above
     * this block.
     */
    init {
        pages.set(types.map { type ->
            createCategoryItemSelectorListViewModel(
                    parent = this,
                    transactionType = type
            )
        })
    }
}
