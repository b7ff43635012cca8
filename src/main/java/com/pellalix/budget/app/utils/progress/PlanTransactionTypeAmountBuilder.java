/*
 * Builds a PlanProgressInfo, labelled with a plan name, from a list of per-currency plan amounts.
 * It uses the same two passes as the item builder: first rows with non-zero amounts, then a forced
 * row for the fallback currency when nothing was added.
 */
package com.pellalix.budget.app.utils.progress;

import com.pellalix.budget.app.ui.widget.planning.PlanProgressInfo;
import com.pellalix.budget.businessobjects.info.BudgetPlanAmountInfo;
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter;
import com.pellalix.budget.businessservices.api.BusinessService;

import java.util.List;

public class PlanTransactionTypeAmountBuilder extends AbstractAmountBuilder {
    private Integer forceCurrencyOnMiss;
    private final String name;

    /**
     * The formatter comes either from the business service or straight from the caller; the plan
     * name becomes the table label.
     */
    public PlanTransactionTypeAmountBuilder(BusinessService businessService, String planName) {
        super(businessService);
        this.name = planName;
    }

    public PlanTransactionTypeAmountBuilder(AmountFormatter amountFormatter, String planName) {
        super(amountFormatter);
        this.name = planName;
    }

    /**
     * Show at least one row, even all of them have zero-values
     */
    public void setForceCurrencyOnMiss(Integer currencyId) {
        forceCurrencyOnMiss = currencyId;
    }

    public PlanProgressInfo format(Float progress, List<BudgetPlanAmountInfo> amounts) {
        PlanProgressInfo planProgressInfo = new PlanProgressInfo(name);

        boolean anyInserted = false;

        for (BudgetPlanAmountInfo amount : amounts) {
            // The |= operator evaluates addTableAmount for every amount, so each qualifying
            // currency gets its own row.
            anyInserted |= addTableAmount(planProgressInfo, progress, amount, false);
        }

        // An empty list adds nothing in either pass, which leaves the table with no rows.
        if (!anyInserted) {
            if (forceCurrencyOnMiss != null) {
                for (BudgetPlanAmountInfo amount : amounts) {
                    if (amount.getCurrencyId() == forceCurrencyOnMiss) {
                        addTableAmount(planProgressInfo, progress, amount, true);
                    }
                }
            }
        }

        return planProgressInfo;
    }

    /**
     * Adds data to planProgressInfo
     *
     * @return false when no row was added
     */
    private boolean addTableAmount(PlanProgressInfo planProgressInfo, Float progressValue,
                                   BudgetPlanAmountInfo amount, boolean addEmptyIfMiss) {
        AmountSpec amountSpec = new AmountSpec(planProgressInfo);
        // Every row here carries the progress value. The planned amount is the sum over plan
        // items, and the actual amount is the sum over transactions.
        amountSpec.progress = progressValue;

        amountSpec.currencyId = amount.getCurrencyId();
        amountSpec.planned = amount.getSumItemsAmount();
        amountSpec.actual = amount.getSumTransactionsAmount();

        return addTableAmount(amountSpec, addEmptyIfMiss);
    }
}
