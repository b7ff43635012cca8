/*
 * Declares read accessors for a budget: ids, name, description and an actual flag.
 */
package com.pellalix.budget.businessobjects;

import com.pellalix.budget.core.id.ID;

public interface BudgetInfo {

    ID getId();

    ID getOwnerId();

    String getName();

    String getDescription();

    boolean isActual();
}
