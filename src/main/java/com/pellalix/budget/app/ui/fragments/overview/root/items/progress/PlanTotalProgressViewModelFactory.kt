/*
 * Creates the view model inside a new PlanTotalProgressContext built from the parent, which lets
 * the view model inject the transaction type.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.progress

import com.pellalix.budget.app.data.domain.TransactionType

import net.dalronix.core.component.context.Context

fun createPlanTotalProgressView(parent: Context, transactionType: TransactionType): PlanTotalProgressViewModel {
    return PlanTotalProgressViewModel(
        context = PlanTotalProgressContext(parent, transactionType)
    )
}
