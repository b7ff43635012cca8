/*
 * Shows the plan items section of the overview screen: it binds the items grid to the view model's
 * list and selection entity, then links trimming both ways. The view model sets whether trimming
 * is on and how many rows stay, and the grid reports back whether trimming is possible at all.
 */
package com.pellalix.budget.app.ui.fragments.overview.common.planitems

import android.view.View
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.widget.AdvancedGridLayout
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.base.observable.subscribe
import net.dalronix.core.component.entity.subscribe

class PlanItemsView : AndroidView<PlanItemsViewModel>() {

    override var layoutResId: Int? = R.layout.screen_overview_item_plan_items

    override fun onBindView(view: View, viewModel: PlanItemsViewModel) {
        +PlanItemsBinding(
            view.findViewById<AdvancedGridLayout>(R.id.itemsGrid),
            viewModel.listItems,
            viewModel.onSelectItem
        )
        viewModel.isTrimEnabled.subscribe(view.findViewById<AdvancedGridLayout>(R.id.itemsGrid)::setTrimEnabled)
        viewModel.trimRows.subscribe(view.findViewById<AdvancedGridLayout>(R.id.itemsGrid)::setTrimRows)
        view.findViewById<AdvancedGridLayout>(R.id.itemsGrid).isTrimmingPossible()
            .subscribe { viewModel.isTrimmingPossible.set(it) }
    }

}
