/*
 * Shows the category statistics screen for a CategoryStatsViewModel. The progress bar and the list
 * take their visibility from the view model's isLoading and isDataVisible flags. The list's rows
 * come from the view model's listNavigator, built through appViewFactory and styled by
 * SummaryCategoryStatsLineStyleAdapter. The list is laid out vertically with thin dividers between
 * chosen pairs of row types.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats

import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.SummaryCategorySelectorViewModel
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.SummaryCategoryStatsLineStyleAdapter
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.SummaryCategoryStatsLineViewModel
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.SummaryCategoryStatsNoDataViewModel
import com.pellalix.budget.app.ui.mvvm.ui.showDividersBetween
import com.pellalix.budget.app.ui.mvvm.ui.setupCardListWithThinDivider
import com.pellalix.budget.mvvm.appViewFactory

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.android.viewmodel.bindings.navigation.listNavigatorBinding

class CategoryStatsView : AndroidView<CategoryStatsViewModel>() {

    /**
     * The inflated layout must hold the progressBar and categoryAmountsList views that onBindView
     * looks up by id.
     */
    override var layoutResId: Int? = R.layout.statistics_category_amounts

    /**
     * Both visibility flags come from the same loading state, so one of the two views is hidden
     * while the other is shown.
     */
    override fun onBindView(view: View, viewModel: CategoryStatsViewModel) {
        +view.findViewById<ProgressBar>(R.id.progressBar)
            .setVisibleGoneFrom(viewModel.isLoading)

        +view.findViewById<RecyclerView>(R.id.categoryAmountsList)
            .setVisibleGoneFrom(viewModel.isDataVisible)

        +view.findViewById<RecyclerView>(R.id.categoryAmountsList)
            .listNavigatorBinding(viewModel.listNavigator, appViewFactory, SummaryCategoryStatsLineStyleAdapter())

        // Layout and dividers are set up after the navigator binding, on the same RecyclerView
        // instance.
        view.findViewById<RecyclerView>(R.id.categoryAmountsList).apply {
            layoutManager = LinearLayoutManager(view.context)
            // Dividers are requested only where the selector row is followed by a stats line row
            // or by the no-data row.
            setupCardListWithThinDivider(
                showDividersBetween(
                    SummaryCategorySelectorViewModel::class to SummaryCategoryStatsLineViewModel::class,
                    SummaryCategorySelectorViewModel::class to SummaryCategoryStatsNoDataViewModel::class,
                )
            )
        }
    }

}
