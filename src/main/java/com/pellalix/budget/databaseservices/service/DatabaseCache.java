/*
 * Declares the cache contract for lookup data. It has two invalidation calls and one accessor per
 * entity type, and each accessor returns an EntityCache keyed by that entity's identifier. Most
 * caches are keyed by Integer. Name translations and user settings use their own composite Key
 * types, and global settings use a String key.
 */
package com.pellalix.budget.databaseservices.service;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.orm.EntityCache;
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

public interface DatabaseCache {
    /**
     * Takes no Database, so any reset it performs can only work on state the implementation
     * already holds.
     */
    void resetWorkerCaches();

    /**
     * Receives the Database to work against, so a caller needs a Database handle at hand when
     * invalidating.
     */
    void invalidateDictionariesCache(Database database);

    /**
     * Keyed by NameTranslation.Key, a composite type nested in the entity, not by a plain id.
     */
    EntityCache<NameTranslation, NameTranslation.Key> nameTranslationCache();

    EntityCache<Currency, Integer> currencyCache();

    EntityCache<Language, Integer> languageCache();

    /**
     * Keyed by UserSettings.Key, so a lookup needs the full composite key and not a bare Integer.
     */
    EntityCache<UserSettings, UserSettings.Key> getUserSettingsCache();

    /**
     * The only cache here keyed by a String.
     */
    EntityCache<GlobalSettings, String> globalSettingsCache();

    EntityCache<AccountPermissionType, Integer> accountPermissionTypeCache();

    EntityCache<BudgetType, Integer> budgetTypeCache();

    EntityCache<BudgetPermissionType, Integer> budgetPermissionTypeCache();

    EntityCache<BudgetTransactionKind, Integer> budgetTransactionKindCache();

    EntityCache<BudgetTransactionType, Integer> budgetTransactionTypeCache();

    EntityCache<BudgetTransactionStatus, Integer> budgetTransactionStatusCache();

    EntityCache<FriendStatus, Integer> friendStatusCache();

    EntityCache<FriendAction, Integer> friendActionCache();
}
