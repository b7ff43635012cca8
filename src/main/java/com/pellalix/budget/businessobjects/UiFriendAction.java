/*
 * Declares an action with an integer id and a display name.
 */
package com.pellalix.budget.businessobjects;

public interface UiFriendAction {
    int getId();

    String getName();
}
