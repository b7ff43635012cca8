/*
 * Holds one in-memory cache per dictionary table, plus caches for user settings and global
 * settings, and hands out the same final instances through its getters, so every caller shares
 * them. Integer-keyed caches use IntArrayCache, while String- and Key-class-keyed ones use
 * HashMapCache, except name translations, which use NameTranslationCache.
 * invalidateDictionariesCache and resetWorkerCaches clear disjoint groups, and neither touches
 * globalSettingsCache.
 */
package com.pellalix.budget.databaseservices.service.dcimpl;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.orm.EntityCache;
import com.pellalix.budget.databaseservices.db.orm.HashMapCache;
import com.pellalix.budget.databaseservices.db.orm.IntArrayCache;
import com.pellalix.budget.databaseservices.db.orm.dao.NameTranslationCache;
import com.pellalix.budget.databaseservices.db.orm.tables.AccountPermissionType;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPermissionType;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionKind;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionStatus;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetType;
import com.pellalix.budget.databaseservices.db.orm.tables.Currency;
import com.pellalix.budget.databaseservices.db.orm.tables.FriendAction;
import com.pellalix.budget.databaseservices.db.orm.tables.FriendStatus;
import com.pellalix.budget.databaseservices.db.orm.tables.GlobalSettings;
import com.pellalix.budget.databaseservices.db.orm.tables.Language;
import com.pellalix.budget.databaseservices.db.orm.tables.NameTranslation;
import com.pellalix.budget.databaseservices.db.orm.tables.UserSettings;
import com.pellalix.budget.databaseservices.service.DatabaseCache;

public class DatabaseCacheImpl implements DatabaseCache {
    // Main entities.
    private final EntityCache<UserSettings, UserSettings.Key> userSettingsCache = new HashMapCache<>();

    // Dictionaries.
    private final EntityCache<Language, Integer> languageCache = new IntArrayCache<>(20);
    /**
     * Uses its own NameTranslationCache type instead of a generic cache, yet it is still cleared
     * along with the other dictionaries.
     */
    private final EntityCache<NameTranslation, NameTranslation.Key> nameTranslationCache = new NameTranslationCache();
    private final EntityCache<Currency, Integer> currencyCache = new IntArrayCache<>(50);
    private final EntityCache<AccountPermissionType, Integer> accountPermissionTypeCache = new IntArrayCache<>(10);
    private final EntityCache<BudgetPermissionType, Integer> budgetPermissionTypeCache = new IntArrayCache<>(10);
    private final EntityCache<BudgetTransactionType, Integer> budgetTransactionTypeCache = new IntArrayCache<>(10);
    private final EntityCache<BudgetType, Integer> budgetTypeCache = new IntArrayCache<>(10);

    /**
     * Transaction kinds and statuses are cached by Integer id like the other dictionaries and are
     * cleared in the same invalidation.
     */
    private final EntityCache<BudgetTransactionKind, Integer> budgetTransactionKindCache = new IntArrayCache<>(10);
    private final EntityCache<BudgetTransactionStatus, Integer> budgetTransactionStatusCache = new IntArrayCache<>(10);

    /**
     * Friend actions and statuses follow the same Integer-keyed pattern and are also dictionary
     * caches.
     */
    private final EntityCache<FriendAction, Integer> friendActionCache = new IntArrayCache<>(10);
    private final EntityCache<FriendStatus, Integer> friendStatusCache = new IntArrayCache<>(10);

    /**
     * Keyed by setting name and cleared by neither method below, so its entries persist across
     * both dictionary invalidation and worker resets.
     */
    private final EntityCache<GlobalSettings, String> globalSettingsCache = new HashMapCache<>();

    /**
     * Clears each of the eleven dictionary caches; userSettingsCache and globalSettingsCache keep
     * their entries. Because the fields are final and the getters return these same objects,
     * anyone holding a reference sees the emptied cache.
     */
    @Override
    public void invalidateDictionariesCache(Database database) {

        // Dictionaries.
        this.languageCache.clear();
        this.nameTranslationCache.clear();
        this.currencyCache.clear();
        this.accountPermissionTypeCache.clear();
        this.budgetPermissionTypeCache.clear();
        this.budgetTransactionTypeCache.clear();
        this.budgetTypeCache.clear();
        this.budgetTransactionKindCache.clear();
        this.budgetTransactionStatusCache.clear();
        this.friendActionCache.clear();
        this.friendStatusCache.clear();
    }

    /**
     * Clears only userSettingsCache, so all dictionary and global settings entries stay loaded.
     */
    @Override
    public void resetWorkerCaches() {
        this.userSettingsCache.clear();
    }

    /**
     * Returns the field itself, not a copy, so changes made through this reference are shared with
     * every other caller and are undone by resetWorkerCaches.
     */
    @Override
    public EntityCache<UserSettings, UserSettings.Key>  getUserSettingsCache() {
        return this.userSettingsCache;
    }

    @Override
    public EntityCache<Language, Integer> languageCache() {
        return languageCache;
    }

    @Override
    public EntityCache<NameTranslation, NameTranslation.Key> nameTranslationCache() {
        return nameTranslationCache;
    }

    @Override
    public EntityCache<Currency, Integer> currencyCache() {
        return currencyCache;
    }

    @Override
    public EntityCache<AccountPermissionType, Integer> accountPermissionTypeCache() {
        return accountPermissionTypeCache;
    }

    @Override
    public EntityCache<BudgetPermissionType, Integer> budgetPermissionTypeCache() {
        return budgetPermissionTypeCache;
    }

    @Override
    public EntityCache<BudgetTransactionType, Integer> budgetTransactionTypeCache() {
        return budgetTransactionTypeCache;
    }

    @Override
    public EntityCache<BudgetType, Integer> budgetTypeCache() {
        return budgetTypeCache;
    }

    @Override
    public EntityCache<BudgetTransactionKind, Integer> budgetTransactionKindCache() {
        return budgetTransactionKindCache;
    }

    @Override
    public EntityCache<BudgetTransactionStatus, Integer> budgetTransactionStatusCache() {
        return budgetTransactionStatusCache;
    }

    @Override
    public EntityCache<FriendAction, Integer> friendActionCache() {
        return friendActionCache;
    }

    @Override
    public EntityCache<FriendStatus, Integer> friendStatusCache() {
        return friendStatusCache;
    }

    @Override
    public EntityCache<GlobalSettings, String> globalSettingsCache() {
        return globalSettingsCache;
    }
}
