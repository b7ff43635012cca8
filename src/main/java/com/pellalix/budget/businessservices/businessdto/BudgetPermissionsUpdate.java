/*
 * Holds one permission toggle for a user on a budget, with every field nullable.
 */
package com.pellalix.budget.businessservices.businessdto;

import com.pellalix.budget.core.id.ID;

public class BudgetPermissionsUpdate {
	public ID budgetId;
	public Integer permissionId;
	public Boolean isEnabled;
	public ID userId;
}
