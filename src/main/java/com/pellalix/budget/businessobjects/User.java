/*
 * Declares read accessors for a user: id, name forms, alias, status and its name, and the isMe and
 * isActive flags.
 */
package com.pellalix.budget.businessobjects;

import com.pellalix.budget.core.id.ID;

public interface User {
    ID getId();

    String getFirstName();

    String getAlias();

    String getLastName();

    String getFullName();

    String getDisplayableName();

    String getNameWithAlias();

    String getDisplayableNameOrMe();

    boolean statusIs(int status);

    Integer getStatus();

    boolean isMe();

    boolean isActive();

    String getStatusName();
}
