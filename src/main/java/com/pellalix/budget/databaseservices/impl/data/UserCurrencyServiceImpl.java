/*
 * Keeps the user's enabled currency list in the UserCurrency table. It reads that list in
 * SortOrder then CurrencyId order, treats its first entry as the main or default currency, and
 * changes which currencies are in it and their order. Each write method saves through the DAO and
 * then commits. On any exception it rolls back and rethrows the exception wrapped as a
 * DatabaseException, so a failed call leaves no partial change. The sync methods return the DAO's
 * next entity to load or send, and apply save programs under the same commit-or-rollback rule.
 */
package com.pellalix.budget.databaseservices.impl.data;

import com.pellalix.budget.common.util.rearrange.Rearranger;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.UserCurrency;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.DataService;
import com.pellalix.budget.databaseservices.service.data.UserCurrencyService;

import java.util.List;

public class UserCurrencyServiceImpl extends DataService implements UserCurrencyService {

    public UserCurrencyServiceImpl(Data data) {
        super(data);
    }

    @Override
    public UserCurrency getMainCurrency() throws DatabaseException {
        // LIMIT 1 with the same ordering as getUserCurrencies makes this the head of that list;
        // with no enabled row the list is empty and null is returned.
        List<UserCurrency> list = daoHelper.getUserCurrencyDao().findList("WHERE IsEnabled = 1 ORDER BY SortOrder ASC, CurrencyId ASC LIMIT 1");
        return list.size() > 0 ? list.get(0) : null;
    }

    @Override
    public int getDefaultCurrencyId() throws DatabaseException {
        // Uses the same selection as getMainCurrency but reads only the id, with 1 passed as the
        // value to use when no enabled row exists.
        return db.rawQueryToIntWithDefault("SELECT CurrencyId FROM UserCurrency WHERE IsEnabled = TRUE ORDER BY SortOrder ASC, CurrencyId ASC LIMIT 1", 1);
    }

    @Override
    public List<UserCurrency> getUserCurrencies() throws DatabaseException {
        return daoHelper.getUserCurrencyDao().findList("WHERE IsEnabled = TRUE ORDER BY SortOrder ASC, CurrencyId ASC");
    }

    @Override
    public void rearrangeDown(int currencyId) throws DatabaseException {
        // The list is re-read inside the transaction so the index matches the stored order, and
        // every item of the rearranged list is saved, not only the ones that moved.
        try {
            List<UserCurrency> list = getUserCurrencies();

            // Gives -1 when the id is not among the enabled currencies, and that value is passed
            // straight to the Rearranger.
            int index = indexOfItem(list, currencyId);

            list = Rearranger.rearrangeDown(list, index);

            saveItems(list);

            db.commit();
        } catch(Exception e) {
            db.rollback();
            throw DatabaseException.from(e);
        }
    }

    @Override
    public void rearrangeUp(int currencyId) throws DatabaseException {
        try {
            List<UserCurrency> list = getUserCurrencies();

            int index = indexOfItem(list, currencyId);

            list = Rearranger.rearrangeUp(list, index);

            saveItems(list);

            db.commit();
        } catch(Exception e) {
            db.rollback();
            throw DatabaseException.from(e);
        }
    }

    /**
     * Searches the list in order by currencyId and returns the position of the first match, or -1
     * when nothing matches.
     */
    private int indexOfItem(List<UserCurrency> list, int sourceId) {
        for (int i=0; i<list.size(); i++) {
            UserCurrency item = list.get(i);

            if (item.currencyId == sourceId) {
                return i;
            }
        }
        return -1;
    }

    private void saveItems(List<UserCurrency> list) throws DatabaseException {
        for (UserCurrency item : list) {
            daoHelper.getUserCurrencyDao().save(item);
        }
    }

    @Override
    public void remove(int currencyId) throws DatabaseException {
        try {
            // Removal saves a new object with only the id, sortOrder -1 and isEnabled false set,
            // rather than deleting, so the currency drops out of every IsEnabled query in this
            // class.
            UserCurrency currency = new UserCurrency();
            currency.currencyId = currencyId;
            currency.sortOrder = -1;
            currency.isEnabled = false;
            daoHelper.getUserCurrencyDao().save(currency);

            db.commit();
        } catch(Exception e) {
            db.rollback();
            throw DatabaseException.from(e);
        }
    }

    @Override
    public void add(int currencyId) throws DatabaseException {
        try {
            UserCurrency currency = new UserCurrency();
            currency.currencyId = currencyId;
            // A new currency goes after the last enabled one: with enabled orders 1, 2 and 5 it
            // gets 6.
            currency.sortOrder = db.rawQueryToIntOrZero("SELECT MAX (SortOrder) FROM UserCurrency WHERE IsEnabled = 1") + 1;
            currency.isEnabled = true;
            daoHelper.getUserCurrencyDao().save(currency);

            db.commit();
        } catch(Exception e) {
            db.rollback();
            throw DatabaseException.from(e);
        }
    }

    @Override
    public void setNeedLoad(int oid) throws DatabaseException {
        try {
            // Always passes false as the flag for the given oid, whatever the caller intends.
            daoHelper.getUserCurrencyDao().setNeedLoad(oid, false);

            db.commit();
        } catch (Exception e) {
            db.rollback();
            throw DatabaseException.from(e);
        }
    }

    @Override
    public AsyncLoadData<UserCurrency, Integer> getNextLoadData() throws DatabaseException {
        return daoHelper.getUserCurrencyDao().getNextLoadEntity();
    }

    @Override
    public AsyncSendData<UserCurrency, Integer> getNextSendData() throws DatabaseException {
        return daoHelper.getUserCurrencyDao().getNextSendEntity();
    }

    @Override
    public void saveByProgram(SaveProgram<UserCurrency, Integer> program) throws DatabaseException {
        try {
            daoHelper.getUserCurrencyDao().saveByProgram(program);
            db.commit();
        } catch (Exception e) {
            db.rollback();
            throw DatabaseException.from(e);
        }
    }
}
