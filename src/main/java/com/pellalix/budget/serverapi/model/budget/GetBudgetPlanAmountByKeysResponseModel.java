/*
 * Response with the single plan amount matched by those three keys.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.BudgetPlanAmountModel;

public class GetBudgetPlanAmountByKeysResponseModel extends JSONModel {

    public BudgetPlanAmountModel amount;
}
