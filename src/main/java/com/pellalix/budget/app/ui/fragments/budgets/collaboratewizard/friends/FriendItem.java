/*
 * Pairs a friend's user record with that friend's status for one list row.
 */
package com.pellalix.budget.app.ui.fragments.budgets.collaboratewizard.friends;

import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.businessobjects.info.FriendStatusInfo;

public class FriendItem {
    User user;
    FriendStatusInfo statusInfo;
}
