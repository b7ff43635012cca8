/*
 * Descriptor that identifies BudgetPlanProgressService for injection through the component
 * provider.
 */
@file:JvmName("BudgetPlanProgressServiceKt")

package com.pellalix.budget.app.ui.fragments.overview.data

import net.dalronix.core.component.di.createDescriptor

val budgetPlanProgressServiceDescriptor = createDescriptor<BudgetPlanProgressService>()
