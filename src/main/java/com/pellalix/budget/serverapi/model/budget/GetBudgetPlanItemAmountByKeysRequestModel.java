/*
 * Request for one item amount, keyed by plan ID, budget item ID and currency ID.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

public class GetBudgetPlanItemAmountByKeysRequestModel extends JSONModel {

    public ID budget_plan_id;
    public ID budget_item_id;
    public Integer currency_id;
}
