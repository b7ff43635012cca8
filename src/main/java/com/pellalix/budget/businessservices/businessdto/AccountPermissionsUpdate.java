/*
 * Holds one permission toggle for a user on an account, with every field nullable.
 */
package com.pellalix.budget.businessservices.businessdto;

import com.pellalix.budget.core.id.ID;

public class AccountPermissionsUpdate {
	public ID accountId;
	public Integer permissionId;
	public Boolean isEnabled;
	public ID userId;
}
