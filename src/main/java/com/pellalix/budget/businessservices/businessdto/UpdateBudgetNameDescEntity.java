/*
 * Holds a new name and description for the budget with the given id.
 */
package com.pellalix.budget.businessservices.businessdto;

import com.pellalix.budget.core.id.ID;

public class UpdateBudgetNameDescEntity {
	public ID id;
	public String name;
	public String description;
}
