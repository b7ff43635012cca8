/*
 * Sets the spacing of category statistic rows in a list. The top spacer shows only when the row
 * above is not also such a row, and the bottom spacer shows only when the row below is not.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items

import android.view.View

import com.pellalix.budget.R

import net.dalronix.core.android.viewmodel.style.list.BasicListItemStyleAdapter
import net.dalronix.core.mvvm.viewmodel.ViewModel

class SummaryCategoryStatsLineStyleAdapter : BasicListItemStyleAdapter {

    override fun applyViewStyle(view: View,
                                previous: ViewModel?,
                                current: ViewModel,
                                next: ViewModel?) {
        // Rows of other view models are left unchanged. In a run of three lines, only the first
        // shows top spacing and only the last shows bottom spacing.
        if (current is SummaryCategoryStatsLineViewModel) {
            val spacingForFirst = view.findViewById<View>(R.id.spacingForFirst)
            spacingForFirst.visibility = if (previous is SummaryCategoryStatsLineViewModel) {
                View.GONE
            } else {
                View.VISIBLE
            }
            val spacingForLast = view.findViewById<View>(R.id.spacingForLast)
            spacingForLast.visibility = if (next is SummaryCategoryStatsLineViewModel) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

}
