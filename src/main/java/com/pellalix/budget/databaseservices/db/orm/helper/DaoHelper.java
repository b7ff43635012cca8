/*
 * Declares one accessor per table DAO plus a request to refresh account amounts, so callers reach
 * every DAO through a single object instead of building them. Accounts, budgets, budget items,
 * plans, transactions, permissions, user accounts, user currencies and user settings come back as
 * AsyncEntityDao. Lookup tables such as types, statuses, actions, languages, names and currencies
 * come back as plain EntityDao. The second type parameter is the key type: ID for the main
 * entities, Integer for lookups, a nested Key class for composite keys and String for global
 * settings.
 */
package com.pellalix.budget.databaseservices.db.orm.helper;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncEntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.db.orm.tables.AccountPermission;
import com.pellalix.budget.databaseservices.db.orm.tables.AccountPermissionType;
import com.pellalix.budget.databaseservices.db.orm.tables.Budget;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPermission;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPermissionType;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanAmount;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanItemAmount;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionKind;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionStatus;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetType;
import com.pellalix.budget.databaseservices.db.orm.tables.Currency;
import com.pellalix.budget.databaseservices.db.orm.tables.FriendAction;
import com.pellalix.budget.databaseservices.db.orm.tables.FriendStatus;
import com.pellalix.budget.databaseservices.db.orm.tables.GlobalSettings;
import com.pellalix.budget.databaseservices.db.orm.tables.Language;
import com.pellalix.budget.databaseservices.db.orm.tables.Name;
import com.pellalix.budget.databaseservices.db.orm.tables.NameTranslation;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.databaseservices.db.orm.tables.UserCurrency;
import com.pellalix.budget.databaseservices.db.orm.tables.UserSettings;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

/**
 * Allows getting access to all DAOs
 */
public interface DaoHelper {

    /**
     * Accounts are addressed by ID, while their permissions use the composite
     * AccountPermission.Key declared on the next accessor.
     */
    AsyncEntityDao<Account, ID> getAccountDao();

    AsyncEntityDao<AccountPermission, AccountPermission.Key> getAccountPermissionDao();

    /**
     * Integer-keyed lookup DAOs like this one are returned as plain EntityDao rather than
     * AsyncEntityDao.
     */
    EntityDao<AccountPermissionType, Integer> getAccountPermissionTypeDao();

    AsyncEntityDao<Budget, ID> getBudgetDao();

    AsyncEntityDao<BudgetItem, ID> getBudgetItemDao();

    AsyncEntityDao<BudgetPermission, BudgetPermission.Key> getBudgetPermissionDao();

    EntityDao<BudgetPermissionType, Integer> getBudgetPermissionTypeDao();

    AsyncEntityDao<BudgetPlanAmount, BudgetPlanAmount.Key> getBudgetPlanAmountDao();

    AsyncEntityDao<BudgetPlan, ID> getBudgetPlanDao();

    AsyncEntityDao<BudgetPlanItemAmount, BudgetPlanItemAmount.Key> getBudgetPlanItemAmountDao();

    AsyncEntityDao<BudgetTransaction, ID> getBudgetTransactionDao();

    EntityDao<BudgetTransactionKind, Integer> getBudgetTransactionKindDao();

    EntityDao<BudgetTransactionStatus, Integer> getBudgetTransactionStatusDao();

    EntityDao<BudgetTransactionType, Integer> getBudgetTransactionTypeDao();

    EntityDao<BudgetType, Integer> getBudgetTypeDao();

    EntityDao<Currency, Integer> getCurrencyDao();

    EntityDao<FriendAction, Integer> getFriendActionDao();

    EntityDao<FriendStatus, Integer> getFriendStatusDao();

    /**
     * The only accessor whose key type is String.
     */
    EntityDao<GlobalSettings, String> getGlobalSettingsDao();

    EntityDao<Language, Integer> getLanguageDao();

    EntityDao<Name, Integer> getNameDao();

    /**
     * Translations use a composite key, while Name itself is keyed by Integer.
     */
    EntityDao<NameTranslation, NameTranslation.Key> getNameTranslationDao();

    AsyncEntityDao<UserAccount, ID> getUserAccountDao();

    /**
     * Unlike the other Integer-keyed DAOs, this one is an AsyncEntityDao.
     */
    AsyncEntityDao<UserCurrency, Integer> getUserCurrencyDao();

    /**
     * The key is a composite built from a type and a name, as mapped by UserSettingsDao.
     */
    AsyncEntityDao<UserSettings, UserSettings.Key> getUserSettingsDao();

    /**
     * Returns nothing, so a caller gets no amounts back from this call and has to handle
     * DatabaseException.
     */
    void refreshAccountAmounts() throws DatabaseException;
}
