/*
 * A view model with no state or members that backs the no-data placeholder row of the category
 * statistics.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items

import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class SummaryCategoryStatsNoDataViewModel(
    context: ViewModelContext
) : ViewModel(context) {
}
