/*
 * Plain holder for one user's permissions on one budget, filled through public fields and read
 * back through the getters.
 */
package com.pellalix.budget.businessobjects.impl;

import com.pellalix.budget.businessobjects.UserToBudgetPermission;
import com.pellalix.budget.core.id.ID;

import java.util.List;

public class UserToBudgetPermissionImpl implements UserToBudgetPermission {
    public ID budgetId;
    public ID userId;
    public String userName;
    public String permissionNames;
    public List<Integer> permissionIds;
    public String budgetName;

    @Override
    public ID getUserId() {
        return userId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    /**
     * Returns the permissionNames field; getPermissionIds returns the stored list itself, not a
     * copy.
     */
    @Override
    public String getPermissions() {
        return permissionNames;
    }

    @Override
    public List<Integer> getPermissionIds() {
        return permissionIds;
    }

    @Override
    public ID getBudgetId() {
        return budgetId;
    }
}
