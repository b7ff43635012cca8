/*
 * Request carrying the budget permission to save in its save_model field.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.BudgetPermissionModel;

public class SaveBudgetPermissionRequestModel extends JSONModel {

    public BudgetPermissionModel save_model;
}
