/*
 * Turns the PlanItemProgress marker into the header view model. The marker serves as its own id.
 * Creation delegates to createPlanItemProgressViewModel with the parent context. Updates do
 * nothing, because the marker carries no data that could change.
 */
package com.pellalix.budget.app.ui.fragments.overview.subpages

import com.pellalix.budget.app.ui.fragments.overview.subpages.title.PlanItemProgressViewModel
import com.pellalix.budget.app.ui.fragments.overview.subpages.title.createPlanItemProgressViewModel
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder

internal class PlanItemProgressBuilder : ViewModelBuilder<PlanItemProgress, PlanItemProgress, PlanItemProgressViewModel> {

    override fun getId(item: PlanItemProgress): PlanItemProgress {
        return item
    }

    override fun onCreateViewModel(parent: Context, item: PlanItemProgress): PlanItemProgressViewModel {
        return createPlanItemProgressViewModel(parent)
    }

    override fun onUpdateViewModel(viewModel: PlanItemProgressViewModel, newItem: PlanItemProgress) {
    }

}
