/*
 * Response with two separate lists for a plan: plan-level amounts and per-item amounts.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;
import com.pellalix.budget.serverapi.model.common.BudgetPlanAmountModel;
import com.pellalix.budget.serverapi.model.common.BudgetPlanItemAmountModel;

public class GetBudgetPlanAmountsResponseModel extends JSONModel {

    @Type(BudgetPlanAmountModel.class)
    public JSONList<BudgetPlanAmountModel> budget_plan_amounts;

    @Type(BudgetPlanItemAmountModel.class)
    public JSONList<BudgetPlanItemAmountModel> budget_plan_item_amounts;
}
