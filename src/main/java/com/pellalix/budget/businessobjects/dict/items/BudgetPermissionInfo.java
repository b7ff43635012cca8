/*
 * Contract for a budget permission entry exposing its numeric id and name.
 */
package com.pellalix.budget.businessobjects.dict.items;

public interface BudgetPermissionInfo {
	public int getId();

	public String getName();
}
