/*
 * Builds every table DAO once over one shared Database and hands out those same instances through
 * the DaoHelper getters, so all callers share one DAO per table for as long as this object lives.
 * Several DAOs receive this helper in their constructors so they can reach sibling DAOs through
 * it. After construction, setCache can attach caches from a DatabaseCache to a subset of the DAOs.
 * refreshAccountAmounts hands the work to RefreshAccountAmountsService using the stored Android
 * Context and does not touch any DAO.
 */
package com.pellalix.budget.databaseservices.db.orm.helper;

import android.content.Context;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.background.RefreshAccountAmountsService;
import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.orm.AsyncEntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.dao.AccountDao;
import com.pellalix.budget.databaseservices.db.orm.dao.AccountPermissionDao;
import com.pellalix.budget.databaseservices.db.orm.dao.AccountPermissionTypeDao;
import com.pellalix.budget.databaseservices.db.orm.dao.BudgetDao;
import com.pellalix.budget.databaseservices.db.orm.dao.BudgetItemDao;
import com.pellalix.budget.databaseservices.db.orm.dao.BudgetPermissionDao;
import com.pellalix.budget.databaseservices.db.orm.dao.BudgetPermissionTypeDao;
import com.pellalix.budget.databaseservices.db.orm.dao.BudgetPlanAmountDao;
import com.pellalix.budget.databaseservices.db.orm.dao.BudgetPlanDao;
import com.pellalix.budget.databaseservices.db.orm.dao.BudgetPlanItemAmountDao;
import com.pellalix.budget.databaseservices.db.orm.dao.BudgetTransactionDao;
import com.pellalix.budget.databaseservices.db.orm.dao.BudgetTransactionKindDao;
import com.pellalix.budget.databaseservices.db.orm.dao.BudgetTransactionStatusDao;
import com.pellalix.budget.databaseservices.db.orm.dao.BudgetTransactionTypeDao;
import com.pellalix.budget.databaseservices.db.orm.dao.BudgetTypeDao;
import com.pellalix.budget.databaseservices.db.orm.dao.CurrencyDao;
import com.pellalix.budget.databaseservices.db.orm.dao.FriendActionDao;
import com.pellalix.budget.databaseservices.db.orm.dao.FriendStatusDao;
import com.pellalix.budget.databaseservices.db.orm.dao.GlobalSettingsDao;
import com.pellalix.budget.databaseservices.db.orm.dao.LanguageDao;
import com.pellalix.budget.databaseservices.db.orm.dao.NameDao;
import com.pellalix.budget.databaseservices.db.orm.dao.NameTranslationDao;
import com.pellalix.budget.databaseservices.db.orm.dao.UserAccountDao;
import com.pellalix.budget.databaseservices.db.orm.dao.UserCurrencyDao;
import com.pellalix.budget.databaseservices.db.orm.dao.UserSettingsDao;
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
import com.pellalix.budget.databaseservices.service.DatabaseCache;

public class DaoHelperImpl implements DaoHelper {

    /**
     * Kept only to start RefreshAccountAmountsService in refreshAccountAmounts.
     */
    private final Context context;

    /**
     * Holds the Database given to the constructor; each DAO below is built over this same
     * instance.
     */
    private final Database db;

    /**
     * These fields are final and assigned exactly once in the constructor, so after construction
     * each getter returns the same object every time.
     */
    private final EntityDao<GlobalSettings, String> globalSettingsDao;
    private final EntityDao<Language, Integer> languageDao;
    private final EntityDao<Name, Integer> nameDao;
    private final EntityDao<NameTranslation, NameTranslation.Key> nameTranslationDao;
    private final EntityDao<Currency, Integer> currencyDao;
    private final EntityDao<AccountPermissionType, Integer> accountPermissionTypeDao;
    private final EntityDao<BudgetPermissionType, Integer> budgetPermissionTypeDao;
    private final EntityDao<BudgetType, Integer> budgetTypeDao;
    private final EntityDao<BudgetTransactionType, Integer> budgetTransactionTypeDao;
    private final EntityDao<BudgetTransactionKind, Integer> budgetTransactionKindDao;
    private final EntityDao<BudgetTransactionStatus, Integer> budgetTransactionStatusDao;
    private final EntityDao<FriendAction, Integer> friendActionDao;
    private final EntityDao<FriendStatus, Integer> friendStatusDao;
    /**
     * From here to the end the fields are AsyncEntityDao instances, while the ones above are plain
     * EntityDao.
     */
    private final AsyncEntityDao<UserSettings, UserSettings.Key> userSettingsDao;
    private final AsyncEntityDao<UserAccount, ID> userAccountDao;
    private final AsyncEntityDao<AccountPermission, AccountPermission.Key> accountPermissionDao;
    private final AsyncEntityDao<Account, ID> accountDao;

    /**
     * In the budget group, BudgetDao, BudgetItemDao, BudgetPlanDao and BudgetTransactionDao get
     * this helper, while the permission and amount DAOs get only db.
     */
    private final AsyncEntityDao<BudgetPermission, BudgetPermission.Key> budgetPermissionDao;
    private final AsyncEntityDao<Budget, ID> budgetDao;
    private final AsyncEntityDao<BudgetItem, ID> budgetItemDao;
    private final AsyncEntityDao<BudgetPlan, ID> budgetPlanDao;
    private final AsyncEntityDao<BudgetPlanAmount, BudgetPlanAmount.Key> budgetPlanAmountDao;
    private final AsyncEntityDao<BudgetPlanItemAmount, BudgetPlanItemAmount.Key> budgetPlanItemAmountDao;
    private final AsyncEntityDao<BudgetTransaction, ID> budgetTransactionDao;

    /**
     * UserCurrency is the only AsyncEntityDao keyed by Integer, and its DAO also receives this
     * helper.
     */
    private final AsyncEntityDao<UserCurrency, Integer> userCurrencyDao;

    /**
     * Creates every DAO eagerly here, so no getter ever builds one lazily.
     */
    public DaoHelperImpl(Context context, Database db) {
        this.context = context;
        this.db = db;

        globalSettingsDao = new GlobalSettingsDao(db);
        languageDao = new LanguageDao(db);
        nameDao = new NameDao(db);
        nameTranslationDao = new NameTranslationDao(db);
        currencyDao = new CurrencyDao(db);
        accountPermissionTypeDao = new AccountPermissionTypeDao(db);
        budgetPermissionTypeDao = new BudgetPermissionTypeDao(db);
        budgetTypeDao = new BudgetTypeDao(db);
        budgetTransactionTypeDao = new BudgetTransactionTypeDao(db);
        budgetTransactionKindDao = new BudgetTransactionKindDao(db);
        budgetTransactionStatusDao = new BudgetTransactionStatusDao(db);
        friendActionDao = new FriendActionDao(db);
        // Every DAO assigned up to this line takes only db.
        friendStatusDao = new FriendStatusDao(db);
        // UserSettingsDao is the first AsyncEntityDao built and, like the lookup DAOs, needs only
        // db.
        userSettingsDao = new UserSettingsDao(db);
        userAccountDao = new UserAccountDao(db);
        accountPermissionDao = new AccountPermissionDao(db);
        // AccountDao, BudgetDao, BudgetItemDao, BudgetPlanDao, BudgetTransactionDao and
        // UserCurrencyDao receive this while the constructor is still running. A getter called
        // from one of those constructors returns null for any DAO assigned on a later line. For
        // example, getUserCurrencyDao called from AccountDao's constructor would return null, so
        // keep the assignment order in mind when one of them needs another during construction.
        accountDao = new AccountDao(db, this);
        budgetPermissionDao = new BudgetPermissionDao(db);
        budgetDao = new BudgetDao(db, this);
        budgetItemDao = new BudgetItemDao(db, this);
        budgetPlanDao = new BudgetPlanDao(db, this);
        // BudgetPlanAmountDao and BudgetPlanItemAmountDao take only db, even though BudgetPlanDao,
        // built just before them, takes the helper.
        budgetPlanAmountDao = new BudgetPlanAmountDao(db);
        budgetPlanItemAmountDao = new BudgetPlanItemAmountDao(db);
        budgetTransactionDao = new BudgetTransactionDao(db, this);
        userCurrencyDao = new UserCurrencyDao(db, this);
    }

    /**
     * This method is not declared in DaoHelper, so callers need the DaoHelperImpl type to reach
     * it. Only the thirteen DAOs listed below get a cache. nameDao and every AsyncEntityDao field
     * other than userSettingsDao are left without one by this method.
     */
    public void setCache(DatabaseCache cache) {
        // A null cache skips every withCache call, so setCache(null) changes nothing rather than
        // clearing caches.
        if (cache != null) {
            // userSettingsDao is the only AsyncEntityDao given a cache here. Its accessor is
            // getUserSettingsCache, while the others have no get prefix.
            userSettingsDao.withCache(cache.getUserSettingsCache());
            // The remaining calls attach one cache per lookup DAO. nameDao is absent from this
            // list, so Name lookups get no cache from this method.
            globalSettingsDao.withCache(cache.globalSettingsCache());
            languageDao.withCache(cache.languageCache());
            nameTranslationDao.withCache(cache.nameTranslationCache());
            currencyDao.withCache(cache.currencyCache());
            accountPermissionTypeDao.withCache(cache.accountPermissionTypeCache());
            budgetPermissionTypeDao.withCache(cache.budgetPermissionTypeCache());
            budgetTransactionTypeDao.withCache(cache.budgetTransactionTypeCache());
            budgetTypeDao.withCache(cache.budgetTypeCache());
            budgetTransactionKindDao.withCache(cache.budgetTransactionKindCache());
            budgetTransactionStatusDao.withCache(cache.budgetTransactionStatusCache());
            friendActionDao.withCache(cache.friendActionCache());
            friendStatusDao.withCache(cache.friendStatusCache());
        }
    }

    /**
     * Each getter returns the field built in the constructor and neither creates nor copies a DAO.
     * Callers therefore share the same instance and anything attached to it, such as a cache.
     */
    @Override
    public AsyncEntityDao<Budget, ID> getBudgetDao() {
        return budgetDao;
    }

    @Override
    public EntityDao<AccountPermissionType, Integer> getAccountPermissionTypeDao() {
        return accountPermissionTypeDao;
    }

    @Override
    public AsyncEntityDao<BudgetPermission, BudgetPermission.Key> getBudgetPermissionDao() {
        return budgetPermissionDao;
    }

    @Override
    public EntityDao<BudgetPermissionType, Integer> getBudgetPermissionTypeDao() {
        return budgetPermissionTypeDao;
    }

    @Override
    public EntityDao<BudgetTransactionKind, Integer> getBudgetTransactionKindDao() {
        return budgetTransactionKindDao;
    }

    @Override
    public EntityDao<BudgetTransactionStatus, Integer> getBudgetTransactionStatusDao() {
        return budgetTransactionStatusDao;
    }

    @Override
    public EntityDao<BudgetTransactionType, Integer> getBudgetTransactionTypeDao() {
        return budgetTransactionTypeDao;
    }

    @Override
    public EntityDao<BudgetType, Integer> getBudgetTypeDao() {
        return budgetTypeDao;
    }

    @Override
    public EntityDao<Currency, Integer> getCurrencyDao() {
        return currencyDao;
    }

    @Override
    public EntityDao<FriendAction, Integer> getFriendActionDao() {
        return friendActionDao;
    }

    @Override
    public EntityDao<FriendStatus, Integer> getFriendStatusDao() {
        return friendStatusDao;
    }

    @Override
    public EntityDao<Language, Integer> getLanguageDao() {
        return languageDao;
    }

    @Override
    public EntityDao<Name, Integer> getNameDao() {
        return nameDao;
    }

    @Override
    public EntityDao<NameTranslation, NameTranslation.Key> getNameTranslationDao() {
        return nameTranslationDao;
    }

    /**
     * Returns the one AsyncEntityDao this class can give a cache through setCache.
     */
    @Override
    public AsyncEntityDao<UserSettings, UserSettings.Key> getUserSettingsDao() {
        return userSettingsDao;
    }

    @Override
    public AsyncEntityDao<UserAccount, ID> getUserAccountDao() {
        return userAccountDao;
    }

    /**
     * AccountDao was built with a reference back to this helper, so these getters are available to
     * it.
     */
    @Override
    public AsyncEntityDao<Account, ID> getAccountDao() {
        return accountDao;
    }

    @Override
    public AsyncEntityDao<AccountPermission, AccountPermission.Key> getAccountPermissionDao() {
        return accountPermissionDao;
    }

    @Override
    public AsyncEntityDao<BudgetItem, ID> getBudgetItemDao() {
        return budgetItemDao;
    }

    @Override
    public AsyncEntityDao<BudgetPlan, ID> getBudgetPlanDao() {
        return budgetPlanDao;
    }

    @Override
    public AsyncEntityDao<BudgetPlanAmount, BudgetPlanAmount.Key> getBudgetPlanAmountDao() {
        return budgetPlanAmountDao;
    }

    @Override
    public AsyncEntityDao<BudgetPlanItemAmount, BudgetPlanItemAmount.Key> getBudgetPlanItemAmountDao() {
        return budgetPlanItemAmountDao;
    }

    @Override
    public AsyncEntityDao<BudgetTransaction, ID> getBudgetTransactionDao() {
        return budgetTransactionDao;
    }

    @Override
    public AsyncEntityDao<UserCurrency, Integer> getUserCurrencyDao() {
        return userCurrencyDao;
    }

    /**
     * Touches no DAO and not the Database; it only passes the stored Context to
     * RefreshAccountAmountsService.startService.
     */
    @Override
    public void refreshAccountAmounts() throws DatabaseException {
        RefreshAccountAmountsService.startService(context);
    }

    /**
     * Returns the String-keyed DAO, which setCache may have given cache.globalSettingsCache().
     */
    @Override
    public EntityDao<GlobalSettings, String> getGlobalSettingsDao() {
        return globalSettingsDao;
    }

}
