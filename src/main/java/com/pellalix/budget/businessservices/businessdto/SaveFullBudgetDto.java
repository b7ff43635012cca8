/*
 * Carries a budget's id and name with the item updates to save; the item list starts empty rather
 * than null.
 */
package com.pellalix.budget.businessservices.businessdto;

import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.List;

public class SaveFullBudgetDto {
	public ID budgetId;
	public String budgetName;
	
	public List<BudgetItemUpdate> budgetItems = new ArrayList<>();
}
