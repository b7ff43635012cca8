/*
 * Data holder for a budget: owner, name and description, a type code, trial and access-expiration
 * fields, an actual flag and a version time, all public and nullable.
 */
package com.pellalix.budget.serverapi.model.common;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

import org.joda.time.DateTime;

public class BudgetModel extends JSONModel {
	public ID id;
	public ID owner_id;
	public String name;
	public String description;
	public Integer type_id;
	public Boolean is_trial_available;
	public DateTime access_expiration_time;
	public Boolean is_actual;
	public DateTime version_time;
}
