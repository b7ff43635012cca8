/*
 * Response wrapping the single budget item found by its ID.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.BudgetItemModel;

public class GetBudgetItemByIdResponseModel extends JSONModel {

    public BudgetItemModel budget_item;
}
