/*
 * Loads the planned expense and income amounts of one budget plan. It queries the business service
 * twice with the same plan id, once per planned transaction type, and packs both lists into one
 * result.
 */
package com.pellalix.budget.app.ui.fragments.planning.view;

import com.pellalix.budget.app.system.components.ui.loader.ILoader;
import com.pellalix.budget.common.Spec;
import com.pellalix.budget.core.BeanContext;

public class BudgetPlanAmountsLoader implements ILoader<BudgetPlanAmountsRequest, BudgetPlanAmountsResult> {

    @Override
    public BudgetPlanAmountsResult onLoadData(BeanContext beanContext, BudgetPlanAmountsRequest request) throws Exception {
        BudgetPlanAmountsResult result = new BudgetPlanAmountsResult();

        // The two queries run one after the other, so an exception from either propagates and no
        // partial result is returned.
        result.expenseAmounts = beanContext.getBusinessService().getBudgetPlanAmounts(request.budgetPlanId, Spec.PlannedTransactionType.Expense.transactionTypeId);
        result.incomeAmounts = beanContext.getBusinessService().getBudgetPlanAmounts(request.budgetPlanId, Spec.PlannedTransactionType.Income.transactionTypeId);

        return result;
    }

}
