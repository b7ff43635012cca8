/*
 * Sets up the dependency context for plan total progress. It is a child `ViewModelContext` of the
 * given parent that registers the chosen transaction type as an instance and adds the
 * total-progress and plan-items-progress modules. The transaction type is fixed when the context
 * is built, so a different type needs a new context.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.progress

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.transactionTypeDescriptor
import com.pellalix.budget.app.ui.fragments.overview.common.planitems.planItemsProgressModule
import com.pellalix.budget.app.ui.fragments.overview.data.totalPlanProgressModule
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

public class PlanTotalProgressContext(
    parent: Context,
    transactionType: TransactionType
) : ViewModelContext(parent) {

    init {
        provider.addInstance(transactionTypeDescriptor, transactionType)
        provider.addModule(totalPlanProgressModule)
        provider.addModule(planItemsProgressModule)
    }

}
