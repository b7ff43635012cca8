/*
 * Shows the statistics date range as two text fields whose text follows the view model's formatted
 * start and end dates, and opens a date chooser when either field is tapped. The chosen date is
 * written back into startDate or endDate. The view model turns that change into new display text
 * and passes it on to the selection listener.
 */
package com.pellalix.budget.app.ui.fragments.statistics.selection.interval

import android.view.View
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.utils.datetime.DateChooserListener
import com.pellalix.budget.app.ui.utils.datetime.DateTimeChoosers
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import org.joda.time.LocalDate

class IntervalSelectionView : AndroidView<IntervalSelectionViewModel>() {

    override var layoutResId: Int? = R.layout.statistics_interval_selection

    override fun onBindView(view: View, viewModel: IntervalSelectionViewModel) {

        +view.findViewById<TextView>(R.id.startDate).setTextFrom(viewModel.startDateText)
        view.findViewById<TextView>(R.id.startDate).setOnClickListener {
            // The chooser starts from the date read when the click happens, not when the view was
            // bound, so it opens on the latest pick.
            DateTimeChoosers.chooseDate(view.context, viewModel.startDate.get(), object : DateChooserListener {
                override fun onDateSet(date: LocalDate) {
                    viewModel.startDate.set(date)
                }
            })
        }

        +view.findViewById<TextView>(R.id.endDate).setTextFrom(viewModel.endDateText)
        view.findViewById<TextView>(R.id.endDate).setOnClickListener {
            DateTimeChoosers.chooseDate(view.context, viewModel.endDate.get(), object : DateChooserListener {
                override fun onDateSet(date: LocalDate) {
                    viewModel.endDate.set(date)
                }
            })
        }

    }
}
