/*
 * Builds the statistics screen's view factory from the app-wide one, binding the segment-stats and
 * summary-amounts view models to statistics-specific layouts.
 */
@file:JvmName("StatisticsViewKt")

package com.pellalix.budget.app.ui.fragments.statistics

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.overview.root.items.segmentstats.SegmentStatsView
import com.pellalix.budget.app.ui.fragments.overview.root.items.segmentstats.SegmentStatsViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.summaryamounts.SummaryAmountsView
import com.pellalix.budget.app.ui.fragments.overview.root.items.summaryamounts.SummaryAmountsViewModel
import com.pellalix.budget.mvvm.appViewFactory

internal val ViewFactory = appViewFactory.override {
    // Same view class as elsewhere; only the layout resource differs for this screen.
    addBinding<SegmentStatsViewModel>(::SegmentStatsView, layout = R.layout.statistics_segment_stats)
    addBinding<SummaryAmountsViewModel>(::SummaryAmountsView, layout = R.layout.statistics_page_summary)
}
