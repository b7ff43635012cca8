/*
 * Descriptor keyed on the SelectedBudget interface, so callers inject whichever implementation is
 * bound.
 */
@file:JvmName("SelectedBudgetKt")

package com.pellalix.budget.mvvm

import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

val selectedBudgetDescriptor: Descriptor<SelectedBudget> = createDescriptor(SelectedBudget::class)
