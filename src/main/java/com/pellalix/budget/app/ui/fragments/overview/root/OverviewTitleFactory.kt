/*
 * Supplies the tab title for each pager position from the current page list. Today and
 * CurrentMonth use string resources, and plan pages use the plan's name.
 */
package com.pellalix.budget.app.ui.fragments.overview.root

import android.content.Context
import com.pellalix.budget.R
import net.dalronix.core.android.viewmodel.listadapters.TitleFactory
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.mvvm.viewmodel.ViewModel

internal class OverviewTitleFactory(val pageIds: Property<List<OverviewPage>>) : TitleFactory {

    override fun getItemTitle(context: Context, viewModel: ViewModel, position: Int): String {
        // The position must lie inside the current list, and only the page at that index decides
        // the title; the view model is not consulted.
        val pageId = pageIds.get()[position]
        return when (pageId) {
            is OverviewPage.Today -> context.getString(R.string.Day_Today)
            is OverviewPage.CurrentMonth -> context.getString(R.string.Dialog_NewBudgetPlan_CurrentMonthBtn)
            is OverviewPage.BudgetPlan -> pageId.name
        }
    }

}
