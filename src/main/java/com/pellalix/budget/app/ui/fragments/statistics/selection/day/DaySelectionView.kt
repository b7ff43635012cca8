/*
 * Binds a CalendarView to the day page model in both directions. The model's first day positions
 * the calendar, and each date the user taps is written back to selectedDay as a LocalDate.
 */
package com.pellalix.budget.app.ui.fragments.statistics.selection.day

import android.view.View
import android.widget.CalendarView
import com.pellalix.budget.R
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.component.entity.behavior.takeFirst
import net.dalronix.core.component.entity.subscribe
import org.joda.time.LocalDate
import java.util.Calendar

class DaySelectionView : AndroidView<DaySelectionViewModel>() {

    override var layoutResId: Int? = R.layout.statistics_day_selection

    override fun onBindView(view: View, viewModel: DaySelectionViewModel) {
        // Only the first value is applied, so later dates set by the listener below are not pushed
        // back into the calendar.
        viewModel.selectedDay.takeFirst().subscribe { date ->
            val calendarView = view.findViewById<CalendarView>(R.id.daySelectionView)
            val time = date.toDateTimeAtStartOfDay()
            // The arguments are the day's start in milliseconds, no animation, and centering the
            // calendar on that date.
            calendarView.setDate(time.millis, false, true)
        }

        view.findViewById<CalendarView>(R.id.daySelectionView).apply {
            setOnDateChangeListener { calendarView, year, month, dayOfMonth ->
                val selectedCalendar = Calendar.getInstance()
                selectedCalendar.set(Calendar.YEAR, year)
                // CalendarView and Calendar.MONTH both count months from zero, so the month passes
                // through unchanged. A tap on the third of May gives 4 here, and
                // fromCalendarFields turns that into a LocalDate with month 5.
                selectedCalendar.set(Calendar.MONTH, month)
                selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val date = LocalDate.fromCalendarFields(selectedCalendar)
                viewModel.selectedDay.set(date)
            }
        }
    }

}
