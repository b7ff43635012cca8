/*
 * Response returning the saved budget as a full budget model.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.BudgetModel;

public class SaveBudgetResponseModel extends JSONModel {


    public BudgetModel result_model;
}
