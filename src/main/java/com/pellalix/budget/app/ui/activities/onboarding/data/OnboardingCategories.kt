/*
 * Turns the expense and income category trees into one flat list of budget items and submits them
 * as a single new budget. The budget gets a freshly generated id and the given name.
 */
package com.pellalix.budget.app.ui.activities.onboarding.data

import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.businessservices.businessdto.BudgetItemUpdate
import com.pellalix.budget.businessservices.businessdto.SaveFullBudgetDto
import com.pellalix.budget.businessservices.ex.RemoteException
import com.pellalix.budget.core.id.ID

class OnboardingCategories(
    val expenses: List<Category>,
    val incomes: List<Category>
) {
    fun saveAsBudget(businessService: BusinessService, name: String) {
        val dto = SaveFullBudgetDto()
        val budgetId = businessService.generateId()
        dto.budgetId = budgetId
        dto.budgetName = name
        val items = mutableListOf<BudgetItemUpdate>()
        // Both trees start as top-level items with no parent. Expenses use type 1 and incomes type
        // 2, and expense items come first in the list.
        createCategories(
            businessService = businessService,
            budgetId = budgetId,
            parentCategoryId = null,
            type = 1,
            data = expenses,
            target = items
        )

        createCategories(
            businessService = businessService,
            budgetId = budgetId,
            parentCategoryId = null,
            type = 2,
            data = incomes,
            target = items
        )
        // A single createNewBudgetWithItems call creates the budget together with every item.
        dto.budgetItems = items
        businessService.createNewBudgetWithItems(dto)
    }

    /**
     * Walks the tree depth-first and adds each item before its children, so a parent always
     * precedes its descendants in target. sortOrder counts from 0 among siblings, and each
     * generated id becomes the parentId for that category's children. For example,
     * [Food[Groceries, Cafe], Transport] yields Food 0 (no parent), Groceries 0 and Cafe 1 (parent
     * Food), then Transport 1 (no parent). An empty children list ends the recursion.
     */
    @Throws(RemoteException::class)
    private fun createCategories(
        businessService: BusinessService,
        budgetId: ID,
        parentCategoryId: ID?,
        type: Int,
        data: List<Category>,
        target: MutableList<BudgetItemUpdate>
    ) {
        data.forEachIndexed { index, category ->
            val categoryId = businessService.generateId()
            val budgetItem = BudgetItemUpdate()
            budgetItem.budgetId = budgetId
            budgetItem.typeId = type
            budgetItem.id = categoryId
            budgetItem.parentId = parentCategoryId
            budgetItem.isActual = true
            budgetItem.name = category.name
            budgetItem.sortOrder = index
            target.add(budgetItem)
            createCategories(
                businessService = businessService,
                budgetId = budgetId,
                parentCategoryId = categoryId,
                type = type,
                data = category.children,
                target = target
            )
        }
    }

}
