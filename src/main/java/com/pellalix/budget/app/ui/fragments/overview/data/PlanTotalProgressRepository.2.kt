package com.pellalix.budget.app.ui.fragments.overview.data

import net.dalronix.core.component.di.createDescriptor

/**
 * Descriptor used to look up or provide a PlanTotalProgressRepository through dependency
 * injection.
 */
val planTotalProgressRepositoryDescriptor = createDescriptor<PlanTotalProgressRepository>()
