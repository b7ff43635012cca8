/*
 * Builds the dependency-injection descriptor for StatisticsPlanSelectionHolder from its class, and
 * the JvmName annotation names the generated Java facade class.
 */
@file:JvmName("StatisticsPlanSelectionHolderKt")

package com.pellalix.budget.app.ui.fragments.statistics.selection.plan

import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

val statisticsPlanSelectionHolderDescriptor: Descriptor<StatisticsPlanSelectionHolder> =
    StatisticsPlanSelectionHolder::class.createDescriptor()
