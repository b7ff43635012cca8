/*
 * Stores and syncs UserAccount rows keyed by ID: single get and delete, bulk save, and separate
 * save paths for data arriving from a load and for local edits. setNeedLoad flags a user for
 * loading together with a confirmation flag, and getNextLoadUser and getNextSendUser hand out the
 * next pending user for the load and send steps.
 */
package com.pellalix.budget.databaseservices.service.data;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.util.List;

public interface UserService {
    void setNeedLoad(ID userId, boolean bNeedConfirm) throws DatabaseException;
    UserAccount getUser(ID userId) throws DatabaseException;
    void deleteUser(ID userId) throws DatabaseException;
    void saveUsers(List<UserAccount> users) throws DatabaseException;
    /**
     * Kept apart from saveOnEdit so loaded data and local edits take different save paths.
     */
    void saveUserOnLoad(UserAccount user) throws DatabaseException;
    void saveOnEdit(UserAccount user) throws DatabaseException;

    AsyncLoadData<UserAccount, ID> getNextLoadUser() throws DatabaseException;
    AsyncSendData<UserAccount, ID> getNextSendUser() throws DatabaseException;
}
