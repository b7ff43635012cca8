/*
 * Exposes the statistics and budget items services of one DatabaseService under their own
 * descriptors, so callers can resolve either service without going through the DatabaseService
 * themselves.
 */
package com.pellalix.budget.app.system.component.modules

import com.pellalix.budget.databaseservices.service.DatabaseService
import com.pellalix.budget.databaseservices.service.data.BudgetItemsService
import com.pellalix.budget.databaseservices.service.data.StatisticsService
import net.dalronix.core.component.di.ObjectBuilderContext
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule

val dbStatisticsServiceDescriptor = createDescriptor<StatisticsService>()

val dbBudgetItemsService = createDescriptor<BudgetItemsService>()

val databaseServiceModule = declareModule {
    // Both lambdas call database(), so databaseServiceDescriptor has to be resolvable before
    // either service is requested.
    single(dbStatisticsServiceDescriptor) { database().statisticsService }
    single(dbBudgetItemsService) { database().budgetItemsService }
}


/**
 * Shared by both registrations above.
 */
private fun ObjectBuilderContext.database(): DatabaseService {
    return inject(databaseServiceDescriptor)
}
