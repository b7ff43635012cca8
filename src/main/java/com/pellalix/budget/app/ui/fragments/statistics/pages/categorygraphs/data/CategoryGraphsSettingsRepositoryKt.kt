/*
 * Declares the injection descriptor through which components obtain the
 * ItemGraphsSettingsRepository, as GraphItemsRepositoryComponent does.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data

import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

val itemGraphsSettingsRepositoryDescriptor: Descriptor<ItemGraphsSettingsRepository> =
    createDescriptor<ItemGraphsSettingsRepository>()
