@file:JvmName("BudgetPlanServiceKt")

package com.pellalix.budget.app.data.repository

/**
 * Lookup key for BudgetPlanService; repositoryServiceModule binds it to a factory.
 */
val budgetPlanServiceDescriptor =
    net.dalronix.core.component.di.createDescriptor(BudgetPlanService::class, "")
