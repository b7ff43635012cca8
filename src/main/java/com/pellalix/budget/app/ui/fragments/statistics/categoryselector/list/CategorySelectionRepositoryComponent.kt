/*
 * Builds the category tree for a statistics selector from the budget items that the items service
 * returns for one budget and transaction type. getSelectionItems makes the parentless items the
 * roots and recursively attaches each item's children, sorted by sortOrder, with levels counting
 * from 0. getSelectionItemsWithDirects then rewrites that tree so that every group, at any depth,
 * gets an extra first child that stands for the category alone.
 */
package com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.modules.dbBudgetItemsService
import com.pellalix.budget.core.id.ID
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem
import com.pellalix.budget.databaseservices.service.data.BudgetItemsService
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class CategorySelectionRepositoryComponent(context: Context) : Component(context), CategorySelectionRepository {

    private val service: BudgetItemsService = provider.inject(dbBudgetItemsService)

    /**
     * Returns only the root items, and deeper items are reached only through subItems. Every
     * nested lookup filters this same fetched list, so the service is queried once per call.
     */
    override fun getSelectionItems(budgetId: ID, transactionType: TransactionType, onlyActual: Boolean): List<CategorySelectionItem> {
        val budgetItems = service.getBudgetItems(budgetId, transactionType.id, onlyActual)
        return budgetItems
                .filter { it.parentId == null }
                .sortedBy { it.sortOrder }
                .map { it.toSelectable(budgetItems, 0) }
    }

    /**
     * Returns the children of parentId at the given depth, ordered by sortOrder. An empty result
     * makes the parent a Normal leaf.
     */
    private fun takeSubItems(list: List<BudgetItem>, parentId: ID, level: Int): List<CategorySelectionItem> {
        return list.filter { it.parentId == parentId }
                .sortedBy { it.sortOrder }
                .map { it.toSelectable(list, level) }
    }

    private fun BudgetItem.toSelectable(list: List<BudgetItem>, level: Int): CategorySelectionItem {
        val id = this.id
        // toSelectable and takeSubItems call each other to walk the whole subtree, one level
        // deeper at each step: a root at 0 has children at 1 and grandchildren at 2.
        val subItems = takeSubItems(list, id, level + 1)
        // type and expandable both follow from subItems: any child makes the item a Group, none
        // makes it Normal.
        return CategorySelectionItem(
                parentId = this.parentId,
                id = id,
                transactionType = TransactionType.of(this.transactionTypeId),
                name = this.name,
                expandable = subItems.isNotEmpty(),
                subItems = subItems,
                includeSubItems = true,
                level = level,
                type = if (subItems.isEmpty()) {
                    CategorySelectorType.Normal
                } else {
                    CategorySelectorType.Group
                },
                isExpanded = false
        )
    }

    override fun getSelectionItemsWithDirects(budgetId: ID, transactionType: TransactionType, onlyActual: Boolean): List<CategorySelectionItem> {
        return getSelectionItems(budgetId, transactionType, onlyActual).map { withDirects(it) }
    }

    /**
     * Leaves come back unchanged. For a level-0 group with children A and B, the result's subItems
     * are [its OnlyDirect copy at level 1, A, B], and A and B are processed the same way.
     */
    private fun withDirects(item: CategorySelectionItem): CategorySelectionItem {
        if (item.subItems.isEmpty()) {
            return item
        }
        // a group gets a leading entry standing for the category itself, without its sub-categories
        val list = mutableListOf<CategorySelectionItem>()
        val level = item.level + 1
        list.add(item.copy(
                expandable = false,
                subItems = emptyList(),
                includeSubItems = false,
                type = CategorySelectorType.OnlyDirect,
                level = level
        ))
        list.addAll(item.subItems.map { withDirects(it) })
        return item.copy(
                subItems = list,
                level = item.level
        )
    }

}
