/*
 * Request for one budget item, looked up by its ID.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

public class GetBudgetItemByIdRequestModel extends JSONModel {

    public ID budget_item_id;
}
