/*
 * Reads and writes the dictionary tables (languages, names and their translations, currencies, and
 * the permission, budget, transaction and friend types) through the DAOs that daoHelper supplies,
 * on the inherited db connection. saveDictionaries writes a DictionariesSaveDto in one transaction
 * and then asks the optional DatabaseCache to drop its dictionary data. getMaxRowVer reports the
 * highest RowVer across several of those tables. Display names are resolved in two steps: a row's
 * NameId, then a NameTranslation keyed by that id and the current language, falling back to
 * language 1 and then to an empty string. The permission-name methods sort ids by each type's
 * SortOrder before joining the names with commas.
 */
package com.pellalix.budget.databaseservices.impl.data;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.common.util.StringUtils;
import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.tables.AccountPermissionType;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPermissionType;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionKind;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionStatus;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetType;
import com.pellalix.budget.databaseservices.db.orm.tables.Currency;
import com.pellalix.budget.databaseservices.db.orm.tables.FriendAction;
import com.pellalix.budget.databaseservices.db.orm.tables.FriendStatus;
import com.pellalix.budget.databaseservices.db.orm.tables.Language;
import com.pellalix.budget.databaseservices.db.orm.tables.Name;
import com.pellalix.budget.databaseservices.db.orm.tables.NameTranslation;
import com.pellalix.budget.databaseservices.dto.savedict.DictionariesSaveDto;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.DataService;
import com.pellalix.budget.databaseservices.service.DatabaseCache;
import com.pellalix.budget.databaseservices.service.data.DictionariesService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DictionariesServiceImpl extends DataService implements DictionariesService {

    /**
     * Optional: when null, saveDictionaries skips cache invalidation.
     */
    private final DatabaseCache databaseCache;

    public DictionariesServiceImpl(Data data, DatabaseCache databaseCache) {
        super(data);
        this.databaseCache = databaseCache;
    }

    /**
     * Saves every list in the DTO in a fixed order and commits once. Languages and names are saved
     * before the name translations, whose keys pair a name id with a language id. Any exception
     * from a save or from the commit rolls back the whole batch and is rethrown as a
     * DatabaseException. A null list in the DTO also throws inside the try, so it rolls back the
     * same way.
     */
    @Override
    public void saveDictionaries(DictionariesSaveDto dictionaries) throws DatabaseException {
        try {
            for (Language obj : dictionaries.languages)
                daoHelper.getLanguageDao().save(obj);
            for (Name obj : dictionaries.names)
                daoHelper.getNameDao().save(obj);
            for (NameTranslation obj : dictionaries.nameTranslations)
                daoHelper.getNameTranslationDao().save(obj);
            for (Currency obj : dictionaries.currencies)
                daoHelper.getCurrencyDao().save(obj);
            for (AccountPermissionType obj : dictionaries.accountPermissionTypes)
                daoHelper.getAccountPermissionTypeDao().save(obj);
            for (BudgetPermissionType obj : dictionaries.budgetPermissionTypes)
                daoHelper.getBudgetPermissionTypeDao().save(obj);
            for (BudgetType obj : dictionaries.budgetTypes)
                daoHelper.getBudgetTypeDao().save(obj);
            for (BudgetTransactionType obj : dictionaries.budgetTransactionTypes)
                daoHelper.getBudgetTransactionTypeDao().save(obj);
            for (BudgetTransactionKind obj : dictionaries.budgetTransactionKinds)
                daoHelper.getBudgetTransactionKindDao().save(obj);
            for (BudgetTransactionStatus obj : dictionaries.budgetTransactionStatuses)
                daoHelper.getBudgetTransactionStatusDao().save(obj);
            for (FriendStatus obj : dictionaries.friendStatuses)
                daoHelper.getFriendStatusDao().save(obj);
            for (FriendAction obj : dictionaries.friendActions)
                daoHelper.getFriendActionDao().save(obj);
            db.commit();
        } catch (Exception e) {
            db.rollback();
            throw DatabaseException.from(e);
        }

        // Reached only after a successful commit, because the catch rethrows. The cache is
        // therefore dropped only once the new rows are committed.
        if (databaseCache != null)
            databaseCache.invalidateDictionariesCache(db);
    }

    /**
     * Returns the largest RowVer in the eight tables queried below, or 0 when they are all empty.
     * For example, maxima of 5 in Language and 12 in Currency, with lower values elsewhere, give
     * 12. The status and friend tables are not queried here.
     */
    @Override
    public long getMaxRowVer() throws DatabaseException {
        long result = 0;

        result = Math.max(result, getMaxForVerFromTable(db, "Language"));
        result = Math.max(result, getMaxForVerFromTable(db, "Name"));
        result = Math.max(result, getMaxForVerFromTable(db, "NameTranslation"));
        result = Math.max(result, getMaxForVerFromTable(db, "Currency"));
        result = Math.max(result, getMaxForVerFromTable(db, "AccountPermissionType"));
        result = Math.max(result, getMaxForVerFromTable(db, "BudgetPermissionType"));
        result = Math.max(result, getMaxForVerFromTable(db, "BudgetTransactionType"));
        result = Math.max(result, getMaxForVerFromTable(db, "BudgetTransactionKind"));

        return result;
    }

    /**
     * The table name is concatenated into the SQL text, so callers pass only the fixed table names
     * used in getMaxRowVer.
     */
    private long getMaxForVerFromTable(Database db, String table) throws DatabaseException {
        QueryResult cursor = db.rawQuery("SELECT MAX (RowVer) FROM " + table);
        cursor.moveToNext();
        // MAX over an empty table yields SQL NULL. It is read as a null Long and returned as 0.
        Long val = cursor.nextLongBoxed();
        cursor.close();
        return val == null ? 0 : val;
    }

    @Override
    public List<Currency> getAllCurrencies() throws DatabaseException {
        // Sorted by SortOrder with Id breaking ties, so currencies that share a SortOrder still
        // come back in a stable order.
        return daoHelper.getCurrencyDao().findList("ORDER BY SortOrder, Id ASC");
    }

    @Override
    public Currency getCurrencyById(int id) throws DatabaseException {
        return daoHelper.getCurrencyDao().findByKey(id);
    }

    /**
     * Resolves a name id in the language from service.getLanguageId(). If that translation is
     * missing it tries language 1, and if that is missing too it returns an empty string, never
     * null. Example: nameId 7 with current language 3 and only a language-1 row returns the
     * language-1 value.
     */
    @Override
    public String getName(int nameId) throws DatabaseException {
        int languageId = service.getLanguageId();
        String result = getName(nameId, languageId);
        if (result == null) {
            // fall back to the translation in language 1
            result = getName(nameId, 1);
            if (result == null)
                result = "";
        }
        return result;
    }

    /**
     * Returns null, rather than throwing, when no NameTranslation exists for the (nameId,
     * languageId) key. The public getName relies on this to apply its fallbacks.
     */
    private String getName(int nameId, int languageId) throws DatabaseException {
        NameTranslation nameTranslation = daoHelper.getNameTranslationDao().findByKey(
                new NameTranslation.Key(nameId, languageId));
        return nameTranslation == null ? null : nameTranslation.value;
    }

    @Override
    public FriendStatus getFriendStatusById(int id) throws DatabaseException {
        return daoHelper.getFriendStatusDao().findByKey(id);
    }

    /**
     * Returns the actions whose InitialStatus matches the given status. A null status selects
     * actions with no initial status; that case needs IS NULL because an SQL comparison with =
     * NULL never matches.
     */
    @Override
    public List<FriendAction> getFriendActions(Integer currentFriendStatusId) throws DatabaseException {
        if (currentFriendStatusId == null)
            return daoHelper.getFriendActionDao().findList("WHERE InitialStatus IS NULL");
        else
            return daoHelper.getFriendActionDao().findList("WHERE InitialStatus = ?", currentFriendStatusId);
    }

    /**
     * Reads the permission row's NameId with rawQueryToInt and resolves it through getName, so the
     * result follows the same language fallbacks.
     */
    @Override
    public String getBudgetPermissionName(int budgetPermissionId) throws DatabaseException {
        String sql = "SELECT NameId FROM BudgetPermissionType WHERE Id = ?";
        int nameId = db.rawQueryToInt(sql, budgetPermissionId);
        return getName(nameId);
    }

    @Override
    public String getAccountPermissionName(int accountPermissionId) throws DatabaseException {
        String sql = "SELECT NameId FROM AccountPermissionType WHERE Id = ?";
        int nameId = db.rawQueryToInt(sql, accountPermissionId);
        return getName(nameId);
    }

    /**
     * Copies the ids into a list, orders them by each permission type's SortOrder with
     * budgetPermissionIdsComparator, and joins their display names with ", ". Example: ids {3, 1}
     * with SortOrders 20 and 10 come out as the name of 1, then the name of 3. Duplicate ids are
     * kept, so their name appears twice.
     */
    @Override
    public String getBudgetPermissionNames(int[] budgetPermissionIds) throws DatabaseException {
        List<Integer> ids = new ArrayList<Integer>(budgetPermissionIds.length);
        for (int n : budgetPermissionIds)
            ids.add(n);
        Collections.sort(ids, budgetPermissionIdsComparator);

        List<String> strings = new ArrayList<String>(ids.size());
        for (Integer id : ids) {
            strings.add(getBudgetPermissionName(id));
        }
        return StringUtils.concat(", ", strings);
    }

    /**
     * Compares permission ids by the SortOrder of their BudgetPermissionType rows, loading both
     * rows on every comparison. Comparator.compare cannot throw checked exceptions, so any
     * exception is passed to RemoteException.handleStatic and the pair is treated as equal.
     */
    private final Comparator<Integer> budgetPermissionIdsComparator = new Comparator<Integer>() {
        @Override
        public int compare(Integer i1, Integer i2) {
            try {
                BudgetPermissionType a1 = daoHelper.getBudgetPermissionTypeDao().findByKey(i1);
                BudgetPermissionType a2 = daoHelper.getBudgetPermissionTypeDao().findByKey(i2);
                return CompareUtils.compareInts(a1.sortOrder, a2.sortOrder);
            } catch (Exception e) {
                RemoteException.handleStatic(e);
                return 0;
            }
        }
    };

    @Override
    public List<BudgetPermissionType> getBudgetPermissions() throws DatabaseException {
        return daoHelper.getBudgetPermissionTypeDao().findList("ORDER BY SortOrder ASC");
    }

    @Override
    public List<AccountPermissionType> getAccountPermissions() throws DatabaseException {
        return daoHelper.getAccountPermissionTypeDao().findList("ORDER BY SortOrder ASC");
    }

    @Override
    public BudgetType getBudgetTypeById(int id) throws DatabaseException {
        return daoHelper.getBudgetTypeDao().findByKey(id);
    }

    /**
     * Same steps as getBudgetPermissionNames, using AccountPermissionType rows and
     * accountPermissionIdsComparator.
     */
    @Override
    public String getAccountPermissionNames(int[] accountPermissionsIds) throws DatabaseException {
        List<Integer> ids = new ArrayList<Integer>(accountPermissionsIds.length);
        for (int n : accountPermissionsIds)
            ids.add(n);
        Collections.sort(ids, accountPermissionIdsComparator);

        List<String> strings = new ArrayList<String>(ids.size());
        for (Integer id : ids) {
            strings.add(getAccountPermissionName(id));
        }
        return StringUtils.concat(", ", strings);
    }

    /**
     * Mirrors budgetPermissionIdsComparator for AccountPermissionType rows, including treating a
     * failed lookup as equal.
     */
    private final Comparator<Integer> accountPermissionIdsComparator = new Comparator<Integer>() {
        @Override
        public int compare(Integer i1, Integer i2) {
            try {
                AccountPermissionType a1 = daoHelper.getAccountPermissionTypeDao().findByKey(i1);
                AccountPermissionType a2 = daoHelper.getAccountPermissionTypeDao().findByKey(i2);
                return CompareUtils.compareInts(a1.sortOrder, a2.sortOrder);
            } catch (Exception e) {
                RemoteException.handleStatic(e);
                return 0;
            }
        }
    };

    /**
     * With filterForPlannedOnly, only types whose CanBePlanned column is 1 are returned. Both
     * branches sort by SortOrder.
     */
    @Override
    public List<BudgetTransactionType> getAllBudgetTransactionTypes(boolean filterForPlannedOnly) throws DatabaseException {
        if (filterForPlannedOnly)
            return daoHelper.getBudgetTransactionTypeDao().findList("WHERE CanBePlanned = 1 ORDER BY SortOrder ASC");
        else
            return daoHelper.getBudgetTransactionTypeDao().findList("ORDER BY SortOrder ASC");
    }

    @Override
    public BudgetTransactionType getBudgetTransactionTypeById(int typeId) throws DatabaseException {
        return daoHelper.getBudgetTransactionTypeDao().findByKey(typeId);
    }

    @Override
    public BudgetTransactionKind getKindById(int kindId) throws DatabaseException {
        return daoHelper.getBudgetTransactionKindDao().findByKey(kindId);
    }

    /**
     * Loads the kind row and resolves its nameId through getName, with the same language
     * fallbacks.
     */
    @Override
    public String getBudgetTransactionKindName(int kindId) throws DatabaseException {
        BudgetTransactionKind obj = daoHelper.getBudgetTransactionKindDao().findByKey(kindId);
        return getName(obj.nameId);
    }

    /**
     * Same lookup as getBudgetTransactionKindName, for a BudgetTransactionStatus row.
     */
    @Override
    public String getBudgetTransactionStatusName(int statusId) throws DatabaseException {
        BudgetTransactionStatus obj = daoHelper.getBudgetTransactionStatusDao().findByKey(statusId);
        return getName(obj.nameId);
    }

    /**
     * Same lookup as getBudgetTransactionKindName, for a FriendStatus row.
     */
    @Override
    public String getFriendStatusName(int statusId) throws DatabaseException {
        FriendStatus obj = daoHelper.getFriendStatusDao().findByKey(statusId);
        return getName(obj.nameId);
    }

}
