/*
 * Tells a dropdown widget how to build and fill views for SegmentStatsBudgetItem entries.
 * createView and createDropdownView inflate separate layouts, and fillView writes the item name
 * into either one, assuming the root view is a TextView.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.roundchart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.dropdown.ItemViewAdapter

class SegmentStatsBudgetItemViewAdapter : ItemViewAdapter<SegmentStatsBudgetItem> {

    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_statistics_segment_stats_spinner_item, parent, false)
    }

    override fun createDropdownView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_statistics_segment_stats_spinner_item_dropdown, parent, false)
    }

    override fun fillView(view: View, item: SegmentStatsBudgetItem, isDropdown: Boolean) {
        with(view as TextView) {
            text = item.itemName
            if (isDropdown) {
                // Only dropdown rows are indented: left padding is the base spacing plus one level
                // shift per item.level, so a level 2 item gets base + 2 × shift and a level 0 item
                // gets just the base; the other sides keep their current padding.
                view.setPadding(
                    view.resources.getDimensionPixelSize(R.dimen.SpinnerItemDropdown_SpacingHorizontal) +
                            view.resources.getDimensionPixelSize(R.dimen.Statistics_ItemSpinnerLevelShift) * item.level,
                    view.paddingTop,
                    view.paddingRight,
                    view.paddingBottom
                )
            }
        }
    }

}
