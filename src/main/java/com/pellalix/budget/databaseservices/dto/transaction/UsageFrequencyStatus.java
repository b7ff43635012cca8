/*
 * Usage frequency of one budget item, which apply copies onto a UI list item for display.
 */
package com.pellalix.budget.databaseservices.dto.transaction;

import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.core.id.ID;

public class UsageFrequencyStatus {
    public ID budgetItemId;
    public boolean isUsedFrequently = false;
    public float usageFrequencyForPeriod = 0;

    /**
     * A null list item is ignored, so callers need not check it first.
     */
    public void apply(ListBudgetItem listBudgetItem) {
        if (listBudgetItem != null) {
            listBudgetItem.setUsedFrequently(isUsedFrequently);
            listBudgetItem.setUsageFrequencyForPeriod(usageFrequencyForPeriod);
        }
    }
}
