/*
 * Read-only contract exposing budget plan item progress rows as an entity.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import net.dalronix.core.component.entity.Entity

interface PlanItemsRepository {

    val data: Entity<List<BudgetPlanItemInfo>>

}
