/*
 * Declares read access to the lookup tables: account and budget permission types, budget
 * transaction types, kinds and statuses, budget types, currencies, and friend actions and
 * statuses. It also declares a bulk save of dictionary data through a DictionariesSaveDto and a
 * query for the highest stored row version. Lookups take int ids, and every method may throw
 * DatabaseException.
 */
package com.pellalix.budget.databaseservices.service.data;

import com.pellalix.budget.databaseservices.db.orm.tables.AccountPermissionType;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPermissionType;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionKind;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetType;
import com.pellalix.budget.databaseservices.db.orm.tables.Currency;
import com.pellalix.budget.databaseservices.db.orm.tables.FriendAction;
import com.pellalix.budget.databaseservices.db.orm.tables.FriendStatus;
import com.pellalix.budget.databaseservices.dto.savedict.DictionariesSaveDto;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.util.List;

public interface DictionariesService {
    String getName(int languageId) throws DatabaseException;

    // Accounts/Budgets permission.
    List<AccountPermissionType> getAccountPermissions() throws DatabaseException;
    List<BudgetPermissionType> getBudgetPermissions() throws DatabaseException;
    String getAccountPermissionName(int id) throws DatabaseException;
    /**
     * Takes an array of ids but returns one String, while the single-id variant above returns the
     * name for one id.
     */
    String getAccountPermissionNames(int[] ids) throws DatabaseException;
    String getBudgetPermissionName(int id) throws DatabaseException;
    String getBudgetPermissionNames(int[] ids) throws DatabaseException;

    /**
     * The boolean lets the caller ask for the list with or without hidden transaction types.
     */
    List<BudgetTransactionType> getAllBudgetTransactionTypes(boolean withHidden) throws DatabaseException;
    BudgetTransactionType getBudgetTransactionTypeById(int id) throws DatabaseException;
    String getBudgetTransactionKindName(int kindId) throws DatabaseException;
    BudgetTransactionKind getKindById(int id) throws DatabaseException;

    String getBudgetTransactionStatusName(int statusId) throws DatabaseException;

    BudgetType getBudgetTypeById(int id) throws DatabaseException;

    /**
     * Saves the whole dictionary set in one call, whereas every other method here only reads.
     */
    void saveDictionaries(DictionariesSaveDto dictionaries) throws DatabaseException;
    /**
     * The row version comes back as a 64-bit long.
     */
    long getMaxRowVer() throws DatabaseException;

    List<Currency> getAllCurrencies() throws DatabaseException;
    Currency getCurrencyById(int currencyId) throws DatabaseException;

    /**
     * The count is a boxed Integer rather than int, so null is a legal argument.
     */
    List<FriendAction> getFriendActions(Integer count) throws DatabaseException;

    FriendStatus getFriendStatusById(int id) throws DatabaseException;
    String getFriendStatusName(int statusId) throws DatabaseException;
}
