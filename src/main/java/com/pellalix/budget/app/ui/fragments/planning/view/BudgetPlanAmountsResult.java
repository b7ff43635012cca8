/*
 * Holds the two amount lists produced by one load, keeping expense and income amounts apart.
 */
package com.pellalix.budget.app.ui.fragments.planning.view;

import com.pellalix.budget.businessobjects.info.BudgetPlanAmountInfo;

import java.util.List;

public class BudgetPlanAmountsResult {
    List<BudgetPlanAmountInfo> expenseAmounts;
    List<BudgetPlanAmountInfo> incomeAmounts;
}
