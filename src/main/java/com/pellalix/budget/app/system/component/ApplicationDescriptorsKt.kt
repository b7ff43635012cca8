/*
 * Descriptor key used to register the UiConfiguration instance and to look it up from a provider.
 */
package com.pellalix.budget.app.system.component

import net.dalronix.core.component.di.createDescriptor

val UiConfigurationDescriptor = createDescriptor<UiConfiguration>()
