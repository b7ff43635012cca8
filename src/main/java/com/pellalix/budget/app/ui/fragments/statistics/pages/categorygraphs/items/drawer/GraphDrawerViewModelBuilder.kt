/*
 * Builds the graph drawer view model under a child context of the parent, named from the view
 * model's class. The item is returned as its own id, so equal items map to the same id.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.drawer

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder

class GraphDrawerViewModelBuilder :
    ViewModelBuilder<GraphDrawerViewModelItem, GraphDrawerViewModelItem, GraphDrawerViewModel> {

    override fun getId(item: GraphDrawerViewModelItem): GraphDrawerViewModelItem {
        return item
    }

    override fun onCreateViewModel(
        parent: Context,
        item: GraphDrawerViewModelItem
    ): GraphDrawerViewModel {
        // Uses the simple name and then a fixed label only when the qualified name is unavailable.
        val contextName = GraphDrawerViewModel::class.qualifiedName
            ?: GraphDrawerViewModel::class.simpleName
            ?: "Unknown"
        val context = ViewModelContext(parent, contextName)
        return GraphDrawerViewModel(context)
    }

}
