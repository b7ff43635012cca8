/*
 * Builds a PlanProgressInfo for one budget item, with one row per currency in the item's text
 * amounts. The first pass adds only rows with a non-zero planned or actual amount. When no row
 * qualifies and a fallback currency is set, a second pass forces a row for that currency. The
 * setters switch options on and cannot switch them off, so call them before build.
 */
package com.pellalix.budget.app.utils.progress;

import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItemAmount;
import com.pellalix.budget.app.ui.widget.planning.PlanProgressInfo;
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.ex.RemoteException;

public class PlanItemAmountBuilder extends AbstractAmountBuilder {
    private final BusinessService businessService;
    private boolean onlyDirect = false;
    private boolean showFullName = false;
    private Integer forceCurrencyOnMiss;

    public PlanItemAmountBuilder(BusinessService businessService, AmountFormatter amountFormatter) {
        super(amountFormatter);
        this.businessService = businessService;
    }

    /**
     * Show at least one row, even all of them have zero-values
     */
    public void setForceCurrencyOnMiss(Integer currencyId) {
        forceCurrencyOnMiss = currencyId;
    }

    public void setOnlyDirect() {
        this.onlyDirect = true;
    }

    public void setShowFullName() {
        this.showFullName = true;
    }

    public PlanProgressInfo build(Float progress, ListBudgetItem item) {
        String label;

        // The full name with parents comes from the business service; if that call throws
        // RemoteException, the plain item name is used.
        if (showFullName) {
            try {
                label = businessService.getBudgetItemNameWithParentsDirect(item.getKey());
            } catch (RemoteException error) {
                label = item.getName();
            }
        } else {
            label = item.getName();
        }

        PlanProgressInfo planProgressInfo = new PlanProgressInfo(label);

        boolean anyInserted = false;

        for (ListBudgetItemAmount textAmount : item.getAmountsText()) {
            // The |= operator still calls addTableAmount for every currency while remembering
            // whether any row was added.
            anyInserted |= addTableAmount(planProgressInfo, progress, item, textAmount, false);
        }

        if (!anyInserted) {
            if (forceCurrencyOnMiss != null) {
                // Runs only when the first pass added nothing. The forced call adds a row even for
                // null or zero amounts, for each text amount whose currency matches.
                for (ListBudgetItemAmount textAmount : item.getAmountsText()) {
                    if (textAmount.getCurrencyId() == forceCurrencyOnMiss) {
                        addTableAmount(planProgressInfo, progress, item, textAmount, true);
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
    private boolean addTableAmount(PlanProgressInfo planProgressInfo, Float progressValue, ListBudgetItem item,
                                   ListBudgetItemAmount textAmount, boolean addEmptyIfMiss) {
        AmountSpec amountSpec = new AmountSpec(planProgressInfo);

        // Only frequently used items carry the progress value; for all other items the row gets
        // null progress.
        if (item.isUsedFrequently()) {
            amountSpec.progress = progressValue;
        }

        amountSpec.currencyId = textAmount.getCurrencyId();
        // onlyDirect limits the amounts to the item itself; otherwise sums that include its
        // children are used.
        if (onlyDirect) {
            amountSpec.planned = item.getPlannedAmount(textAmount.getCurrencyId());
            amountSpec.actual = item.getActualAmount(textAmount.getCurrencyId());
        } else {
            amountSpec.planned = item.getPlannedAmountSumWithChildren(textAmount.getCurrencyId());
            amountSpec.actual = item.getActualAmountSumWithChildren(textAmount.getCurrencyId());
        }

        return addTableAmount(amountSpec, addEmptyIfMiss);
    }

}
