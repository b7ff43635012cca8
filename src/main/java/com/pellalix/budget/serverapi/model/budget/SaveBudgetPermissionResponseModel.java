/*
 * Response returning the saved budget permission in its result_model field.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.BudgetPermissionModel;

public class SaveBudgetPermissionResponseModel extends JSONModel {

    public BudgetPermissionModel result_model;
}
