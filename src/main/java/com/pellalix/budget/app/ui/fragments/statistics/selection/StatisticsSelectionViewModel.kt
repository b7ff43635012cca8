/*
 * Lets the user choose how statistics are scoped: by a single day, by a date range or by a budget
 * plan. Each choice has its own page in a list navigator, and each page has its own child model.
 * The selection object taken from the repository is changed in place through the SelectionListener
 * setters, which the child models call as the user edits. Changing pages rewrites the selection's
 * type. The selection is handed back only when onClickConfirm calls updateSelection and then
 * closes the screen.
 */
package com.pellalix.budget.app.ui.fragments.statistics.selection

import com.pellalix.budget.app.ui.fragments.statistics.common.settings.StatisticsSelection
import com.pellalix.budget.app.ui.fragments.statistics.data.statisticsRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.selection.day.DaySelectionViewModel
import com.pellalix.budget.app.ui.fragments.statistics.selection.interval.IntervalSelectionViewModel
import com.pellalix.budget.app.ui.fragments.statistics.selection.plan.PlanSelectionViewModel
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo
import com.pellalix.budget.mvvm.transitions.AppAnimations
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.entities.Event
import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.functions.onNext
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ListNavigator
import net.dalronix.core.mvvm.viewmodel.navigation.visible
import org.joda.time.LocalDate

class StatisticsSelectionViewModel(
    context: ViewModelContext
) : ViewModel(context), SelectionListener {

    private val repository = provider.inject(statisticsRepositoryDescriptor)
    private val selection = repository.getSelection()

    /**
     * This runs before the init block that builds the child models, because DaySelectionViewModel
     * injects selectionListenerDescriptor in its constructor and needs this instance to be
     * registered already.
     */
    init {
        provider.addInstance(selectionListenerDescriptor, this)
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so navigator and
     * selectionPage must be declared above the init block that uses them.
     */
    val navigator: ListNavigator = listNavigator()

    val selectionPage: Property<Int> = value()

    val onPageChanged: Event<Int> = typedEvent<Int> { selectionPage.set(it) }

    init {
        val day = DaySelectionViewModel(childContext<DaySelectionViewModel>())
        val interval = IntervalSelectionViewModel(childContext<IntervalSelectionViewModel>())
        val plan = PlanSelectionViewModel(childContext<PlanSelectionViewModel>())
        navigator.set(listOf(day, interval, plan))

        val visible = navigator.status.visible
        // Maps the stored type to the index of its page among the visible models, so the screen
        // opens on the saved kind of selection. indexOfFirst gives -1 when no visible model
        // matches.
        val selectedPageIndex = when(selection.type) {
            StatisticsSelection.Type.Day -> visible.indexOfFirst { it is DaySelectionViewModel }
            StatisticsSelection.Type.DateRange -> visible.indexOfFirst { it is IntervalSelectionViewModel }
            StatisticsSelection.Type.BudgetPlan -> visible.indexOfFirst { it is PlanSelectionViewModel }
        }

        // falls back to the first page when the selected type has no visible page
        selectionPage.set(selectedPageIndex.takeIf { it >= 0 } ?: 0)

        // Whenever either the page index or the visible list changes, the model at that index sets
        // the type. Any model that is neither the day page nor the interval page counts as
        // BudgetPlan, so moving to index 2 in the three-page list sets BudgetPlan.
        merge(selectionPage, navigator.observeStatus().visible()) { index, list ->
            list[index]
        }.onNext { model ->
            setType(when (model) {
                is DaySelectionViewModel -> StatisticsSelection.Type.Day
                is IntervalSelectionViewModel -> StatisticsSelection.Type.DateRange
                else -> StatisticsSelection.Type.BudgetPlan
            })
        }

    }

    /**
     * This is the only place in this class that passes the mutated selection to updateSelection,
     * and it then leaves with a slide-down exit.
     */
    val onClickConfirm: GenericEvent = genericEvent {
        repository.updateSelection(selection)
        closeSelf(AppAnimations.exitSlideDown)
    }

    /**
     * These setters only write into the shared selection object. The child models call them, and
     * the page subscription above also calls setType.
     */
    override fun setType(type: StatisticsSelection.Type) {
        selection.type = type
    }

    override fun setDay(day: LocalDate) {
        selection.day = day
    }

    override fun setStartDate(start: LocalDate?) {
        selection.dateRangeStartDate = start
    }

    override fun setEndDate(end: LocalDate?) {
        selection.dateRangeEndDate = end
    }

    override fun setBudgetPlan(info: BudgetPlanInfo) {
        selection.setBudgetPlan(info)
    }

}
