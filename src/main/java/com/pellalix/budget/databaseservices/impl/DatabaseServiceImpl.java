/*
 * Central DatabaseService that builds every data service once and hands out the same instances
 * afterwards. The constructor wraps the bean context's database in a Data bundle that points back
 * at this object, initialises a factory with that bundle, then asks the factory for each service
 * in turn. Getters just return those fields. Because Data holds this object before construction
 * ends, a service that calls back here from its own constructor finds services created after it
 * still null.
 */
package com.pellalix.budget.databaseservices.impl;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.DatabaseService;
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

public class DatabaseServiceImpl implements DatabaseService {
	/**
	 * Passed into Data for the services and read again by getLanguageId to reach resources.
	 */
	private final Context context;
	
	//SERVICES
	private final UserSettingsService userSettingsService;
	private final UserService userService;
	private final MyUserService myUserService;
	private final DictionariesService dictionariesService;
	private final BudgetsService budgetsService;
	private final FCMService FCMService;
	private final BudgetItemsService budgetItemsService;
	private final BudgetPlansService budgetPlansService;
	private final BudgetTransactionsService budgetTransactionsService;
	private final BudgetPlanItemAmountService budgetPlanItemAmountService;
	private final FriendsService friendsService;
	private final AccountService accountService;
	private final BudgetPlanAmountsService budgetPlanAmountsService;
	private final UserCurrencyService userCurrencyService;
	private final CachedDaoService cachedDaoService;
	private final GlobalSettingsService globalSettingsService;
	private final StatisticsService statisticsService;
	//END SERVICES
	
	public DatabaseServiceImpl(BeanContext beanContext) throws Exception {
		context = beanContext.getContext();
		
		Database database = beanContext.getDatabase();
		// Data receives this before any service field is assigned, so each service gets a
		// reference to an object still being built.
		Data data = new Data(context, this, database);
		
		//SERVICES INITILIZATION
		ServicesFactory factory = createFactory();
		// Must come before every create call, since the base factory's create methods read the
		// bean context and Data stored here.
		factory.factoryInit(beanContext, data);
		
		// Creation order runs from user settings to statistics; a service that needs another one
		// through the DatabaseService during construction must come after it.
		userSettingsService = factory.createUserSettingsService();
		userService = factory.createUserService();
		myUserService = factory.createMyUserService();
		dictionariesService = factory.createDictionariesService();
		budgetsService = factory.createBudgetsService();
		// The factory method is named for cloud messaging but yields the FCMService returned by
		// getFCMService.
		FCMService = factory.createCloudMessagingService();
		budgetItemsService = factory.createBudgetItemsService();
		budgetPlansService = factory.createBudgetPlansService();
		budgetTransactionsService = factory.createBudgetTransactionsService();
		budgetPlanItemAmountService = factory.createBudgetPlanItemAmountService();
		friendsService = factory.createFriendsService();
		accountService = factory.createAccountService();
		budgetPlanAmountsService = factory.createBudgetPlanAmountsService();
		userCurrencyService = factory.createUserCurrencyService();
		cachedDaoService = factory.createCachedDaoService();
		globalSettingsService = factory.createGlobalSettingsService();
		statisticsService = factory.createStatisticsService();
		//END SERVICES INITILIZATION
	}
	
	/**
	 * Hook for subclasses to supply another factory; it runs inside this constructor, so an
	 * override runs before the subclass's own fields are initialised.
	 */
	protected ServicesFactory createFactory() {
		return new ServicesFactoryBase();
	}
	
	@Override
	public ID generateId() throws DatabaseException {
		// Delegates to the MyUserService, so it works only once the constructor has assigned that
		// field.
		return myUserService.generateId();
	}

	@Override
	public int getLanguageId() {
		// Read from the app's integer resource on every call rather than cached.
		return context.getResources().getInteger(R.integer.System_LanguageId);
	}
	
	/**
	 * Each getter returns the instance built in the constructor; no service is created per call.
	 */
	@Override
	public UserService getUserService() {
		return userService;
	}
	
	@Override
	public UserSettingsService getUserSettingsService() {
		return userSettingsService;
	}

	@Override
	public MyUserService getMyUserService() {
		return myUserService;
	}

	@Override
	public DictionariesService getDictionariesService() {
		return dictionariesService;
	}

	@Override
	public BudgetsService getBudgetsService() {
		return budgetsService;
	}

	@Override
	public FCMService getFCMService() {
		return FCMService;
	}

	@Override
	public BudgetItemsService getBudgetItemsService() {
		return budgetItemsService;
	}

	@Override
	public BudgetPlansService getBudgetPlansService() {
		return budgetPlansService;
	}

	@Override
	public BudgetTransactionsService getBudgetTransactionsService() {
		return budgetTransactionsService;
	}

	@Override
	public BudgetPlanItemAmountService getBudgetPlanItemAmountService() {
		return budgetPlanItemAmountService;
	}

	@Override
	public FriendsService getFriendsService() {
		return friendsService;
	}

	@Override
	public AccountService getAccountService() {
		return accountService;
	}

	@Override
	public BudgetPlanAmountsService getBudgetPlanAmountsService() {
		return budgetPlanAmountsService;
	}

	@Override
	public UserCurrencyService getUserCurrencyService() {
		return userCurrencyService;
	}

	@Override
	public CachedDaoService getCachedDaoService() {
		return cachedDaoService;
	}

	@Override
	public GlobalSettingsService getGlobalSettingsService() {
		return globalSettingsService;
	}

	@Override
	public StatisticsService getStatisticsService() {
		return statisticsService;
	}
}
