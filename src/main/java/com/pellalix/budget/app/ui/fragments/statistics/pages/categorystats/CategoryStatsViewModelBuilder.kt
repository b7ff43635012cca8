/*
 * Turns each CategoryItem variant into a row view model for the category statistics list: a
 * selector header, a result line for one item, or a no-data placeholder. onCreateViewModel builds
 * the view model in a ViewModelContext under the parent. It then calls onUpdateViewModel right
 * away, so a new instance already holds the item's data. Later updates go through
 * onUpdateViewModel alone. getId gives each item its key: fixed strings for the selector and
 * no-data rows, and the item's own id for result rows.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats

import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.CategoryItem
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.SummaryCategorySelectorViewModel
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.SummaryCategoryStatsLineViewModel
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.SummaryCategoryStatsNoDataViewModel

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder

class CategoryStatsViewModelBuilder :
    ViewModelBuilder<CategoryItem, Any, ViewModel> {

    override fun onCreateViewModel(parent: Context, item: CategoryItem): ViewModel {
        val viewModel = when (item) {
            is CategoryItem.Selector -> {
                // The name falls back from the qualified name to the simple name to "Unknown",
                // because Kotlin reflection returns null names for local or anonymous classes.
                SummaryCategorySelectorViewModel(
                    context = ViewModelContext(
                        _context = parent,
                        viewModelName = SummaryCategorySelectorViewModel::class.qualifiedName
                            ?: SummaryCategorySelectorViewModel::class.simpleName ?: "Unknown"
                    )
                )
            }
            is CategoryItem.ItemResult -> {
                SummaryCategoryStatsLineViewModel(
                    context = ViewModelContext(
                        _context = parent,
                        viewModelName = SummaryCategoryStatsLineViewModel::class.qualifiedName
                            ?: SummaryCategoryStatsLineViewModel::class.simpleName ?: "Unknown"
                    )
                )
            }
            is CategoryItem.NoData -> {
                SummaryCategoryStatsNoDataViewModel(
                    context = ViewModelContext(
                        _context = parent,
                        viewModelName = SummaryCategoryStatsNoDataViewModel::class.qualifiedName
                            ?: SummaryCategoryStatsNoDataViewModel::class.simpleName ?: "Unknown"
                    )
                )
            }
        }
        // Without this call, a freshly created selector or line view model would stay empty until
        // its first update.
        onUpdateViewModel(viewModel, item)
        return viewModel
    }

    override fun shouldRetainInstance(item: CategoryItem, viewModel: ViewModel): Boolean {
        // This only delegates, so retention follows the base builder's default.
        return super.shouldRetainInstance(item, viewModel)
    }

    override fun getId(item: CategoryItem): Any {
        return when (item) {
            is CategoryItem.Selector -> {
                "selector_header"
            }
            is CategoryItem.ItemResult -> {
                // Two result items with the same id get the same key.
                item.id
            }
            is CategoryItem.NoData -> {
                "no_data"
            }
        }
    }

    override fun onUpdateViewModel(viewModel: ViewModel, newItem: CategoryItem) {
        // The casts below assume the view model was created by onCreateViewModel for the same
        // variant; a mismatched pair throws ClassCastException.
        super.onUpdateViewModel(viewModel, newItem)
        when (newItem) {
            is CategoryItem.Selector -> {
                (viewModel as SummaryCategorySelectorViewModel).selection.set(newItem.list)
            }
            is CategoryItem.ItemResult -> {
                (viewModel as SummaryCategoryStatsLineViewModel).data.set(newItem.data)
            }
            is CategoryItem.NoData -> {
                // nothing
            }
        }
    }
}
