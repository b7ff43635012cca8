/*
 * A budget item with its budget, optional parent id, type id, actual flag and sort order.
 */
package com.pellalix.budget.businessobjects.list;

import com.pellalix.budget.core.id.ID;

public interface BudgetItemInfo {
    ID getId();
    ID getBudgetId();
    String getName();
    ID getParentId();
    int getTypeId();
    boolean isActual();
    int getSortOrder();
}
