/*
 * Carries one user-account permission setting: a permission code plus an enabled flag.
 */
package com.pellalix.budget.databaseservices.dto.account;

import com.pellalix.budget.core.id.ID;

public class SaveAccountPermissionDto {
    public ID userId;
    public ID accountId;
    public Integer permissionId;
    public Boolean isEnabled;
}
