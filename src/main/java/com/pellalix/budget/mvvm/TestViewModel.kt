/*
 * Creates a timer with 2000 and, in the view model's doOnVisible block, sets its limit to 1 and
 * starts it.
 */
package com.pellalix.budget.mvvm

import net.dalronix.core.component.timer.Timer
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class TestViewModel(context: ViewModelContext) : ViewModel(context) {

    val timer: Timer = timer(2000)

    init {
        doOnVisible {
            timer.limit = 1
            timer.start()
        }
    }
}
