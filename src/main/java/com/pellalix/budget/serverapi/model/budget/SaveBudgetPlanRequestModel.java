/*
 * Request carrying the budget plan to save in its save_model field.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.BudgetPlanModel;

public class SaveBudgetPlanRequestModel extends JSONModel {

    public BudgetPlanModel save_model;
}
