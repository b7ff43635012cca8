/*
 * Builds the view model for one budget item's overview page. A child TransactionsListContext
 * receives the plan id, item id, transaction type and progress type. An OverviewItemViewModel is
 * then created on that context, and a transaction filter is built from the same values. The
 * progress type decides whether transactions of sub-items are included.
 */
package com.pellalix.budget.app.ui.fragments.overview.subpages

import com.pellalix.budget.app.data.domain.BudgetItemID
import com.pellalix.budget.app.data.domain.BudgetPlanID
import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.budgetItemIdDescriptor
import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.system.component.budgetPlanIdDescriptor
import com.pellalix.budget.app.system.component.transactionTypeDescriptor
import com.pellalix.budget.app.system.component.params.PlanItemProgressType
import com.pellalix.budget.app.ui.fragments.transactions.list.vm.TransactionsListContext
import com.pellalix.budget.app.ui.fragments.transactions.list.vm.TransactionsListFilter
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModel

fun createOverviewItemViewModel(
        parent: Context,
        budgetPlanId: BudgetPlanID,
        transactionType: TransactionType,
        budgetItemId: BudgetItemID,
        progressType: PlanItemProgressType
): ViewModel {
    // The values are registered in the child context so that anything created from it can inject
    // them instead of receiving them as arguments.
    val transactionsContext = TransactionsListContext(parent).apply {
        provider.addInstance(budgetItemIdDescriptor, budgetItemId)
        provider.addInstance(budgetPlanIdDescriptor, budgetPlanId)
        provider.addInstance(transactionTypeDescriptor, transactionType)
        provider.addInstance(PlanItemProgressType::class, progressType)
    }
    // This when expression must be exhaustive, so any new progress type has to be mapped here.
    // IncludeSubItems gives true and OnlyDirect gives false.
    val includeSubItems = when (progressType) {
        PlanItemProgressType.IncludeSubItems -> true
        PlanItemProgressType.OnlyDirect -> false
    }
    return OverviewItemViewModel(transactionsContext).apply {
        // The budget id is not a parameter. It is injected, so the parent context chain must
        // provide budgetIdDescriptor.
        setFilter(transactionsContext.provider.inject(budgetIdDescriptor).let { budgetId ->
            TransactionsListFilter(
                    budgetId = budgetId,
                    budgetItemId = budgetItemId.value,
                    includeSubItems = includeSubItems,
                    transactionTypeId = transactionType.id
            )
        })
    }
}
