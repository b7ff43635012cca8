/*
 * Declares the dependency-injection descriptor through which GraphRepositoryComponent injects its
 * TimeMetricRepository.
 */
@file:JvmName("TimeMetricRepositoryKt")

package com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component

import net.dalronix.core.component.di.createDescriptor

val timeMetricRepositoryDescriptor = createDescriptor<TimeMetricRepository>()
