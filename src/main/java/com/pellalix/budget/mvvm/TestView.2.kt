package com.pellalix.budget.mvvm

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

/**
 * Copies each emitted list and inserts a new test view model at position; a position beyond the
 * list size throws.
 */
fun Entity<List<ViewModel>>.withTestViewModel(position: Int = 0): Entity<List<ViewModel>> {
    return map { rootNavigationItems ->
        rootNavigationItems.toMutableList().also { list ->
            list.add(position, context.testViewModel())
        }
    }
}

fun Context.testViewModel(): ViewModel {
    return TestViewModel(ViewModelContext(this))
}
