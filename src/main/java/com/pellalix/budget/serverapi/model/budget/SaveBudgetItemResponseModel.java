/*
 * Response returning the saved budget item in its result_model field.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.BudgetItemModel;

public class SaveBudgetItemResponseModel extends JSONModel {

    public BudgetItemModel result_model;
}
