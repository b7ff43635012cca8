/*
 * Data holder that pairs a user with an account under an Integer permission type code, with an
 * enabled flag and a version time.
 */
package com.pellalix.budget.serverapi.model.common;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

import org.joda.time.DateTime;

public class AccountPermissionModel extends JSONModel {
	public ID user_id;
	public ID account_id;
	public Integer permission_type_id;
	public Boolean is_enabled;
	public DateTime version_time;
}
