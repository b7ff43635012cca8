/*
 * Request carrying the budget item to save in its save_model field.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.BudgetItemModel;

public class SaveBudgetItemRequestModel extends JSONModel {

    public BudgetItemModel save_model;
}
