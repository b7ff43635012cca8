/*
 * Holds the day chosen on the day page. It starts from the repository selection's day and forwards
 * every change to the selection listener's setDay.
 */
package com.pellalix.budget.app.ui.fragments.statistics.selection.day

import com.pellalix.budget.app.ui.fragments.statistics.data.statisticsRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.selection.selectionListenerDescriptor
import net.dalronix.core.base.observable.subscribe
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import org.joda.time.LocalDate

class DaySelectionViewModel(
    context: ViewModelContext
) : ViewModel(context) {

    private val repository = provider.inject(statisticsRepositoryDescriptor)
    /**
     * StatisticsSelectionViewModel registers itself under this descriptor before it creates this
     * page.
     */
    private val listener = provider.inject(selectionListenerDescriptor)

    val selectedDay: Property<LocalDate> = value(repository.getSelection().day)

    init {
        selectedDay.subscribe(listener::setDay)
    }

}
