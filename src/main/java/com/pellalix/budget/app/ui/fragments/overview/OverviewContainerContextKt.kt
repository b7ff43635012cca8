/*
 * Declares how the overview screen's repositories are created inside the scope that
 * OverviewContainerContext sets up. The root repository is registered with single and built from
 * definitionContext(). Each data repository is registered with factory and built from
 * providedContext().
 */
package com.pellalix.budget.app.ui.fragments.overview

import com.pellalix.budget.app.ui.fragments.overview.data.LastTransactionsRepositoryComponent
import com.pellalix.budget.app.ui.fragments.overview.data.MostUsedAccountsRepositoryComponent
import com.pellalix.budget.app.ui.fragments.overview.data.PlanTotalInfoRepositoryComponent
import com.pellalix.budget.app.ui.fragments.overview.data.PlanTotalProgressRepository
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.InvitationsRepositoryComponent
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.invitationsRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.overview.data.lastTransactionsRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.overview.data.mostUsedAccountsRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.overview.data.planTotalInfoRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.overview.data.planTotalProgressRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.overview.root.OverviewRepository
import com.pellalix.budget.app.ui.fragments.overview.root.OverviewRepositoryComponent
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule

/**
 * Lookup key for the root overview repository. It has no visibility modifier, so it is public, and
 * code elsewhere can resolve the repository from any context that installed OverviewModule.
 */
val overviewRepositoryDescriptor = createDescriptor<OverviewRepository>()

internal val OverviewModule = declareModule {
    single(overviewRepositoryDescriptor) {
        OverviewRepositoryComponent(definitionContext())
    }
    // Each factory entry pairs a descriptor with the component that implements it. A new
    // repository needs both a descriptor, like the ones imported from the data package, and an
    // entry here.
    factory(planTotalInfoRepositoryDescriptor) {
        PlanTotalInfoRepositoryComponent(providedContext())
    }
    factory(mostUsedAccountsRepositoryDescriptor) {
        MostUsedAccountsRepositoryComponent(providedContext())
    }
    factory(lastTransactionsRepositoryDescriptor) {
        LastTransactionsRepositoryComponent(providedContext())
    }
    factory(invitationsRepositoryDescriptor) {
        InvitationsRepositoryComponent(providedContext())
    }
    factory(planTotalProgressRepositoryDescriptor) {
        PlanTotalProgressRepository(providedContext())
    }
}
