/*
 * Dependency descriptor used to inject a PlanItemsRepository.
 */
@file:JvmName("PlanItemsRepositoryKt")

package com.pellalix.budget.app.ui.fragments.overview.data

import net.dalronix.core.component.di.createDescriptor

val planItemsRepositoryDescriptor = createDescriptor<PlanItemsRepository>()
