/*
 * Builds a CommonGraphsViewModel on a named child context of the given parent, with the graphs
 * module registered in its provider.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.commongraphs

import com.pellalix.budget.app.system.component.modules.graphsModule
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

fun createCommonGraphsViewModel(parent: Context): CommonGraphsViewModel {
    return ViewModelContext(
        _context = parent,
        viewModelName = "CommonGraphsViewModel"
    ).also {
        // This runs before the constructor, because the view model injects its dependencies while
        // it is being constructed.
        it.provider.addModule(graphsModule)
    }.let { CommonGraphsViewModel(it) }
}
