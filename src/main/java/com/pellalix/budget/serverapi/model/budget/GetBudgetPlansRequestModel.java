/*
 * Request for the plans of one budget, given its ID.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

public class GetBudgetPlansRequestModel extends JSONModel {

    public ID budget_id;
}
