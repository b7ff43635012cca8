/*
 * Defines the dependency-injection keys under which the statistics repository and the observable
 * statistics selection entity are registered and injected.
 */
@file:JvmName("StatisticsRepositoryKt")

package com.pellalix.budget.app.ui.fragments.statistics.data

import com.pellalix.budget.app.ui.fragments.statistics.common.settings.StatisticsSelection

import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.entity.Entity

val statisticsRepositoryDescriptor = createDescriptor<StatisticsRepository>()

val statisticsSelectionDescriptor = createDescriptor<Entity<StatisticsSelection>>()
