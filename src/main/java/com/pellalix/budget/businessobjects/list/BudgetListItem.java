/*
 * List-row view of a budget, including owner name and id, and a combined name-with-owner string.
 */
package com.pellalix.budget.businessobjects.list;

import com.pellalix.budget.core.id.ID;

public interface BudgetListItem {
    ID getId();
    String getName();
    boolean isActual();
    String getOwnerName();
    ID getOwnerId();
    boolean isIAmOwner();

    String getNameWithOwner();
}
