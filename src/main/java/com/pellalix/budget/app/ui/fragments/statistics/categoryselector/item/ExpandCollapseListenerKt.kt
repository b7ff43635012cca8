/*
 * Provides the injection key through which CategorySelectorItemViewModel obtains its
 * ExpandCollapseListener instance.
 */
@file:JvmName("ExpandCollapseListenerKt")

package com.pellalix.budget.app.ui.fragments.statistics.categoryselector.item

import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

val expandCollapseListenerDescriptor: Descriptor<ExpandCollapseListener>
    = createDescriptor(ExpandCollapseListener::class, "")
