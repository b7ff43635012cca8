/*
 * Writes and reads UserAccount rows through the user-account DAO, wrapping each write in
 * commit-or-rollback and rethrowing failures as DatabaseException. Bulk saves go through a
 * UserAccountsSaveProgram that is given the current user's id, and deleteUser refuses that same
 * id. The getNext methods return the DAO's next entity to load or to send.
 */
package com.pellalix.budget.databaseservices.impl.data;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.DataService;
import com.pellalix.budget.databaseservices.service.data.UserService;
import com.pellalix.budget.databaseservices.service.programs.UserAccountsSaveProgram;

import java.util.List;

public class UserServiceImpl extends DataService implements UserService {

    public UserServiceImpl(Data data) {
        super(data);
    }

    @Override
    public void saveUsers(List<UserAccount> agentAccounts) throws DatabaseException {
        try {

            UserAccountsSaveProgram program = new UserAccountsSaveProgram();
            // The program receives the current user's id before its data; the id is read through
            // the shared service inside the try, so a failure there also rolls back.
            program.myUserId = service.getMyUserService().getMyUserId();
            program.setData(agentAccounts);

            daoHelper.getUserAccountDao().saveByProgram(program);

            db.commit();
        } catch (Exception e) {
            db.rollback();
            throw DatabaseException.from(e);
        }
    }

    @Override
    public void saveUserOnLoad(UserAccount userAccount) throws DatabaseException {
        try {
            // Uses the DAO's saveOnLoad instead of the plain save that saveOnEdit uses.
            daoHelper.getUserAccountDao().saveOnLoad(userAccount);
            db.commit();
        } catch (Exception e) {
            db.rollback();
            throw DatabaseException.from(e);
        }
    }

    @Override
    public void saveOnEdit(UserAccount useraccount) throws DatabaseException {
        try {
            daoHelper.getUserAccountDao().save(useraccount);
            db.commit();
        } catch (Exception e) {
            db.rollback();
            throw DatabaseException.from(e);
        }
    }

    @Override
    public void setNeedLoad(ID userAccount, boolean needLoad) throws DatabaseException {
        try {
            daoHelper.getUserAccountDao().setNeedLoad(userAccount, needLoad);
            db.commit();
        } catch (Exception e) {
            db.rollback();
            throw DatabaseException.from(e);
        }
    }

    @Override
    public AsyncLoadData<UserAccount, ID> getNextLoadUser() throws DatabaseException {
        return daoHelper.getUserAccountDao().getNextLoadEntity();
    }

    @Override
    public UserAccount getUser(ID userId) throws DatabaseException {
        return daoHelper.getUserAccountDao().findByKey(userId);
    }

    @Override
    public void deleteUser(ID userId) throws DatabaseException {
        try {
            // Deleting the current user's own account does nothing: the early return skips both
            // the delete and the commit, and no error is raised.
            if (userId.equals(
                    service.getMyUserService().getMyUserId())) {
                return;
            }

            // Removes by key only; nothing else that references the user is touched here.
            daoHelper.getUserAccountDao().deleteKey(userId);
            db.commit();
        } catch (Exception e) {
            db.rollback();
            throw DatabaseException.from(e);
        }
    }

    @Override
    public AsyncSendData<UserAccount, ID> getNextSendUser() throws DatabaseException {
        return daoHelper.getUserAccountDao().getNextSendEntity();
    }
}
