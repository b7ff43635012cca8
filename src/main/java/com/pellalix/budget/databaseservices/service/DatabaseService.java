/*
 * Acts as the single entry point to the data layer. Each getter hands back one service interface
 * from the data package, so callers reach accounts, budgets, plans, transactions, friends,
 * settings and dictionaries through one object. Besides those getters it exposes id generation and
 * the current language id.
 */
package com.pellalix.budget.databaseservices.service;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.data.AccountService;
import com.pellalix.budget.databaseservices.service.data.BudgetItemsService;
import com.pellalix.budget.databaseservices.service.data.BudgetPlanAmountsService;
import com.pellalix.budget.databaseservices.service.data.BudgetPlanItemAmountService;
import com.pellalix.budget.databaseservices.service.data.BudgetPlansService;
import com.pellalix.budget.databaseservices.service.data.BudgetTransactionsService;
import com.pellalix.budget.databaseservices.service.data.BudgetsService;
import com.pellalix.budget.databaseservices.service.data.CachedDaoService;
import com.pellalix.budget.databaseservices.service.data.DictionariesService;
import com.pellalix.budget.databaseservices.service.data.FCMService;
import com.pellalix.budget.databaseservices.service.data.FriendsService;
import com.pellalix.budget.databaseservices.service.data.GlobalSettingsService;
import com.pellalix.budget.databaseservices.service.data.MyUserService;
import com.pellalix.budget.databaseservices.service.data.StatisticsService;
import com.pellalix.budget.databaseservices.service.data.UserCurrencyService;
import com.pellalix.budget.databaseservices.service.data.UserService;
import com.pellalix.budget.databaseservices.service.data.UserSettingsService;

public interface DatabaseService {

    MyUserService getMyUserService();

    UserService getUserService();

    /**
     * Returns the factory declared in CachedDaoService, which creates DAOs for budgets, budget
     * items, accounts and user accounts.
     */
    CachedDaoService getCachedDaoService();

    FCMService getFCMService();

    /**
     * The only method here declared to throw DatabaseException, so producing a new ID may fail
     * where the service getters declare no such failure.
     */
    ID generateId() throws DatabaseException;

    GlobalSettingsService getGlobalSettingsService();

    DictionariesService getDictionariesService();

    UserCurrencyService getUserCurrencyService();

    /**
     * Returns a primitive int, so there is no null for an unset language and callers always get
     * some number.
     */
    int getLanguageId();

    AccountService getAccountService();

    BudgetsService getBudgetsService();

    BudgetItemsService getBudgetItemsService();

    StatisticsService getStatisticsService();

    BudgetPlansService getBudgetPlansService();

    BudgetPlanAmountsService getBudgetPlanAmountsService();

    BudgetPlanItemAmountService getBudgetPlanItemAmountService();

    FriendsService getFriendsService();

    UserSettingsService getUserSettingsService();

    BudgetTransactionsService getBudgetTransactionsService();

}
