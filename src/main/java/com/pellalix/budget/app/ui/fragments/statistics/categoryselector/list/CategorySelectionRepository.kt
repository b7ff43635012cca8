/*
 * Supplies lists of selector items for one budget and transaction type, with a flag to limit them
 * to actual ones. It also declares the descriptor used to inject an implementation.
 */
package com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.core.id.ID
import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

interface CategorySelectionRepository {

    fun getSelectionItems(
        budgetId: ID,
        transactionType: TransactionType,
        onlyActual: Boolean
    ): List<CategorySelectionItem>

    /**
     * Takes the same inputs as getSelectionItems and returns the same item type.
     */
    fun getSelectionItemsWithDirects(
        budgetId: ID,
        transactionType: TransactionType,
        onlyActual: Boolean
    ): List<CategorySelectionItem>

}

/**
 * Consumers resolve the repository through this descriptor instead of constructing it.
 */
val CategorySelectionRepositoryDescriptor: Descriptor<CategorySelectionRepository>
        = createDescriptor(CategorySelectionRepository::class, "")
