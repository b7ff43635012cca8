/*
 * Response listing budget items; the @Type annotation gives the element class that erasure removes
 * from the generic list type.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;
import com.pellalix.budget.serverapi.model.common.BudgetItemModel;

public class GetBudgetItemsResponseModel extends JSONModel {

    @Type(BudgetItemModel.class)
    public JSONList<BudgetItemModel> budget_items;
}
