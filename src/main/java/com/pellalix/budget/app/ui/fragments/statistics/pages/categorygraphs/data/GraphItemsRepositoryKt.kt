/*
 * Declares the injection descriptor under which the GraphItemsRepository is provided to callers.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data

import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

val graphItemsRepositoryDescriptor: Descriptor<GraphItemsRepository> =
    createDescriptor<GraphItemsRepository>()
