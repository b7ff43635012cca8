/*
 * Contract for an account permission entry exposing its numeric id and name.
 */
package com.pellalix.budget.businessobjects.dict.items;

public interface AccountPermissionInfo {
	public int getId();

	public String getName();
}
