/*
 * Dependency-injection descriptor under which a CategorySelectionRouter implementation is
 * registered and looked up.
 */
@file:JvmName("CategorySelectionRouterKt")

package com.pellalix.budget.app.ui.fragments.statistics.categoryselector

import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

val categorySelectionRouterDescriptor: Descriptor<CategorySelectionRouter> = createDescriptor(CategorySelectionRouter::class, "")
