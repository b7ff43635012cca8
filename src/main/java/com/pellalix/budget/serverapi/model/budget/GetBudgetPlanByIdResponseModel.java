/*
 * Response wrapping the single budget plan found by its ID.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.BudgetPlanModel;

public class GetBudgetPlanByIdResponseModel extends JSONModel {

    public BudgetPlanModel budget_plan;
}
