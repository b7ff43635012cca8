/*
 * Binds the segment statistics overview item layout to a SegmentStatsViewModel, turning each
 * widget's visibility, text or selection into a binding on one view-model property. The list of
 * results drives two outputs. It is folded into SummaryStats for the round chart, and it is also
 * rendered as one table row per item. Progress, content, no-data and detail flags switch their
 * sections between visible and gone.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.segmentstats

import android.content.res.ColorStateList
import android.view.View
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.statistics.common.roundchart.RoundChartView
import com.pellalix.budget.app.ui.fragments.statistics.common.roundchart.SegmentStatsBudgetItemViewAdapter
import com.pellalix.budget.app.ui.fragments.statistics.common.roundchart.SummaryStats
import com.pellalix.budget.app.ui.mvvm.bindings.LayoutListBinding
import com.pellalix.budget.app.ui.mvvm.dropdown.dropdownBinding
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.functions.ifNull
import net.dalronix.core.component.entity.functions.mapOrNull

class SegmentStatsView : AndroidView<SegmentStatsViewModel>() {
    override var layoutResId: Int? = R.layout.screen_overview_item_segment_stats

    /**
     * The item and currency spinners are each bound twice, once for selection and once for
     * visibility. summaryView and detailsTable share the isShowDataDetails flag, so the totals and
     * the rows appear or hide together.
     */
    override fun onBindView(view: View, viewModel: SegmentStatsViewModel) {
        +view.findViewById<ProgressBar>(R.id.segmentStatsProgress)
            .setVisibleGoneFrom(viewModel.inInProgress)

        +view.findViewById<View>(R.id.segmentStatsContent)
            .setVisibleGoneFrom(viewModel.isShowContent)

        +view.findViewById<Spinner>(R.id.itemSelector)
            .dropdownBinding(viewModel.itemSelection, SegmentStatsBudgetItemViewAdapter())

        +view.findViewById<Spinner>(R.id.currencySelector)
            .dropdownBinding(viewModel.currencySelector)

        // Each result adds its partFromAll share and its color to the chart stats, in list order.
        viewModel.listOfResults.mapOrNull {
            val summaryStats = SummaryStats()
            it.forEach { item ->
                summaryStats.addStat(item.partFromAll, item.color)
            }
            return@mapOrNull summaryStats
        }.subscribe {
            // The chart is looked up on each emission and given a freshly built SummaryStats
            // rather than being updated in place.
            view.findViewById<RoundChartView>(R.id.chartView).setSummaryStats(it)
        }

        +LayoutListBinding(
            view.findViewById<TableLayout>(R.id.detailsTable),
            R.layout.fragment_statistics_segment_stats_item,
            viewModel.listOfResults.ifNull(emptyList())
        ) { rowView: View, rowValue, _ ->
            ImageViewCompat.setImageTintList(
                rowView.findViewById(R.id.Fragment_Statistics_SegmentStats_Row_Color),
                ColorStateList.valueOf(rowValue.color)
            )
            rowView.findViewById<TextView>(R.id.Fragment_Statistics_SegmentStats_Row_Name)
                .text = rowValue.name
            rowView.findViewById<TextView>(R.id.Fragment_Statistics_SegmentStats_Row_Amount)
                .text = rowValue.amount
            rowView.findViewById<TextView>(R.id.Fragment_Statistics_SegmentStats_Row_Percentage)
                .text = rowValue.percentage
        }

        +view.findViewById<TextView>(R.id.summaryView).setTextFrom(viewModel.totalResult)
        +view.findViewById<Spinner>(R.id.itemSelector)
            .setVisibleGoneFrom(viewModel.isItemSelectorVisible)
        +view.findViewById<Spinner>(R.id.currencySelector)
            .setVisibleGoneFrom(viewModel.isCurrencySelectorVisible)
        +view.findViewById<TableLayout>(R.id.dataView)
            .setVisibleGoneFrom(viewModel.isDataPresent)
        +view.findViewById<TextView>(R.id.summaryView)
            .setVisibleGoneFrom(viewModel.isShowDataDetails)
        +view.findViewById<TableLayout>(R.id.detailsTable)
            .setVisibleGoneFrom(viewModel.isShowDataDetails)
        +view.findViewById<TextView>(R.id.noDataView)
            .setVisibleGoneFrom(viewModel.isNoDataToShow)
    }

}
