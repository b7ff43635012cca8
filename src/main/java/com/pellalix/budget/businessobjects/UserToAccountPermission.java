/*
 * Declares one user's permissions on an account, both as text and as a list of integer ids.
 */
package com.pellalix.budget.businessobjects;

import com.pellalix.budget.core.id.ID;

import java.util.List;

public interface UserToAccountPermission {

    ID getUserId();

    String getUserName();

    ID getAccountId();

    String getPermissions();

    List<Integer> getPermissionIds();
}
