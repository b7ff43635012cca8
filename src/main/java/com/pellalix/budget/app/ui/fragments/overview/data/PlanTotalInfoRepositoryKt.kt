/*
 * Declares the descriptor under which PlanTotalInfoRepository is injected; JvmName fixes the
 * generated Java class name.
 */
@file:JvmName("PlanTotalInfoRepositoryKt")

package com.pellalix.budget.app.ui.fragments.overview.data

import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

val planTotalInfoRepositoryDescriptor: Descriptor<PlanTotalInfoRepository> =
    createDescriptor(PlanTotalInfoRepository::class, "")
