/*
 * Holds one budget item's statistics: result rows grouped by transaction type id, plus
 * preformatted sums. getSum totals the amounts of one group, and the item id serves as the
 * selection key for analytics.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.roundchart;

import com.pellalix.budget.app.system.analytics.AnalyticsSelectable;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SegmentStatsBudgetItem implements AnalyticsSelectable {

    public ID itemId;
    public String itemName;
    public int level;
    /**
     * Keyed by transaction type id, as getSum reads it.
     */
    public Map<Integer, List<ResultRow>> map;
    //                   (int)transactionTypeId, (String)amount
    public Map<Integer, String> summary = new HashMap<Integer, String>();

    /*
        @transactionTypeId - если null, то сумма равна нулю, иначе только по данной транзакции
     */
    public BigDecimal getSum(Integer transactionTypeId) {
        // Starting from zero means a null map or a missing key also yields zero; null rows in a
        // list are skipped.
        BigDecimal sum = BigDecimal.ZERO;
        if (map != null && transactionTypeId != null) {
            List<ResultRow> rootList = map.get(transactionTypeId);
            if (rootList != null) {
                for (ResultRow row : rootList) {
                    if (row != null)
                        sum = sum.add(row.amount);
                }
            }
        }
        return sum;
    }

    @Override
    public Object getUniqueSelectedId() {
        // Selection identity is the item id, so two items with equal ids count as the same
        // selection.
        return itemId;
    }
}
