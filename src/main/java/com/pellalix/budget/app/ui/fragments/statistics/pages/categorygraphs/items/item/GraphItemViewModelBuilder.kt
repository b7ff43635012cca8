/*
 * Creates GraphItemViewModel instances for GraphItem values and keeps them updated.
 * onCreateViewModel builds a model under a context named after the view model class, then fills it
 * through onUpdateViewModel, which pushes the item into the model's item value.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.item

import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.GraphItem
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder

class GraphItemViewModelBuilder : ViewModelBuilder<GraphItem, String, GraphItemViewModel> {

    override fun shouldRetainInstance(item: GraphItem, viewModel: GraphItemViewModel): Boolean {
        return super.shouldRetainInstance(item, viewModel)
    }

    override fun getId(item: GraphItem): String {
        // For example, budgetItemId 5 as a direct item gives
        // GraphItem:budgetItemId=5/isDirect=true, so direct and non-direct entries for one budget
        // item get different ids.
        return "GraphItem:budgetItemId=${item.budgetItemId}/isDirect=${item.isDirectItem}"
    }

    override fun onCreateViewModel(parent: Context, item: GraphItem): GraphItemViewModel {
        val context = ViewModelContext(
            parent,
            GraphItemViewModel::class.qualifiedName ?: GraphItemViewModel::class.simpleName ?: "Unknown"
        )
        return GraphItemViewModel(context).apply {
            onUpdateViewModel(this, item)
        }
    }

    override fun onUpdateViewModel(viewModel: GraphItemViewModel, newItem: GraphItem) {
        super.onUpdateViewModel(viewModel, newItem)
        viewModel.item.set(newItem)
    }

}
