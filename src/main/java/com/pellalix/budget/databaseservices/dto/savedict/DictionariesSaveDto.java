/*
 * Collects rows from twelve dictionary-style ORM tables so they can be saved together, with one
 * list per table class. Each list is final and is created empty at construction. Callers therefore
 * add to the existing lists rather than replace them, and no list field can ever be null. An
 * unused category simply stays empty.
 */
package com.pellalix.budget.databaseservices.dto.savedict;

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

import java.util.ArrayList;
import java.util.List;

public class DictionariesSaveDto {

    /**
     * Localization rows: languages, name entries and name translations, each held in its own list.
     */
    public final List<Language> languages = new ArrayList<Language>();
    public final List<Name> names = new ArrayList<Name>();
    public final List<NameTranslation> nameTranslations = new ArrayList<NameTranslation>();

    /**
     * Currency rows, kept apart from the localization lists and the code-table lists.
     */
    public final List<Currency> currencies = new ArrayList<Currency>();

    /**
     * Permission, budget, transaction and friend code tables follow, and each list holds rows of
     * exactly one ORM table class.
     */
    public final List<AccountPermissionType> accountPermissionTypes = new ArrayList<AccountPermissionType>();
    public final List<BudgetPermissionType> budgetPermissionTypes = new ArrayList<BudgetPermissionType>();
    public final List<BudgetType> budgetTypes = new ArrayList<BudgetType>();
    public final List<BudgetTransactionType> budgetTransactionTypes = new ArrayList<BudgetTransactionType>();
    public final List<BudgetTransactionKind> budgetTransactionKinds = new ArrayList<BudgetTransactionKind>();
    public final List<BudgetTransactionStatus> budgetTransactionStatuses = new ArrayList<BudgetTransactionStatus>();
    public final List<FriendAction> friendActions = new ArrayList<FriendAction>();
    public final List<FriendStatus> friendStatuses = new ArrayList<FriendStatus>();

}
