/*
 * Response returning the saved plan amount in its result_model field.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.BudgetPlanAmountModel;

public class SaveBudgetPlanAmountResponseModel extends JSONModel {

    public BudgetPlanAmountModel result_model;
}
