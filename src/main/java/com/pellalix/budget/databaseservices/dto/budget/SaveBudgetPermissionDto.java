/*
 * Carries one user-budget permission setting: a permission code plus an enabled flag.
 */
package com.pellalix.budget.databaseservices.dto.budget;

import com.pellalix.budget.core.id.ID;

public class SaveBudgetPermissionDto {
    public ID userId;
    public ID budgetId;
    public Integer permissionId;
    public Boolean isEnabled;
}
