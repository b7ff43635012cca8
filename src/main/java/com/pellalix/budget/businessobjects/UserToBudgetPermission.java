/*
 * Declares one user's permissions on a budget, both as text and as a list of integer ids.
 */
package com.pellalix.budget.businessobjects;

import com.pellalix.budget.core.id.ID;

import java.util.List;

public interface UserToBudgetPermission {

    ID getUserId();

    String getUserName();

    ID getBudgetId();

    String getPermissions();

    List<Integer> getPermissionIds();
}
