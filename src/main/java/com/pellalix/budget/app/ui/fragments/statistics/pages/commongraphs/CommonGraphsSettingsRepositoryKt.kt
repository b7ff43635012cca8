/*
 * Publishes the DI descriptor under which a CommonGraphsSettingsRepository is provided and
 * injected.
 */
@file:JvmName("CommonGraphsSettingsRepositoryKt")

package com.pellalix.budget.app.ui.fragments.statistics.pages.commongraphs

import net.dalronix.core.component.di.createDescriptor

val commonGraphsSettingsRepositoryDescriptor = createDescriptor<CommonGraphsSettingsRepository>()
