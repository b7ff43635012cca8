/*
 * Maps each StatisticsPage to the view model that renders it, for the statistics screen's list
 * navigator. The page itself is the item id, so each enum constant has exactly one identity.
 * Retention and updates defer to the ViewModelBuilder defaults.
 */
package com.pellalix.budget.app.ui.fragments.statistics

import com.pellalix.budget.app.ui.fragments.overview.root.items.segmentstats.createSegmentStatsViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.summaryamounts.createSummaryAmountsViewModel
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.createCategoryGraphsViewModel
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.createSummaryItemsListView
import com.pellalix.budget.app.ui.fragments.statistics.pages.commongraphs.createCommonGraphsViewModel

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder

class StatisticsViewModelBuilder : ViewModelBuilder<StatisticsPage, StatisticsPage, ViewModel> {

    /**
     * Enum constants are unique, so ids never collide and a page keeps its view model across list
     * updates.
     */
    override fun getId(item: StatisticsPage): StatisticsPage {
        return item
    }

    override fun shouldRetainInstance(item: StatisticsPage, viewModel: ViewModel): Boolean {
        return super.shouldRetainInstance(item, viewModel)
    }

    /**
     * The when is exhaustive over the enum with no else, so any new StatisticsPage constant needs
     * a branch here or the code won't compile.
     */
    override fun onCreateViewModel(parent: Context, item: StatisticsPage): ViewModel {
        return when (item) {
            StatisticsPage.ExpensesSegmentStats -> {
                // The expenses and incomes pages share one view model type and differ only in the
                // argument passed.
                createSegmentStatsViewModel(parent, 1)
            }
            StatisticsPage.IncomesSegmentStats -> {
                createSegmentStatsViewModel(parent, 2)
            }
            StatisticsPage.Summary -> {
                parent.createSummaryAmountsViewModel()
            }
            StatisticsPage.CompareCategories -> {
                createSummaryItemsListView(parent)
            }
            StatisticsPage.TotalGraphs -> {
                createCommonGraphsViewModel(parent)
            }
            StatisticsPage.CategoryGraphs -> {
                createCategoryGraphsViewModel(parent)
            }
        }
    }

    override fun onUpdateViewModel(viewModel: ViewModel, newItem: StatisticsPage) {
        super.onUpdateViewModel(viewModel, newItem)
    }

}
