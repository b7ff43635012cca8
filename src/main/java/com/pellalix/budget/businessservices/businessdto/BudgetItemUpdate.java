/*
 * Describes a budget item to save: its ids, parent, name, type, sort position and actual flag.
 */
package com.pellalix.budget.businessservices.businessdto;

import com.pellalix.budget.core.id.ID;

public class BudgetItemUpdate {
	public ID budgetId;
	public ID id;
	public ID parentId;
	public String name;
	public Integer typeId;
	public Integer sortOrder;
	public Boolean isActual;
}
