/*
 * Dependency module for the category selector, added to each selector context by
 * createBudgetItemSelectorViewModel; it registers a factory that builds a
 * CategorySelectionRepositoryComponent from providedContext() whenever
 * CategorySelectionRepositoryDescriptor is resolved.
 */
@file:JvmName("CategorySelectorModuleKt")

package com.pellalix.budget.app.ui.fragments.statistics.categoryselector

import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list.CategorySelectionRepositoryComponent
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list.CategorySelectionRepositoryDescriptor
import net.dalronix.core.component.di.ModuleDefinition
import net.dalronix.core.component.di.declareModule

val CategorySelectorModule: ModuleDefinition = declareModule {
    factory(CategorySelectionRepositoryDescriptor) {
        CategorySelectionRepositoryComponent(providedContext())
    }
}
