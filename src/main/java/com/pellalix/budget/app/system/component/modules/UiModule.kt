/*
 * Registers a ColorBuilderProvider and a BeanFactory for the UI layer.
 */
package com.pellalix.budget.app.system.component.modules

import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.ColorBuilderProvider
import com.pellalix.budget.core.BeanFactory
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule

val colorBuilderProviderDescriptor = createDescriptor<ColorBuilderProvider>()

val uiModule = declareModule {
    // Registered with factory and built from the instance behind androidContextDescriptor, which
    // must be resolvable when a provider is requested.
    factory(colorBuilderProviderDescriptor) { ColorBuilderProvider(inject(androidContextDescriptor)) }

    // Registered with single and takes no dependencies.
    single(BeanFactoryDescriptor) { BeanFactory() }
}
