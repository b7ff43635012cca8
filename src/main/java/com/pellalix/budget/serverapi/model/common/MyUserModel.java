/*
 * Data holder for a user, with ID, first and last name and a version time, and no other fields.
 */
package com.pellalix.budget.serverapi.model.common;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

import org.joda.time.DateTime;

public class MyUserModel extends JSONModel {
	public ID id;
	public String first_name;
	public String last_name;
	public DateTime version_time;
}
