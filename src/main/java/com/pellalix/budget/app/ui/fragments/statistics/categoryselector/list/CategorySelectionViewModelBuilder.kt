/*
 * Turns each category selection item into a row view model for the list navigator, and refreshes
 * an existing row's view model when its item changes.
 */
package com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list

import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.item.CategorySelectorItemViewModel
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder

class CategorySelectionViewModelBuilder : ViewModelBuilder<CategorySelectionItem, String, CategorySelectorItemViewModel> {

    override fun onCreateViewModel(parent: Context, item: CategorySelectionItem): CategorySelectorItemViewModel {
        // The context name falls back from the qualified class name to the simple one, and then to
        // a fixed string.
        val name = CategorySelectorItemViewModel::class.qualifiedName
                ?: CategorySelectorItemViewModel::class.simpleName ?: "Unknown"
        return CategorySelectorItemViewModel(ViewModelContext(parent, name)).also {
            onUpdateViewModel(it, item)
        }
    }

    override fun getId(item: CategorySelectionItem): String {
        // The type is part of the key because a group and its OnlyDirect entry share the same id.
        // Without it, the two rows would get the same key.
        return "${item.id}_type=${item.type}"
    }

    override fun onUpdateViewModel(viewModel: CategorySelectorItemViewModel, newItem: CategorySelectionItem) {
        super.onUpdateViewModel(viewModel, newItem)
        viewModel.selection.set(newItem)
    }

}
