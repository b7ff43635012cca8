/*
 * Response with the single plan item amount matched by those three keys.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.BudgetPlanItemAmountModel;

public class GetBudgetPlanItemAmountByKeysResponseModel extends JSONModel {

    public BudgetPlanItemAmountModel amount;
}
