package com.pellalix.budget.app.system.component.modules

import com.pellalix.budget.app.system.component.AndroidContextDescriptor
import com.pellalix.budget.app.system.component.ColorBuilderProvider
import com.pellalix.budget.core.BeanFactory
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule

val ColorBuilderProviderDescriptor = createDescriptor<ColorBuilderProvider>()

val UiModule = declareModule {
    // Declared as factory, so every injection builds a new ColorBuilderProvider around the
    // injected Android context.
    factory(ColorBuilderProviderDescriptor) { ColorBuilderProvider(inject(AndroidContextDescriptor)) }

    // One BeanFactory is shared.
    single(BeanFactoryDescriptor) { BeanFactory() }
}
