/*
 * Exposes a mutable integer sort order for items that Rearranger reorders.
 */
package com.pellalix.budget.common.util.rearrange;

public interface Rearrangeable {
	
	int getSortOrder();
	
	void setSortOrder(int sortOrder);

}
