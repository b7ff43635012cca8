/*
 * Reads and stores the identifier of the budget currently marked active.
 */
package com.pellalix.budget.app.system.preferences;

import com.pellalix.budget.core.id.ID;

public interface AppSettings {
	
	ID getActiveBudgetId();
	
	void setActiveBudgetId(ID id);
}
