/*
 * Shows the fixed statistics_category_amounts_no_data layout for the empty category statistics
 * state. onBindView binds nothing because its view model exposes no values.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items

import android.view.View

import com.pellalix.budget.R

import net.dalronix.core.android.viewmodel.AndroidView

class SummaryCategoryStatsNoDataView : AndroidView<SummaryCategoryStatsNoDataViewModel>() {

    override var layoutResId: Int? = R.layout.statistics_category_amounts_no_data

    override fun onBindView(view: View, viewModel: SummaryCategoryStatsNoDataViewModel) {
    }

}
