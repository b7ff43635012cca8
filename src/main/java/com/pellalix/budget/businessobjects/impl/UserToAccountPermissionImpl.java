/*
 * Plain holder for one user's permissions on one account, filled through public fields and read
 * back through the getters.
 */
package com.pellalix.budget.businessobjects.impl;

import com.pellalix.budget.businessobjects.UserToAccountPermission;
import com.pellalix.budget.core.id.ID;

import java.util.List;

public class UserToAccountPermissionImpl implements UserToAccountPermission {
    public ID userId;
    public String userName;
    public ID accountId;
    public String permissionNames;
    public List<Integer> permissionIds;

    @Override
    public ID getUserId() {
        return userId;
    }

    @Override
    public ID getAccountId() {
        return accountId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    /**
     * Returns the permissionNames field; the list getter returns the stored list itself, not a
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
}
