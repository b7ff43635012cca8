/*
 * Data holder for a budget item within a budget. parent_id has the same type as id, so one item
 * can point at another, and sort_order holds an ordering value.
 */
package com.pellalix.budget.serverapi.model.common;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

import org.joda.time.DateTime;

public class BudgetItemModel extends JSONModel {
	public ID id;
	public ID budget_id;
	public String name;
	public ID parent_id;
	public Integer transaction_type_id;
	public Integer sort_order;
	public Boolean is_actual;
	public DateTime version_time;
}
