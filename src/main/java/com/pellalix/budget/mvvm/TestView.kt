/*
 * Builds a demo screen of RoundProgressView widgets in a grid and randomizes them when a button is
 * pressed and on each emission of the view model's timer. Two helpers wrap a Context into a
 * TestViewModel and insert it into a list of root navigation view models at a chosen position.
 */
package com.pellalix.budget.mvvm

import android.view.View
import android.util.TypedValue
import android.widget.Button
import androidx.gridlayout.widget.GridLayout
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.utils.ColorBuilder
import com.pellalix.budget.app.ui.widget.RoundProgressView
import kotlin.random.Random
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class TestView : AndroidView<TestViewModel>() {

    override var layoutResId: Int? = R.layout.test_layout

    override fun onBindView(view: View, viewModel: TestViewModel) {
        // bind progress widths and colors
        val builder = ColorBuilder(view.context)
        val grid = view.findViewById<GridLayout>(R.id.grid)
        (0 until grid.childCount).forEach {
            // The cast assumes every child of the grid is a RoundProgressView, and any other child
            // throws ClassCastException.
            val progress = grid.getChildAt(it) as RoundProgressView
            // Converts 4 dp to pixels, so at density 2.0 this is 8 px.
            progress.progressWidth =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    4f,
                    grid.resources.displayMetrics
                )
            progress.progressColor = builder.obtainColor()
        }

        view.findViewById<Button>(R.id.randomAll).setOnClickListener {
            view.findViewById<GridLayout>(R.id.grid).randomAll()
        }

        viewModel.timer.observe().subscribe {
            view.findViewById<GridLayout>(R.id.grid).randomAll()
        }

    }

    private fun GridLayout.randomAll() {
        // One time value is shared by all children, while progress is drawn per child.
        // nextInt(100)/100f gives 0.0 to 0.99, so 37 becomes 0.37.
        val time = Random.nextInt(100) / 100f
        (0 until childCount).forEach {
            val progress = getChildAt(it) as RoundProgressView
            progress.progress = Random.nextInt(100) / 100f
            progress.time = time
        }

    }

}

fun Entity<List<ViewModel>>.withTestViewModel(position: Int = 0): Entity<List<ViewModel>> {
    // The list is copied before inserting because the mapped list may not be mutable. position
    // must be in 0..size, or add throws IndexOutOfBoundsException.
    return map { rootNavigationItems ->
        rootNavigationItems.toMutableList().also { list ->
            list.add(position, context.testViewModel())
        }
    }
}

fun Context.testViewModel(): ViewModel {
    return TestViewModel(ViewModelContext(this))
}
