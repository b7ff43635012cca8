/*
 * Describes a friend status: id, name, color, and whether permissions are allowed.
 */
package com.pellalix.budget.businessobjects.info;

public interface FriendStatusInfo {
    int getId();

    String getName();
    int getColor();

    boolean canHavePermissions();
}
