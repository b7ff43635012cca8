/*
 * Response with a list of budgets and, beside it, a list of budget permissions; the two are
 * sibling collections rather than nested.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;
import com.pellalix.budget.serverapi.model.common.BudgetModel;
import com.pellalix.budget.serverapi.model.common.BudgetPermissionModel;

public class GetBudgetsResponseModel extends JSONModel {

    @Type(BudgetModel.class)
    public JSONList<BudgetModel> budgets;

    /**
     * Permissions travel as their own list next to the budgets.
     */
    @Type(BudgetPermissionModel.class)
    public JSONList<BudgetPermissionModel> budget_permissions;
}
