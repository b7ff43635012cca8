/*
 * Reads friend data as UserAccount rows: the full friend list, a search by email or token that
 * takes a list of IDs to skip, a per-friend status code and a single-user lookup by ID.
 */
package com.pellalix.budget.databaseservices.service.data;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.util.List;

public interface FriendsService {

    List<UserAccount> getAllUserFriendsList() throws DatabaseException;
    List<UserAccount> findFriends(List<ID> ignoreIds, String
            emailOrToken) throws DatabaseException;
    /**
     * Returns a boxed Integer rather than int, so callers must allow for null.
     */
    Integer getStatusForFriend(ID friendId) throws DatabaseException;
    UserAccount getUserById(ID userId) throws DatabaseException;
}
