/*
 * Keeps the local database in step with the server: most methods fetch one kind of data through
 * ServerApi, convert the server models into ORM rows, check their dictionary references, and save
 * them through DatabaseService, usually by wrapping the rows in a SaveProgram. Several methods
 * then post AppMessagingService messages so that listeners can refresh. The "All" methods do not
 * ask the server for a list. They read the budgets or plans already stored locally and call the
 * matching per-budget or per-plan method for each, so budgets must be synced before items or
 * plans, and plans before plan amounts, or new entries are skipped. Transaction loading is handed
 * to TransactionsLoader, and its listener callbacks post the update messages. No exception is
 * caught here; server, validation and database failures all propagate to the caller.
 */
package com.pellalix.budget.syncservices.runnable.impl;

import com.pellalix.budget.app.system.preferences.LocalPreferences;
import com.pellalix.budget.common.convert.impl.Converter_AccountModel_Account;
import com.pellalix.budget.common.convert.impl.Converter_AccountPermissionModel_AccountPermission;
import com.pellalix.budget.common.convert.impl.Converter_BudgetItemModel_BudgetItem;
import com.pellalix.budget.common.convert.impl.Converter_BudgetModel_Budget;
import com.pellalix.budget.common.convert.impl.Converter_BudgetPermissionModel_BudgetPermission;
import com.pellalix.budget.common.convert.impl.Converter_BudgetPlanAmountModel_BudgetPlanAmount;
import com.pellalix.budget.common.convert.impl.Converter_BudgetPlanItemAmountModel_BudgetPlanItemAmount;
import com.pellalix.budget.common.convert.impl.Converter_BudgetPlanModel_BudgetPlan;
import com.pellalix.budget.common.convert.impl.Converter_FriendModel_UserAccount;
import com.pellalix.budget.common.convert.impl.Converter_MyUserModel_UserAccount;
import com.pellalix.budget.common.convert.impl.Converter_UserCurrencyModel_UserCurrency;
import com.pellalix.budget.common.convert.impl.Converter_UserSettingsModel_UserSettings;
import com.pellalix.budget.common.observatory.AppMessagingService;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.background.RefreshAccountAmountsService;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.db.orm.tables.AccountPermission;
import com.pellalix.budget.databaseservices.db.orm.tables.Budget;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPermission;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanAmount;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanItemAmount;
import com.pellalix.budget.databaseservices.db.orm.tables.GlobalSettings;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.databaseservices.db.orm.tables.UserCurrency;
import com.pellalix.budget.databaseservices.db.orm.tables.UserSettings;
import com.pellalix.budget.databaseservices.dto.myuser.SubscriptionStatus;
import com.pellalix.budget.databaseservices.impl.data.BudgetItemsForBudgetSaveProgram;
import com.pellalix.budget.databaseservices.service.DatabaseService;
import com.pellalix.budget.databaseservices.service.programs.AccountPermissionsSaveProgram;
import com.pellalix.budget.databaseservices.service.programs.AccountsSaveProgram;
import com.pellalix.budget.databaseservices.service.programs.BudgetPermissionsSaveProgram;
import com.pellalix.budget.databaseservices.service.programs.BudgetPlanAmountsForPlanSaveProgram;
import com.pellalix.budget.databaseservices.service.programs.BudgetPlanItemAmountsForPlanSaveProgram;
import com.pellalix.budget.databaseservices.service.programs.BudgetsSaveProgram;
import com.pellalix.budget.databaseservices.service.programs.SaveBudgetPlansForBudgetProgram;
import com.pellalix.budget.databaseservices.service.programs.UserCurrencySaveProgram;
import com.pellalix.budget.serverapi.model.account.GetAccountByIdRequestModel;
import com.pellalix.budget.serverapi.model.account.GetAccountByIdResponseModel;
import com.pellalix.budget.serverapi.model.account.GetAccountsResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetItemsRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetItemsResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanAmountsRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanAmountsResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanByIdRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanByIdResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlansRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlansResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetsResponseModel;
import com.pellalix.budget.serverapi.model.friends.GetMyFriendsResponseModel;
import com.pellalix.budget.serverapi.model.global.GetGlobalSettingsResponseModel;
import com.pellalix.budget.serverapi.model.global.GlobalSettingsModel;
import com.pellalix.budget.serverapi.model.user.LoadMyUserDataResponseModel;
import com.pellalix.budget.serverapi.model.usersettings.GetUserSettingsListRequestModel;
import com.pellalix.budget.serverapi.model.usersettings.GetUserSettingsListResponseModel;
import com.pellalix.budget.serverapi.service.ServerApi;
import com.pellalix.budget.syncservices.runnable.LoadRunnableService;
import com.pellalix.budget.syncservices.types.TransactionsLoader;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * All collaborators are taken from the BeanContext once, in the constructor, and stay fixed. The
 * instance keeps no other state, so calls share only these services and the dictionary checker.
 */
public class LoadRunnableServiceImpl implements LoadRunnableService {

    /**
     * Shared listener used by syncLoadLastTransactions and loadTransactions. Each sync
     * notification posts a successful ListUpdated for BudgetTransaction. The finished flag it
     * receives is not forwarded, unlike the listener built in syncLoadTransactionByInterval.
     */
    private final TransactionsLoader.Listener transactionsLoaderListener = new TransactionsLoader.AbstractListener() {
        @Override
        public void onSyncNotify(boolean finished) {
            // The field is read when the callback runs, not when the listener is created. By then
            // the constructor has assigned appMessagingService, even though this initializer runs
            // before the constructor body.
            appMessagingService.newMessage()
                    .withAction(MsgAction.ListUpdated)
                    .withDataType(MsgDataType.BudgetTransaction)
                    .withSuccessState(true)
                    .send();
        }
    };

    private final BeanContext beanContext;
    private final ServerApi serverApi;
    private final DatabaseService databaseService;
    private final AppMessagingService appMessagingService;
    /**
     * One checker instance is created per service and reused for every validateDictionaries call.
     */
    private final DictionaryReferenceCheckerWorker dictionaryReferenceCheckerWorker;

    public LoadRunnableServiceImpl(BeanContext beanContext) {
        this.beanContext = beanContext;
        this.serverApi = beanContext.getServerApi();
        this.databaseService = beanContext.getDatabaseService();
        this.appMessagingService = beanContext.getMessagingService();
        this.dictionaryReferenceCheckerWorker = new DictionaryReferenceCheckerWorker(beanContext);
    }

    /**
     * Takes Object so it can check both whole lists and single entities, such as the BudgetPlan in
     * loadBudgetPlan or the Account in loadAccountWithRefreshBalance. A thrown exception stops the
     * caller before that data is saved, but rows saved earlier in the same method stay saved.
     */
    private void validateDictionaries(Object data) throws Exception {
        dictionaryReferenceCheckerWorker.validate(data);
    }

    @Override
    public void syncGlobalSettings() throws Exception {
        GetGlobalSettingsResponseModel response = serverApi.getGlobalSettings();
        // The list is presized to the number of server entries; an empty settings_list produces an
        // empty save.
        List<GlobalSettings> data = new ArrayList<GlobalSettings>(response.settings_list.size());

        // Only id and value are copied; each server entry becomes one GlobalSettings row, with no
        // converter or dictionary check.
        for (GlobalSettingsModel settingsModel : response.settings_list) {
            GlobalSettings settings = new GlobalSettings();
            settings.id = settingsModel.id;
            settings.value = settingsModel.value;
            data.add(settings);
        }
        
        databaseService.getGlobalSettingsService()
                .saveGlobalSettings(data);
    }

    @Override
    public void syncMyUserData() throws Exception {
        LoadMyUserDataResponseModel response = serverApi.loadMyUserData();

        // The user row is saved before the currencies are converted or validated. If the currency
        // step throws, the user stays saved and neither message below is sent.
        UserAccount myUserData = new Converter_MyUserModel_UserAccount().convert(response.user);
        databaseService.getUserService().saveUserOnLoad(myUserData);

        List<UserCurrency> currencies = new Converter_UserCurrencyModel_UserCurrency().convert(response.currencies);
        validateDictionaries(currencies);
        SaveProgram<UserCurrency,Integer> currencySaveProgram = new UserCurrencySaveProgram();
        currencySaveProgram.setData(currencies);
        databaseService.getUserCurrencyService()
                .saveByProgram(currencySaveProgram);

        // Both messages are sent only after the user and the currencies have been saved: first
        // EntityUpdated for MyUserData, then ListUpdated for UserCurrency.
        appMessagingService.newMessage()
                .withAction(MsgAction.EntityUpdated)
                .withDataType(MsgDataType.MyUserData)
                .send();
        appMessagingService.newMessage()
                .withAction(MsgAction.ListUpdated)
                .withDataType(MsgDataType.UserCurrency)
                .send();
    }

    @Override
    public SubscriptionStatus syncMyUserSubscriptionStatus() throws Exception {
        // A new loader is made on each call. It saves the status and posts its own DataChanged
        // message before returning it.
        MyUserSubscriptionStatusLoader loader = new MyUserSubscriptionStatusLoader();
        return loader.forceLoad(beanContext);
    }

    @Override
    public void syncLoadUserSettings() throws Exception {
        GetUserSettingsListRequestModel requestModel = new GetUserSettingsListRequestModel();
        // A missing preference reads as 0. That still passes the check below, so the first sync
        // also sends a from_time, set two minutes before the epoch start.
        long lastSuccessSyncTime = LocalPreferences.getLong(beanContext.getContext(),
                "KEY_LAST_USER_SETTINGS_SYNC_FROM", 0);
        // The timestamp is taken before the request. Anything the server changes while the request
        // is running falls after the stored mark, so the next call asks for it again.
        long thisSyncTime = System.currentTimeMillis();
        if (lastSuccessSyncTime >= 0) {            
            // The window reaches two minutes back from the last mark. For example, a last sync at
            // 10:00:00 requests settings from 09:58:00, so settings changed in those two minutes
            // are fetched again and passed once more to saveServerLoadResults.
            requestModel.from_time = new DateTime(lastSuccessSyncTime).minusMinutes(2);
        }
        GetUserSettingsListResponseModel responseModel = serverApi.getUserSettingsList(requestModel);
        List<UserSettings> userSettings =
                Converter_UserSettingsModel_UserSettings.INSTANCE.convert(responseModel.result_list);
        databaseService.getUserSettingsService().saveServerLoadResults(userSettings);
        // The mark moves forward only after the save has succeeded. If an exception is thrown
        // above, the old mark stays, and the next call fetches from it again.
        LocalPreferences.setLong(beanContext.getContext(),
                "KEY_LAST_USER_SETTINGS_SYNC_FROM", thisSyncTime);
    }

    @Override
    public void syncDictionaries() throws Exception {
        new DictionariesLoader(serverApi, databaseService.getDictionariesService()).execute();
    }

    @Override
    public void syncLoadAllFriends() throws Exception {
        GetMyFriendsResponseModel response = serverApi.getMyFriends();

        List<UserAccount> friends = new Converter_FriendModel_UserAccount().convert(response.friends);
        // Friends are saved directly with saveUsers, not through a SaveProgram.
        validateDictionaries(friends);
        databaseService.getUserService().saveUsers(friends);
    }

    @Override
    public void syncLoadAllAccounts() throws Exception {
        GetAccountsResponseModel response = serverApi.getAccounts();

        List<Account> accounts = new Converter_AccountModel_Account().convert(response.accounts);
        // Both accounts and permissions are validated before either is saved, so a failed check
        // writes nothing from this response.
        validateDictionaries(accounts);
        List<AccountPermission> account_permissions = new Converter_AccountPermissionModel_AccountPermission().convert(response.account_permissions);
        validateDictionaries(account_permissions);
        SaveProgram<Account, ID> saveAccountProgram = new AccountsSaveProgram();
        saveAccountProgram.setData(accounts);
        // Accounts are saved before their permissions.
        databaseService.getAccountService()
                .saveAccountsByProgram(saveAccountProgram);
        SaveProgram<AccountPermission, AccountPermission.Key> saveAccountPermissionsProgram = new AccountPermissionsSaveProgram();
        saveAccountPermissionsProgram.setData(account_permissions);
        databaseService.getAccountService()
                .saveAccountPermissionsByProgram(saveAccountPermissionsProgram);

        // The amount refresh starts only after both saves succeed. If either save throws, it is
        // not started.
        RefreshAccountAmountsService.startService(beanContext.getContext());
    }

    @Override
    public void syncLoadAllBudgets() throws Exception {
        GetBudgetsResponseModel response = serverApi.getBudgets();

        List<Budget> budgets = new Converter_BudgetModel_Budget().convert(response.budgets);
        validateDictionaries(budgets);
        SaveProgram<Budget, ID> saveBudgetProgram = new BudgetsSaveProgram();
        saveBudgetProgram.setData(budgets);
        // Budgets are saved before the permissions are converted and validated, so a failure in
        // the permissions step leaves the new budgets stored without updated permissions.
        databaseService.getBudgetsService().saveLoadedBudgets(saveBudgetProgram);

        SaveProgram<BudgetPermission, BudgetPermission.Key> saveBudgetPermissionsProgram
                = new BudgetPermissionsSaveProgram();

        List<BudgetPermission> budgetPermissions
                = new Converter_BudgetPermissionModel_BudgetPermission().convert(response.budget_permissions);
        validateDictionaries(budgetPermissions);
        saveBudgetPermissionsProgram.setData(budgetPermissions);
        databaseService.getBudgetsService().saveBudgetPermissionsByProgram(saveBudgetPermissionsProgram);
    }

    @Override
    public void syncLoadAllBudgetItems() throws Exception {
        // Budgets are synced one at a time from the local table. The first exception stops the
        // loop, and budgets already handled keep their saved items; budgets not yet in the local
        // table are not covered.
        List<Budget> budgets = databaseService.getBudgetsService().getAllBudgets();
        for (Budget budget : budgets) {
            syncLoadBudgetItemsForBudget(budget.id);
        }
    }

    @Override
    public void syncLoadAllBudgetPlans() throws Exception {
        // Same pattern as syncLoadAllBudgetItems: one server request per locally stored budget,
        // and the loop stops at the first failure.
        List<Budget> budgets = databaseService.getBudgetsService().getAllBudgets();
        for (Budget budget : budgets) {
            syncLoadBudgetPlansForBudget(budget.id);
        }
    }

    @Override
    public void syncLoadBudgetPlansForBudget(ID budget_id) throws Exception {
        GetBudgetPlansRequestModel requestModel = new GetBudgetPlansRequestModel();
        requestModel.budget_id = budget_id;
        GetBudgetPlansResponseModel response = serverApi.getBudgetPlans(requestModel);

        List<BudgetPlan> data = new Converter_BudgetPlanModel_BudgetPlan().convert(response.budget_plans);
        validateDictionaries(data);
        SaveProgram<BudgetPlan, ID> saveBudgetPlansProgram = new SaveBudgetPlansForBudgetProgram(budget_id);
        saveBudgetPlansProgram.setData(data);
        databaseService.getBudgetPlansService().savePlansByProgram(saveBudgetPlansProgram);
    }

    @Override
    public void syncLoadAllBudgetPlanAmounts() throws Exception {
        // Iterates the plans stored locally, so run it after syncLoadAllBudgetPlans to include
        // newly created plans. The first failure stops the loop.
        List<BudgetPlan> plans = databaseService.getBudgetPlansService().getAllPlans();
        for (BudgetPlan budgetPlan : plans) {
            syncLoadBudgetPlanAmountsForPlan(budgetPlan.id);
        }
    }

    @Override
    public void syncLoadBudgetItemsForBudget(ID budget_id) throws Exception {
        GetBudgetItemsRequestModel requestModel = new GetBudgetItemsRequestModel();
        requestModel.budget_id = budget_id;
        GetBudgetItemsResponseModel response = serverApi.getBudgetItems(requestModel);

        List<BudgetItem> data = new Converter_BudgetItemModel_BudgetItem().convert(response.budget_items);
        validateDictionaries(data);
        SaveProgram<BudgetItem, ID> saveProgram = new BudgetItemsForBudgetSaveProgram(budget_id);
        saveProgram.setData(data);
        databaseService.getBudgetItemsService().saveByProgram(saveProgram);
    }

    @Override
    public void syncLoadBudgetPlanAmountsForPlan(ID budget_plan_id) throws Exception {
        GetBudgetPlanAmountsRequestModel requestModel = new GetBudgetPlanAmountsRequestModel();
        requestModel.budget_plan_id = budget_plan_id;
        GetBudgetPlanAmountsResponseModel response = serverApi.getBudgetPlanAmounts(requestModel);

        List<BudgetPlanAmount> planAmount = new Converter_BudgetPlanAmountModel_BudgetPlanAmount()
                .convert(response.budget_plan_amounts);
        validateDictionaries(planAmount);
        SaveProgram<BudgetPlanAmount, BudgetPlanAmount.Key> savePlanAmountsProgram
                = new BudgetPlanAmountsForPlanSaveProgram(budget_plan_id);
        savePlanAmountsProgram.setData(planAmount);
        // Plan amounts are saved before the item amounts are converted. A failure in the
        // item-amount step leaves the new plan amounts stored.
        databaseService.getBudgetPlanAmountsService().saveByProgram(savePlanAmountsProgram);

        SaveProgram<BudgetPlanItemAmount, BudgetPlanItemAmount.Key> savePlanItemAmountsProgram
                = new BudgetPlanItemAmountsForPlanSaveProgram(budget_plan_id);
        List<BudgetPlanItemAmount> planItemAmounts
                = new Converter_BudgetPlanItemAmountModel_BudgetPlanItemAmount().convert(response.budget_plan_item_amounts);
        validateDictionaries(planItemAmounts);
        savePlanItemAmountsProgram.setData(planItemAmounts);
        databaseService.getBudgetPlanItemAmountService().saveByProgram(savePlanItemAmountsProgram);
    }

    @Override
    public void syncLoadLastTransactions(ID budgetId) throws Exception {
        TransactionsFilter filter = new TransactionsFilter();
        filter.budgetId = budgetId;
        TransactionsLoader loader = new TransactionsLoader(beanContext);
        // The shared listener reports progress. The caller cannot choose oneShot here, whereas
        // loadTransactions lets the caller decide.
        loader.setOneShot(true);
        loader.load(filter, transactionsLoaderListener);
    }

    @Override
    public void syncLoadFullBudgetPlanData(final ID id) throws Exception {
        // Progress is reported in stages: the plan is saved, then amounts, then transactions, and
        // each stage posts a message. When the server returns no plan, nothing is saved, and the
        // read below sees the plan already stored locally.
        loadBudgetPlan(id);
        // Read after loadBudgetPlan saved the server copy, so the transaction interval at the end
        // uses the reloaded budget and times.
        final BudgetPlan plan = databaseService.getBudgetPlansService().getPlanById(id);

        // Marked not finished; only the transaction listener started at the end reports a finished
        // state.
        appMessagingService.newMessage()
                .withAction(MsgAction.EntityUpdated)
                .withId(id)
                .withDataType(MsgDataType.BudgetPlan)
                .withSuccessState(true)
                .withFinished(false)
                .send();

        // Amounts are fetched by plan id after the plan itself is stored, and the message below is
        // sent only if this succeeds.
        syncLoadBudgetPlanAmountsForPlan(id);

        appMessagingService.newMessage()
                .withAction(MsgAction.EntityUpdated)
                .withId(id)
                .withDataType(MsgDataType.BudgetPlan_Amount)
                .withSuccessState(true)
                .withFinished(false)
                .send();

        // The budget and the start/end interval come from the stored plan, so the transactions
        // loaded match the plan's current period.
        syncLoadTransactionByInterval(plan.budgetId, plan.startTime, plan.endTime, id);
    }

    @Override
    public void syncLoadTransactionByInterval(ID budgetId, DateTime startTime, DateTime endTime, final ID budgetPlanId) throws Exception{
        TransactionsFilter filter = new TransactionsFilter();
        filter.budgetId = budgetId;
        filter.startTime = startTime;
        filter.endTime = endTime;
        TransactionsLoader loader = new TransactionsLoader(beanContext);
        // Each notification sends two messages. The first is a BudgetPlan_Amount update for the
        // plan, carrying the loader's finished flag. The second is a BudgetTransaction list
        // update, always marked finished.
        loader.load(filter, new TransactionsLoader.AbstractListener() {
            @Override
            public void onSyncNotify(boolean finished) {
                super.onSyncNotify(finished);
                appMessagingService.newMessage()
                        .withAction(MsgAction.EntityUpdated)
                        .withId(budgetPlanId)
                        .withDataType(MsgDataType.BudgetPlan_Amount)
                        .withSuccessState(true)
                        .withFinished(finished)
                        .send();
                appMessagingService.newMessage()
                        .withAction(MsgAction.ListUpdated)
                        .withDataType(MsgDataType.BudgetTransaction)
                        .withSuccessState(true)
                        .withFinished(true)
                        .send();
            }
        });
    }

    private void loadBudgetPlan(ID budget_plan_id) throws Exception {
        GetBudgetPlanByIdRequestModel requestModel = new GetBudgetPlanByIdRequestModel();
        requestModel.budget_plan_id = budget_plan_id;
        GetBudgetPlanByIdResponseModel response = serverApi.getBudgetPlanById(requestModel);
        // A response without a plan is skipped without saving, and no error is raised.
        if (response.budget_plan != null) {
            BudgetPlan data = new Converter_BudgetPlanModel_BudgetPlan().convert(response.budget_plan);
            validateDictionaries(data);
            databaseService.getBudgetPlansService()
                    .saveLoadedBudgetPlan(data);
        }
    }

    @Override
    public void loadTransactions(TransactionsFilter filter, boolean oneShot) throws Exception {
        // Same as syncLoadLastTransactions, but any filter can be used and the caller picks
        // oneShot. Progress goes to the shared listener.
        TransactionsLoader loader = new TransactionsLoader(beanContext);
        loader.setOneShot(oneShot);
        loader.load(filter, transactionsLoaderListener);
    }

    @Override
    public void loadAccountWithRefreshBalance(ID account_id) throws Exception {
        GetAccountByIdRequestModel requestModel = new GetAccountByIdRequestModel();
        requestModel.account_id = account_id;
        requestModel.refresh_balance = true;

        GetAccountByIdResponseModel response = serverApi.getAccountById(requestModel);
        Account account = new Converter_AccountModel_Account().convert(response.account);
        validateDictionaries(account);
        // Only a non-null converted account is saved. Otherwise the method returns without writing
        // or sending any message.
        if (account != null) {
            databaseService.getAccountService().saveOnRefreshBalance(account);
        }
    }

}
