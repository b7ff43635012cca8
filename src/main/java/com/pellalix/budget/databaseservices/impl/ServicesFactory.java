/*
 * Contract for building the data services DatabaseServiceImpl holds: factoryInit receives the bean
 * context and shared Data, after which each create method returns a service built from them.
 * DatabaseServiceImpl calls factoryInit first and then each create method once, keeping the
 * results for its getters, so implementations may rely on that order.
 */
package com.pellalix.budget.databaseservices.impl;

import com.pellalix.budget.core.BeanContext;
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

public interface ServicesFactory {
	//INIT
	void factoryInit(BeanContext beanContext, Data data);
	//END INIT
	
	//SERVICES
	UserSettingsService createUserSettingsService();

	UserService createUserService();

	MyUserService createMyUserService();

	DictionariesService createDictionariesService();

	BudgetsService createBudgetsService();

	/**
	 * Named for cloud messaging, yet it produces the FCMService that DatabaseServiceImpl exposes
	 * through getFCMService.
	 */
	FCMService createCloudMessagingService();

	BudgetItemsService createBudgetItemsService();

	BudgetPlansService createBudgetPlansService();

	BudgetTransactionsService createBudgetTransactionsService();

	BudgetPlanItemAmountService createBudgetPlanItemAmountService();

	FriendsService createFriendsService();

	AccountService createAccountService();

	BudgetPlanAmountsService createBudgetPlanAmountsService();

	UserCurrencyService createUserCurrencyService();

	CachedDaoService createCachedDaoService();

	GlobalSettingsService createGlobalSettingsService();

	/**
	 * Created last, so every other service field in DatabaseServiceImpl is already set when this
	 * one is built.
	 */
	StatisticsService createStatisticsService();
	//END SERVICES
}
