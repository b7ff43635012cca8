/*
 * Default factory: keeps the bean context and Data from factoryInit in protected fields and builds
 * each concrete service from them. Most services take only Data; the user settings, my-user and
 * dictionaries services also take collaborators looked up from the bean context. A subclass can
 * override single create methods to swap one service while reusing the stored fields.
 */
package com.pellalix.budget.databaseservices.impl;

import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.impl.data.AccountServiceImpl;
import com.pellalix.budget.databaseservices.impl.data.BudgetItemsServiceImpl;
import com.pellalix.budget.databaseservices.impl.data.BudgetPlanAmountsServiceImpl;
import com.pellalix.budget.databaseservices.impl.data.BudgetPlanItemAmountServiceImpl;
import com.pellalix.budget.databaseservices.impl.data.BudgetPlansServiceImpl;
import com.pellalix.budget.databaseservices.impl.data.BudgetTransactionsServiceImpl;
import com.pellalix.budget.databaseservices.impl.data.BudgetsServiceImpl;
import com.pellalix.budget.databaseservices.impl.data.CachedDaoServiceImpl;
import com.pellalix.budget.databaseservices.impl.data.DictionariesServiceImpl;
import com.pellalix.budget.databaseservices.impl.data.FCMServiceImpl;
import com.pellalix.budget.databaseservices.impl.data.FriendsServiceImpl;
import com.pellalix.budget.databaseservices.impl.data.GlobalSettingsServiceImpl;
import com.pellalix.budget.databaseservices.impl.data.MyUserServiceImpl;
import com.pellalix.budget.databaseservices.impl.data.StatisticsServiceImpl;
import com.pellalix.budget.databaseservices.impl.data.UserCurrencyServiceImpl;
import com.pellalix.budget.databaseservices.impl.data.UserServiceImpl;
import com.pellalix.budget.databaseservices.impl.data.UserSettingsServiceImpl;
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

public class ServicesFactoryBase implements ServicesFactory {
	/**
	 * Both fields stay null until factoryInit; a create call before it either fails reading
	 * beanContext or passes null Data to the service.
	 */
	protected BeanContext beanContext;
	protected Data data;

	@Override
	public void factoryInit(BeanContext beanContext, Data data) {
		this.beanContext = beanContext;
		this.data = data;
	}

	@Override
	public UserSettingsService createUserSettingsService() {
		// Besides Data, gets the sync trigger service and the user settings listener from the bean
		// context, looked up at the moment of creation.
		return new UserSettingsServiceImpl(data, beanContext.getSyncTriggerService(), beanContext.getUserSettingsListener());
	}

	@Override
	public UserService createUserService() {
		// Each create call builds a new instance; DatabaseServiceImpl calls each once and keeps
		// the result.
		return new UserServiceImpl(data);
	}

	@Override
	public MyUserService createMyUserService() {
		// Also receives the bean context's UserPrefsStorage.
		return new MyUserServiceImpl(data, beanContext.getUserPrefsStorage());
	}

	@Override
	public DictionariesService createDictionariesService() {
		// The database cache comes from the bean context's singleton holder, so this service
		// shares it with whatever else uses that holder.
		return new DictionariesServiceImpl(data, beanContext.getSingletonHolder().getDatabaseCache());
	}

	@Override
	public BudgetsService createBudgetsService() {
		return new BudgetsServiceImpl(data);
	}

	@Override
	public FCMService createCloudMessagingService() {
		// Implements createCloudMessagingService with the FCM implementation.
		return new FCMServiceImpl(data);
	}

	@Override
	public BudgetItemsService createBudgetItemsService() {
		return new BudgetItemsServiceImpl(data);
	}

	@Override
	public BudgetPlansService createBudgetPlansService() {
		return new BudgetPlansServiceImpl(data);
	}

	@Override
	public BudgetTransactionsService createBudgetTransactionsService() {
		return new BudgetTransactionsServiceImpl(data);
	}

	@Override
	public BudgetPlanItemAmountService createBudgetPlanItemAmountService() {
		return new BudgetPlanItemAmountServiceImpl(data);
	}
	
	@Override
	public FriendsService createFriendsService() {
		return new FriendsServiceImpl(data);
	}

	@Override
	public AccountService createAccountService() {
		return new AccountServiceImpl(data);
	}

	@Override
	public BudgetPlanAmountsService createBudgetPlanAmountsService() {
		return new BudgetPlanAmountsServiceImpl(data);
	}

	@Override
	public UserCurrencyService createUserCurrencyService() {
		return new UserCurrencyServiceImpl(data);
	}

	@Override
	public CachedDaoService createCachedDaoService() {
		return new CachedDaoServiceImpl(data);
	}

	@Override
	public GlobalSettingsService createGlobalSettingsService() {
		return new GlobalSettingsServiceImpl(data);
	}

	@Override
	public StatisticsService createStatisticsService() {
		return new StatisticsServiceImpl(data);
	}
}
