@file:JvmName("BudgetPlanServiceKt")

package com.pellalix.budget.app.data.repository

/**
 * Lookup key for BudgetPlanService; RepositoryServiceModule binds it to a factory.
 */
val BudgetPlanServiceDescriptor =
    net.dalronix.core.component.di.createDescriptor(BudgetPlanService::class, "")
