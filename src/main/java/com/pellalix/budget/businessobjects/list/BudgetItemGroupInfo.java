/*
 * A named group of budget items belonging to one budget.
 */
package com.pellalix.budget.businessobjects.list;

import com.pellalix.budget.core.id.ID;

public interface BudgetItemGroupInfo {
    ID getId();
    ID getBudgetId();
    String getName();
    boolean isActual();
}
