/*
 * Descriptor keyed on GlobalEventsComponent's class, used to look up the shared event component.
 */
@file:JvmName("GlobalEventsComponentKt")

package com.pellalix.budget.mvvm

import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

val globalEventsComponentDescriptor: Descriptor<GlobalEventsComponent> =
    createDescriptor(GlobalEventsComponent::class)
