/*
 * Response returning the saved plan item amount in its result_model field.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.BudgetPlanItemAmountModel;

public class SaveBudgetPlanItemAmountResponseModel extends JSONModel {

    public BudgetPlanItemAmountModel result_model;
}
