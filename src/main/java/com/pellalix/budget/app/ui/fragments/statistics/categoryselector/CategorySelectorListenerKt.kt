/*
 * Descriptor for CategorySelectorListener, under which createBudgetItemSelectorViewModel registers
 * the caller's listener instance.
 */
@file:JvmName("CategorySelectorListenerKt")

package com.pellalix.budget.app.ui.fragments.statistics.categoryselector

import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

val categorySelectorListenerListenerDescriptor: Descriptor<CategorySelectorListener> = createDescriptor(CategorySelectorListener::class, "")
