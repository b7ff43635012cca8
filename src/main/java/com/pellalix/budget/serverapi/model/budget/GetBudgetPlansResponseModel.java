/*
 * Response listing budget plans, with @Type naming the element class that erasure removes from the
 * list.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;
import com.pellalix.budget.serverapi.model.common.BudgetPlanModel;

public class GetBudgetPlansResponseModel extends JSONModel {

    @Type(BudgetPlanModel.class)
    public JSONList<BudgetPlanModel> budget_plans;
}
