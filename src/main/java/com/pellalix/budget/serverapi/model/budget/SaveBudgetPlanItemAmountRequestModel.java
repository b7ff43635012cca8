/*
 * Request carrying the plan item amount to save in its save_model field.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.BudgetPlanItemAmountModel;

public class SaveBudgetPlanItemAmountRequestModel extends JSONModel {

    public BudgetPlanItemAmountModel save_model;
}
