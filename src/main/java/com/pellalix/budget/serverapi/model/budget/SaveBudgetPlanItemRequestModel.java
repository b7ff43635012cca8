/*
 * Request to save one budget item's planned amounts within a plan: a list of currency ID and
 * BigDecimal amount pairs, plus a version time held as a Long; its fields have package access.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;

import java.math.BigDecimal;

public class SaveBudgetPlanItemRequestModel extends JSONModel {

    ID BudgetItemId;
    ID BudgetPlanId;

    @Type(PlannedAmountModel.class)
    JSONList<PlannedAmountModel> PlannedAmounts;

    Long VersionTime;


    public final static class PlannedAmountModel extends JSONModel
    {
        Integer CurrencyId;
        BigDecimal Amount;
    }


}
