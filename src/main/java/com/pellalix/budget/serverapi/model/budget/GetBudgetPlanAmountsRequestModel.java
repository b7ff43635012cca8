/*
 * Request for the amounts of one budget plan, given its ID.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

public class GetBudgetPlanAmountsRequestModel extends JSONModel {

    public ID budget_plan_id;
}
