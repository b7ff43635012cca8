/*
 * Builds a category selector view model in a ViewModelContext over the parent, registering the
 * caller's listener and the selector's module first so both exist when the constructor creates its
 * pages.
 */
@file:JvmName("CategorySelectorViewModelFactoryKt")

package com.pellalix.budget.app.ui.fragments.statistics.categoryselector

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

fun createBudgetItemSelectorViewModel(
        parent: Context,
        listener: CategorySelectorListener
): CategorySelectorViewModel {

    val context = ViewModelContext(
            _context = parent,
            viewModelName = "CategorySelectorViewModel"
    )
    context.provider.addInstance(categorySelectorListenerListenerDescriptor, listener)
    context.provider.addModule(CategorySelectorModule)

    return CategorySelectorViewModel(context)
}
