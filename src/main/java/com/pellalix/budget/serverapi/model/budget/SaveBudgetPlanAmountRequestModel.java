/*
 * Request carrying the plan amount to save in its save_model field.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.BudgetPlanAmountModel;

public class SaveBudgetPlanAmountRequestModel extends JSONModel {

    public BudgetPlanAmountModel save_model;
}
