/*
 * Loads a budget plan's total amounts for one transaction type through the business service in the
 * given bean context and wraps the returned list in a Result; callers fill both Request fields
 * before loading.
 */
package com.pellalix.budget.app.ui.fragments.planning.items;

import com.pellalix.budget.app.system.components.ui.loader.ILoader;
import com.pellalix.budget.businessobjects.info.BudgetPlanAmountInfo;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

import java.util.List;

class PlanningTotalAmountLoader implements ILoader<PlanningTotalAmountLoader.Request, PlanningTotalAmountLoader.Result> {

    static class Request {
        ID budgetPlanId;
        Integer transactionTypeId;
    }

    static class Result {
        List<BudgetPlanAmountInfo> amounts;
    }

    @Override
    public Result onLoadData(BeanContext beans, Request input) throws Exception {
        Result result = new Result();
        // Both request fields are passed through unchanged, so the plan and transaction type the
        // caller set decide which amounts come back.
        result.amounts = beans.getBusinessService().getBudgetPlanAmounts(input.budgetPlanId, input.transactionTypeId);
        return result;
    }

}
