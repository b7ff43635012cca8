/*
 * Response returning the saved budget plan in its result_model field.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.BudgetPlanModel;

public class SaveBudgetPlanResponseModel extends JSONModel {

    public BudgetPlanModel result_model;
}
