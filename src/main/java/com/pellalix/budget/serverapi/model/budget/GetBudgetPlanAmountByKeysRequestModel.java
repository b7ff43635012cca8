/*
 * Request for one plan amount, keyed by plan ID, transaction type ID and currency ID.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

public class GetBudgetPlanAmountByKeysRequestModel extends JSONModel {

    public ID budget_plan_id;
    public Integer transaction_type_id;
    public Integer currency_id;
}
