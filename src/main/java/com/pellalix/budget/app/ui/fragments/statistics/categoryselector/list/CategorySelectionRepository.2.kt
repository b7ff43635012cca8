package com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list

import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

/**
 * The list view model injects the repository by this descriptor, so the implementation must be
 * registered under the same one.
 */
val CategorySelectionRepositoryDescriptor: Descriptor<CategorySelectionRepository>
        = createDescriptor(CategorySelectionRepository::class, "")
