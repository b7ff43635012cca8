/*
 * Builds a PlanItemProgressViewModel inside a new PlanItemProgressContext that wraps the given
 * parent context.
 */
@file:JvmName("PlanItemProgressViewModelKt")

package com.pellalix.budget.app.ui.fragments.overview.subpages.title

import net.dalronix.core.component.context.Context

fun createPlanItemProgressViewModel(parent: Context): PlanItemProgressViewModel {
    val context = PlanItemProgressContext(parent)
    return PlanItemProgressViewModel(context)
}
