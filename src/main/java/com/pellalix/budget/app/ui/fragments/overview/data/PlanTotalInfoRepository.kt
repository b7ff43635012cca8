/*
 * Contract for a component that exposes the current plan progress as an observable value.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.ui.widget.planning.PlanProgressInfo

import net.dalronix.core.component.entity.Entity

interface PlanTotalInfoRepository {
    /**
     * Observable plan progress, shared through planTotalInfoRepositoryDescriptor.
     */
    val data: Entity<PlanProgressInfo>
}
