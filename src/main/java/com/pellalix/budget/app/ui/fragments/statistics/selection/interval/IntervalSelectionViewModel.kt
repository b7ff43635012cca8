/*
 * Holds the start and end of the statistics date range, starting from the selection stored in the
 * repository, and offers a formatted text for each. The subscriptions made at construction pass
 * every later change of either date to the selection listener.
 */
package com.pellalix.budget.app.ui.fragments.statistics.selection.interval

import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.data.statisticsRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.selection.selectionListenerDescriptor
import com.pellalix.budget.app.utils.time.DateUtil
import net.dalronix.core.base.observable.subscribe
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class IntervalSelectionViewModel(context: ViewModelContext) : ViewModel(context) {

    private val androidContext = provider.inject(androidContextDescriptor)
    private val repository = provider.inject(statisticsRepositoryDescriptor)
    private val listener = provider.inject(selectionListenerDescriptor)

    val startDate = value(repository.getSelection().dateRangeStartDate)
    val endDate = value(repository.getSelection().dateRangeEndDate)

    /**
     * The texts are derived with map, so they follow startDate and endDate without ever being set
     * directly.
     */
    val startDateText = startDate.map { DateUtil.formatDate(androidContext, it) }
    val endDateText = endDate.map { DateUtil.formatDate(androidContext, it) }

    init {
        startDate.subscribe {
            listener.setStartDate(it)
        }
        endDate.subscribe {
            listener.setEndDate(it)
        }
    }

}
