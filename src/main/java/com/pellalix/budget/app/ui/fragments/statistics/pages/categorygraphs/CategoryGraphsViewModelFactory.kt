/*
 * Builds the category graphs view model in a child context named after it. The graphs module and
 * this page's module are added to the context's provider before construction, because the
 * constructor injects from that provider.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs

import com.pellalix.budget.app.system.component.modules.graphsModule
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

fun createCategoryGraphsViewModel(parent: Context): CategoryGraphsViewModel {
    return ViewModelContext(parent, "CategoryGraphsViewModel").apply {
        provider.addModule(graphsModule)
        provider.addModule(CategoryGraphsModule)
    }.let(::CategoryGraphsViewModel)
}
