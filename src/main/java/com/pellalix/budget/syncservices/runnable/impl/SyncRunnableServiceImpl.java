/*
 * Pushes locally changed budget data to the server and pulls requested entities back from it, with
 * one pending queue per entity type. Each queue method repeats one cycle: take the next pending
 * item from its database service, convert it to an API model, call the server, convert the reply
 * back, check it with the dictionary reference worker, hand the result to the pending item, then
 * broadcast an app message. A null item from the queue ends the cycle, and any exception stops it
 * and propagates to the caller. Account, transaction and budget paths add side work: permission
 * rewrites, balance refreshes, trial requests and subscription checks.
 */
package com.pellalix.budget.syncservices.runnable.impl;

import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.common.convert.impl.Converter_AccountModel_Account;
import com.pellalix.budget.common.convert.impl.Converter_AccountPermissionModel_AccountPermission;
import com.pellalix.budget.common.convert.impl.Converter_AccountPermission_AccountPermissionModel;
import com.pellalix.budget.common.convert.impl.Converter_Account_SaveAccountRequestModel;
import com.pellalix.budget.common.convert.impl.Converter_BudgetItemModel_BudgetItem;
import com.pellalix.budget.common.convert.impl.Converter_BudgetItem_BudgetItemModel;
import com.pellalix.budget.common.convert.impl.Converter_BudgetModel_Budget;
import com.pellalix.budget.common.convert.impl.Converter_BudgetPermissionModel_BudgetPermission;
import com.pellalix.budget.common.convert.impl.Converter_BudgetPermission_BudgetPermissionModel;
import com.pellalix.budget.common.convert.impl.Converter_BudgetPlanAmountModel_BudgetPlanAmount;
import com.pellalix.budget.common.convert.impl.Converter_BudgetPlanAmount_BudgetPlanAmountModel;
import com.pellalix.budget.common.convert.impl.Converter_BudgetPlanItemAmountModel_BudgetPlanItemAmount;
import com.pellalix.budget.common.convert.impl.Converter_BudgetPlanItemAmount_BudgetPlanItemAmountModel;
import com.pellalix.budget.common.convert.impl.Converter_BudgetPlanModel_BudgetPlan;
import com.pellalix.budget.common.convert.impl.Converter_BudgetPlan_BudgetPlanModel;
import com.pellalix.budget.common.convert.impl.Converter_BudgetTransactionModel_BudgetTransaction;
import com.pellalix.budget.common.convert.impl.Converter_BudgetTransaction_BudgetTransactionGroupingModel;
import com.pellalix.budget.common.convert.impl.Converter_BudgetTransaction_BudgetTransactionModel;
import com.pellalix.budget.common.convert.impl.Converter_Budget_SaveBudgetRequestModel;
import com.pellalix.budget.common.convert.impl.Converter_FriendModel_UserAccount;
import com.pellalix.budget.common.convert.impl.Converter_MyUserModel_UserAccount;
import com.pellalix.budget.common.convert.impl.Converter_UserAccount_MyUserModel;
import com.pellalix.budget.common.convert.impl.Converter_UserCurrencyModel_UserCurrency;
import com.pellalix.budget.common.convert.impl.Converter_UserCurrency_UserCurrencyModel;
import com.pellalix.budget.common.convert.impl.Converter_UserSettingsModel_UserSettings;
import com.pellalix.budget.common.convert.impl.Converter_UserSettings_UserSettingsModel;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.AppMessagingService;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.background.RefreshAccountAmountsService;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.db.orm.tables.AccountPermission;
import com.pellalix.budget.databaseservices.db.orm.tables.Budget;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPermission;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanAmount;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanItemAmount;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.databaseservices.db.orm.tables.UserCurrency;
import com.pellalix.budget.databaseservices.db.orm.tables.UserSettings;
import com.pellalix.budget.databaseservices.dto.transaction.SaveGroupResultDto;
import com.pellalix.budget.databaseservices.service.DatabaseService;
import com.pellalix.budget.databaseservices.service.programs.AccountPermissionsSaveProgram;
import com.pellalix.budget.databaseservices.service.programs.BudgetPermissionsSaveProgram;
import com.pellalix.budget.notification.data.DataNotificationService;
import com.pellalix.budget.serverapi.model.account.GetAccountByIdRequestModel;
import com.pellalix.budget.serverapi.model.account.GetAccountByIdResponseModel;
import com.pellalix.budget.serverapi.model.account.SaveAccountPermissionRequestModel;
import com.pellalix.budget.serverapi.model.account.SaveAccountPermissionResponseModel;
import com.pellalix.budget.serverapi.model.account.SaveAccountRequestModel;
import com.pellalix.budget.serverapi.model.account.SaveAccountResponseModel;
import com.pellalix.budget.serverapi.model.billing.promo.RequestTrialRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetByIdRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetByIdResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetItemByIdRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetItemByIdResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanAmountByKeysRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanAmountByKeysResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanByIdRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanByIdResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanItemAmountByKeysRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanItemAmountByKeysResponseModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetItemRequestModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetItemResponseModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPermissionRequestModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPermissionResponseModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPlanAmountRequestModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPlanAmountResponseModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPlanItemAmountRequestModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPlanItemAmountResponseModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPlanRequestModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPlanResponseModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetRequestModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetResponseModel;
import com.pellalix.budget.serverapi.model.common.AccountModel;
import com.pellalix.budget.serverapi.model.common.AccountPermissionModel;
import com.pellalix.budget.serverapi.model.common.BudgetPermissionModel;
import com.pellalix.budget.serverapi.model.transactions.GetTransactionByIdRequestModel;
import com.pellalix.budget.serverapi.model.transactions.GetTransactionByIdResponseModel;
import com.pellalix.budget.serverapi.model.transactions.SaveTransactionRequestModel;
import com.pellalix.budget.serverapi.model.transactions.SaveTransactionResponseModel;
import com.pellalix.budget.serverapi.model.transactions.SaveTransactionsGroupRequestModel;
import com.pellalix.budget.serverapi.model.transactions.SaveTransactionsGroupResponseModel;
import com.pellalix.budget.serverapi.model.user.LoadUserDataRequestModel;
import com.pellalix.budget.serverapi.model.user.LoadUserDataResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.GetUserCurrencyByIdRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.GetUserCurrencyByIdResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.SaveUserCurrencyRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.SaveUserCurrencyResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.UpdateUserAccountInfoRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.UpdateUserAccountInfoResponseModel;
import com.pellalix.budget.serverapi.model.usersettings.GetUserSettingsRequestModel;
import com.pellalix.budget.serverapi.model.usersettings.GetUserSettingsResponseModel;
import com.pellalix.budget.serverapi.model.usersettings.SaveUserSettingsRequestModel;
import com.pellalix.budget.serverapi.model.usersettings.SaveUserSettingsResponseModel;
import com.pellalix.budget.serverapi.service.ServerApi;
import com.pellalix.budget.syncservices.runnable.SyncRunnableService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Holds no queue state of its own. Pending items live in the database services, which decide what
 * each getNext call returns. The one call between public methods is syncLoadTransactionsAwaiting
 * running syncLoadAccountsAwaiting at its end.
 */
public class SyncRunnableServiceImpl implements SyncRunnableService {
    /**
     * Kept after construction because some collaborators are fetched from it at call time rather
     * than cached: the user settings listener, the context given to RefreshAccountAmountsService,
     * the sync trigger service, the business service and the load runnable service.
     */
    private final BeanContext beanContext;
    /**
     * These collaborators are read once in the constructor and shared by every sync call on this
     * object.
     */
    private final ServerApi serverApi;
    private final DatabaseService databaseService;
    private final AppMessagingService appMessagingService;
    private final DataNotificationService dataNotificationService;
    /**
     * Built once here and reused by validateDictionaries for every converted server result.
     */
    private final DictionaryReferenceCheckerWorker dictionaryReferenceCheckerWorker;

    /**
     * Reads the cached collaborators eagerly, so beanContext must already supply the server API,
     * the database, messaging and notification services when this object is created.
     */
    public SyncRunnableServiceImpl(BeanContext beanContext) {
        this.beanContext = beanContext;
        this.serverApi = beanContext.getServerApi();
        this.databaseService = beanContext.getDatabaseService();
        this.appMessagingService = beanContext.getMessagingService();
        this.dataNotificationService = beanContext.getNotificationCenter().getDataNotificationService();
        this.dictionaryReferenceCheckerWorker = new DictionaryReferenceCheckerWorker(beanContext);
    }

    /**
     * Runs the worker on a converted server result, which the callers treat as possibly null.
     * Every caller runs it before storing the result on the pending item. A thrown exception
     * therefore leaves that item without a result and aborts the caller's loop.
     */
    private void validateDictionaries(Object entity) throws Exception {
        dictionaryReferenceCheckerWorker.validate(entity);
    }

    @Override
    public void syncSendUserSettingsAwaiting() throws Exception {
        // Drains the user settings send queue one item at a time. The loop only ends when
        // getNextSendEntity returns null or a step throws.
        while (true) {
            AsyncSendData<UserSettings, UserSettings.Key> asyncEntity =
                    databaseService.getUserSettingsService().getNextSendEntity();
            if (asyncEntity == null) {
                break;
            }

            SaveUserSettingsRequestModel request_model = new SaveUserSettingsRequestModel();
            // The user settings converters are used through their shared INSTANCE. Most other
            // paths here create a new converter for each item.
            request_model.save_model = Converter_UserSettings_UserSettingsModel.INSTANCE.convert(asyncEntity.getSendEntity());
            SaveUserSettingsResponseModel resultModel = serverApi.saveUserSettings(request_model);


            // Unlike the other send paths, this reply is stored without a dictionary reference
            // check.
            UserSettings savedEntity = Converter_UserSettingsModel_UserSettings.INSTANCE.convert(resultModel.result_model);
            asyncEntity.setResultEntity(savedEntity);
            // Listeners are told the settings key's type and name. Both values come from the
            // queued item, not from the server reply.
            beanContext.getUserSettingsListener().onUserSettingsChanged(
                    asyncEntity.getKey().type,
                    asyncEntity.getKey().name
            );
            // The message carries no id, so receivers learn only that some user settings changed.
            appMessagingService.newMessage()
                    .withAction(MsgAction.EntityUpdated)
                    .withDataType(MsgDataType.UserSettings)
                    .send();
        }
    }

    @Override
    public void syncSendAccountsAwaiting() throws Exception {
        // Set once any account is sent. The balance refresh service then starts at most once per
        // call, after the whole queue is drained. For example, three queued accounts lead to three
        // server saves and one refresh start.
        boolean refreshBalance = false;
        while (true) {
            AsyncSendData<Account, ID> asyncAccount = databaseService.getAccountService().getNextSendAccount();
            if (asyncAccount == null) {
                break;
            }

            // The converter builds the whole request model directly from the local account. Most
            // other send paths fill save_model on a fresh request instead.
            SaveAccountRequestModel request_model =
                    new Converter_Account_SaveAccountRequestModel().convert(asyncAccount.getSendEntity());

            SaveAccountResponseModel resultModel = serverApi.saveAccount(request_model);

            // The stored result is built from the server's reply, not from the copy that was sent.
            Account savedAccount = new Converter_AccountModel_Account().convert(resultModel.result_model);
            validateDictionaries(savedAccount);

            asyncAccount.setResultEntity(savedAccount);


            // Permissions are rewritten only when the server returned an account. A null reply
            // leaves the local permission rows untouched.
            if (savedAccount != null) {
                List<AccountPermission> permissions = new Converter_AccountPermissionModel_AccountPermission()
                        .convert(resultModel.result_permissions);
                // The program is keyed by the saved account's id and given the permission list
                // from the same reply. saveAccountPermissionsByProgram receives it as a single
                // program for that account.
                SaveProgram<AccountPermission, AccountPermission.Key> program =
                        new AccountPermissionsSaveProgram(savedAccount.id);
                program.setData(permissions);

                databaseService.getAccountService().saveAccountPermissionsByProgram(program);
            }

            // This message and the permission list message below both go out even when the reply
            // was null. Both are keyed by the queued id, not by the saved account.
            appMessagingService.newMessage()
                    .withAction(MsgAction.EntityUpdated)
                    .withDataType(MsgDataType.Account)
                    .withId(asyncAccount.getKey())
                    .send();

            appMessagingService.newMessage()
                    .withAction(MsgAction.ListUpdated)
                    .withDataType(MsgDataType.Account_Permission)
                    .withId(asyncAccount.getKey())
                    .send();

            refreshBalance = true;
        }
        // The refresh starts only after the loop ends normally. An exception mid-queue skips it,
        // even for accounts already saved.
        if (refreshBalance) {
            RefreshAccountAmountsService.startService(beanContext.getContext());
        }
    }

    @Override
    public void syncSendBudgetsAwaiting() throws Exception {
        // Drains the budget send queue. Unlike the account path, no permission rows are rewritten
        // from the reply, though a permission list update is still broadcast.
        while (true) {
            AsyncSendData<Budget, ID> asyncBudget = databaseService.getBudgetsService().getNextSendBudget();
            if (asyncBudget == null) {
                break;
            }

            SaveBudgetRequestModel request_model =
                    new Converter_Budget_SaveBudgetRequestModel().convert(asyncBudget.getSendEntity());
            SaveBudgetResponseModel resultModel = serverApi.saveBudget(request_model);

            // The server's reply becomes the result; a null reply is passed along as null.
            Budget savedBudget = new Converter_BudgetModel_Budget().convert(resultModel.result_model);
            validateDictionaries(savedBudget);

            asyncBudget.setResultEntity(savedBudget);


            // A null reply is reported as a deletion of the queued budget id, otherwise as an
            // update.
            appMessagingService.newMessage()
                    .withAction(
                            savedBudget == null ? MsgAction.EntityDeleted : MsgAction.EntityUpdated)
                    .withDataType(MsgDataType.Budget)
                    .withId(asyncBudget.getKey())
                    .send();

            // Sent for every budget, so an open permission list for this budget is told to
            // refresh.
            appMessagingService.newMessage()
                    .withAction(MsgAction.ListUpdated)
                    .withDataType(MsgDataType.Budget_Permission)
                    .withId(asyncBudget.getKey())
                    .send();

        }
    }

    @Override
    public void syncSendBudgetItemsAwaiting() throws Exception {
        // Same cycle as the other send loops. The request wraps the converted item in save_model.
        while (true) {
            AsyncSendData<BudgetItem, ID> asyncBudgetItem = databaseService.getBudgetItemsService().getNextSendItem();
            if (asyncBudgetItem == null) {
                break;
            }

            SaveBudgetItemRequestModel request_model = new SaveBudgetItemRequestModel();
            request_model.save_model =
                    new Converter_BudgetItem_BudgetItemModel().convert(asyncBudgetItem.getSendEntity());
            SaveBudgetItemResponseModel resultModel = serverApi.saveBudgetItem(request_model);

            BudgetItem savedItem = new Converter_BudgetItemModel_BudgetItem().convert(resultModel.result_model);
            validateDictionaries(savedItem);

            asyncBudgetItem.setResultEntity(savedItem);

            // withActionResult is handed the converted item itself, null included, rather than an
            // explicit action.
            appMessagingService.newMessage()
                    .withActionResult(savedItem)
                    .withDataType(MsgDataType.BudgetItem)
                    .withId(asyncBudgetItem.getKey())
                    .send();
        }
    }

    @Override
    public void syncSendBudgetPlansAwaiting() throws Exception {
        // Drains the budget plan send queue with the same convert, save, validate and store steps
        // as the budget item loop.
        while (true) {
            AsyncSendData<BudgetPlan, ID> asyncBudgetPlan =
                    databaseService.getBudgetPlansService().getNextSendBudgetPlan();
            if (asyncBudgetPlan == null) {
                break;
            }

            SaveBudgetPlanRequestModel request_model = new SaveBudgetPlanRequestModel();
            request_model.save_model =
                    new Converter_BudgetPlan_BudgetPlanModel().convert(asyncBudgetPlan.getSendEntity());
            SaveBudgetPlanResponseModel resultModel = serverApi.saveBudgetPlan(request_model);

            BudgetPlan savedBudgetPlan = new Converter_BudgetPlanModel_BudgetPlan().convert(resultModel.result_model);
            validateDictionaries(savedBudgetPlan);

            asyncBudgetPlan.setResultEntity(savedBudgetPlan);

            appMessagingService.newMessage()
                    .withActionResult(savedBudgetPlan)
                    .withDataType(MsgDataType.BudgetPlan)
                    .withId(asyncBudgetPlan.getKey())
                    .send();
        }
    }

    @Override
    public void syncSendBudgetPlanAmountsAwaiting() throws Exception {
        // Plan amounts use a composite key, and only its budgetPlanId travels in the message.
        // Receivers learn which plan changed, not which amount.
        while (true) {
            AsyncSendData<BudgetPlanAmount, BudgetPlanAmount.Key> asyncEntity =
                    databaseService.getBudgetPlanAmountsService().getNextSendAmount();
            if (asyncEntity == null) {
                break;
            }

            SaveBudgetPlanAmountRequestModel request_model = new SaveBudgetPlanAmountRequestModel();
            request_model.save_model =
                    new Converter_BudgetPlanAmount_BudgetPlanAmountModel().convert(asyncEntity.getSendEntity());
            SaveBudgetPlanAmountResponseModel resultModel = serverApi.saveBudgetPlanAmount(request_model);

            BudgetPlanAmount savedEntity =
                    new Converter_BudgetPlanAmountModel_BudgetPlanAmount().convert(resultModel.result_model);
            validateDictionaries(savedEntity);
            asyncEntity.setResultEntity(savedEntity);


            appMessagingService.newMessage()
                    .withActionResult(savedEntity)
                    .withDataType(MsgDataType.BudgetPlan_Amount)
                    .withId(asyncEntity.getKey().budgetPlanId)
                    .send();
        }
    }

    @Override
    public void syncSendBudgetPlanItemAmountsAwaiting() throws Exception {
        // Drains the plan item amount send queue in the same way as the plan amount loop.
        while (true) {
            AsyncSendData<BudgetPlanItemAmount, BudgetPlanItemAmount.Key> asyncEntity =
                    databaseService.getBudgetPlanItemAmountService().getNextSendEntity();
            if (asyncEntity == null) {
                break;
            }

            SaveBudgetPlanItemAmountRequestModel request_model = new SaveBudgetPlanItemAmountRequestModel();
            request_model.save_model =
                    new Converter_BudgetPlanItemAmount_BudgetPlanItemAmountModel().convert(asyncEntity.getSendEntity());

            SaveBudgetPlanItemAmountResponseModel resultModel = serverApi.saveBudgetPlanItemAmount(request_model);

            BudgetPlanItemAmount savedEntity =
                    new Converter_BudgetPlanItemAmountModel_BudgetPlanItemAmount().convert(resultModel.result_model);
            validateDictionaries(savedEntity);
            asyncEntity.setResultEntity(savedEntity);

            // The message id is read from the sent entity's budgetPlanId, not from the key as in
            // the plan amount loop. The action follows the null test on the reply.
            appMessagingService.newMessage()
                    .withAction(
                            savedEntity == null ? MsgAction.EntityDeleted : MsgAction.EntityUpdated)
                    .withDataType(MsgDataType.BudgetPlan_ItemAmount)
                    .withId(asyncEntity.getSendEntity().budgetPlanId)
                    .send();
        }
    }

    @Override
    public void syncLoadUserSettingsAwaiting() throws Exception {
        // Load queue for user settings. Each item's key type and name form the request, and the
        // reply's user_settings becomes the load result.
        while (true) {
            AsyncLoadData<UserSettings, UserSettings.Key> asyncLoadData =
                    databaseService.getUserSettingsService().getNextLoadEntity();
            if (asyncLoadData == null) {
                break;
            }

            GetUserSettingsRequestModel request_model = new GetUserSettingsRequestModel();
            request_model.type = asyncLoadData.getKey().type;
            request_model.name = asyncLoadData.getKey().name;
            GetUserSettingsResponseModel resultModel = serverApi.getUserSettings(request_model);

            // As in the settings send path, no dictionary check runs on the loaded settings.
            UserSettings loadResult = Converter_UserSettingsModel_UserSettings.INSTANCE.convert(resultModel.user_settings);
            asyncLoadData.setLoadResult(loadResult);
            // The listener is called even when the server returned no settings, with the queued
            // key's parts.
            beanContext.getUserSettingsListener().onUserSettingsChanged(
                    asyncLoadData.getKey().type,
                    asyncLoadData.getKey().name
            );

            appMessagingService.newMessage()
                    .withAction(MsgAction.EntityUpdated)
                    .withDataType(MsgDataType.UserSettings)
                    .send();
        }
    }

    @Override
    public void syncLoadAccountsAwaiting() throws Exception {
        // Same role as in the account send loop: at most one balance refresh start per call, after
        // every queued load succeeded.
        boolean refreshBalance = false;
        while (true) {
            AsyncLoadData<Account, ID> asyncAccount = databaseService.getAccountService().getNextLoadAccount();
            if (asyncAccount == null) {
                break;
            }

            GetAccountByIdRequestModel request_model = new GetAccountByIdRequestModel();
            request_model.account_id = asyncAccount.getKey();
            // refresh_balance is always sent as false. Balance work is left to
            // RefreshAccountAmountsService, started once after the loop.
            request_model.refresh_balance = Boolean.FALSE;
            GetAccountByIdResponseModel resultModel = serverApi.getAccountById(request_model);

            Account loadResult = new Converter_AccountModel_Account().convert(resultModel.account);
            validateDictionaries(loadResult);
            asyncAccount.setLoadResult(loadResult);


            // Permissions from the same reply are applied only when an account came back,
            // mirroring the send path.
            if (loadResult != null) {
                List<AccountPermission> permissions = new Converter_AccountPermissionModel_AccountPermission()
                        .convert(resultModel.account_permissions);
                SaveProgram<AccountPermission, AccountPermission.Key> program = new AccountPermissionsSaveProgram(loadResult.id);
                program.setData(permissions);

                databaseService.getAccountService().saveAccountPermissionsByProgram(program);
            }

            // Both messages are keyed by the queued id and sent whether or not an account was
            // returned.
            appMessagingService.newMessage()
                    .withAction(MsgAction.EntityUpdated)
                    .withDataType(MsgDataType.Account)
                    .withId(asyncAccount.getKey())
                    .send();

            appMessagingService.newMessage()
                    .withAction(MsgAction.ListUpdated)
                    .withDataType(MsgDataType.Account_Permission)
                    .withId(asyncAccount.getKey())
                    .send();

            // The notification depends only on the queued flag, so it fires even when the server
            // returned no account.
            if (asyncAccount.isNotifyOnLoad()) {
                this.dataNotificationService.notifyAccount(asyncAccount.getKey());
            }

            refreshBalance = true;
        }
        if (refreshBalance) {
            RefreshAccountAmountsService.startService(beanContext.getContext());
        }
    }

    @Override
    public void syncLoadBudgetsAwaiting() throws Exception {
        // Drains the budget load queue. The reply carries both the budget and its permissions.
        while (true) {
            AsyncLoadData<Budget, ID> asyncBudget =
                    databaseService.getBudgetsService().getNextLoadBudgetId();
            if (asyncBudget == null) {
                break;
            }

            GetBudgetByIdRequestModel request_model = new GetBudgetByIdRequestModel();
            request_model.budget_id = asyncBudget.getKey();
            GetBudgetByIdResponseModel resultModel = serverApi.getBudgetById(request_model);

            Budget loadResult = new Converter_BudgetModel_Budget().convert(resultModel.budget);
            validateDictionaries(loadResult);
            asyncBudget.setLoadResult(loadResult);

            // Permissions are applied through a budget permission program keyed by the loaded
            // budget's id, the same way accounts handle theirs.
            if (loadResult != null) {
                List<BudgetPermission> permissions = new Converter_BudgetPermissionModel_BudgetPermission()
                        .convert(resultModel.budget_permissions);
                SaveProgram<BudgetPermission, BudgetPermission.Key> program = new BudgetPermissionsSaveProgram(loadResult.id);
                program.setData(permissions);

                databaseService.getBudgetsService().saveBudgetPermissionsByProgram(program);
            }

            // A null load result is reported as a deletion, otherwise as an update.
            appMessagingService.newMessage()
                    .withAction(loadResult == null ? MsgAction.EntityDeleted : MsgAction.EntityUpdated)
                    .withDataType(MsgDataType.Budget)
                    .withId(asyncBudget.getKey())
                    .send();

            appMessagingService.newMessage()
                    .withAction(MsgAction.ListUpdated)
                    .withDataType(MsgDataType.Budget_Permission)
                    .withId(asyncBudget.getKey())
                    .send();

            // Unlike the account path, the budget notification needs both the queued flag and a
            // non-null result.
            if (loadResult != null && asyncBudget.isNotifyOnLoad()) {
                this.dataNotificationService.notifyBudget(asyncBudget.getKey());
            }
        }
    }

    @Override
    public void syncLoadUsersAndFriendsAwaiting() throws Exception {
        // Each queued user is handed to loadUserData. The loop itself adds no other step.
        while (true) {
            AsyncLoadData<UserAccount, ID> account = databaseService.getUserService().getNextLoadUser();
            if (account == null) {
                break;
            }

            loadUserData(account);
        }
    }

    /**
     * Loads one user, stores the result on the pending item and sends up to two messages, then an
     * optional notification.
     */
    private void loadUserData(AsyncLoadData<UserAccount, ID> asyncUserAccount) throws Exception {
        LoadUserDataRequestModel request_model = new LoadUserDataRequestModel();
        request_model.user_id = asyncUserAccount.getKey();
        LoadUserDataResponseModel resultModel = serverApi.loadUserData(request_model);

        // The friend converter is applied to every loaded user, including the current user.
        UserAccount loadResult = new Converter_FriendModel_UserAccount().convert(resultModel.user_model);
        validateDictionaries(loadResult);

        asyncUserAccount.setLoadResult(loadResult);

        // Keyed by the queued id. withActionResult receives the result even when it is null.
        appMessagingService.newMessage()
                .withActionResult(loadResult)
                .withDataType(MsgDataType.UserData)
                .withId(asyncUserAccount.getKey())
                .send();
        // A second MyUserData message goes out when the loaded id equals the current user's id, so
        // views of the user's own data hear of the change. The null check guards the id
        // dereference.
        if (loadResult != null && loadResult.id.equals(databaseService.getMyUserService().getMyUserId())) {
            appMessagingService.newMessage()
                    .withAction(MsgAction.EntityUpdated)
                    .withDataType(MsgDataType.MyUserData)
                    .withId(asyncUserAccount.getKey())
                    .send();
        }

        // Follows the queued flag only, whether or not a user came back.
        if (asyncUserAccount.isNotifyOnLoad()) {
            this.dataNotificationService.notifyUserAccount(asyncUserAccount.getKey());
        }
    }

    @Override
    public void syncLoadBudgetItemsAwaiting() throws Exception {
        // Drains the budget item load queue using the single item id as the request key.
        while (true) {
            AsyncLoadData<BudgetItem, ID> asyncBudgetItem =
                    databaseService.getBudgetItemsService().getNextLoadItem();
            if (asyncBudgetItem == null) {
                break;
            }

            GetBudgetItemByIdRequestModel request_model = new GetBudgetItemByIdRequestModel();
            request_model.budget_item_id = asyncBudgetItem.getKey();
            GetBudgetItemByIdResponseModel resultModel = serverApi.getBudgetItemById(request_model);

            BudgetItem loadResult =
                    new Converter_BudgetItemModel_BudgetItem().convert(resultModel.budget_item);

            // Validation runs on the converted item before it is stored as the load result.
            validateDictionaries(loadResult);
            asyncBudgetItem.setLoadResult(loadResult);

            appMessagingService.newMessage()
                    .withActionResult(loadResult)
                    .withDataType(MsgDataType.BudgetItem)
                    .withId(asyncBudgetItem.getKey())
                    .send();
        }
    }

    @Override
    public void syncLoadBudgetPlansAwaiting() throws Exception {
        // Drains the budget plan load queue. The plan id is the whole request.
        while (true) {
            AsyncLoadData<BudgetPlan, ID> asyncBudgetPlan =
                    databaseService.getBudgetPlansService().getNextLoadBudgetPlan();
            if (asyncBudgetPlan == null) {
                break;
            }

            GetBudgetPlanByIdRequestModel request_model = new GetBudgetPlanByIdRequestModel();
            request_model.budget_plan_id = asyncBudgetPlan.getKey();
            GetBudgetPlanByIdResponseModel resultModel = serverApi.getBudgetPlanById(request_model);

            BudgetPlan loadResult =
                    new Converter_BudgetPlanModel_BudgetPlan().convert(resultModel.budget_plan);

            validateDictionaries(loadResult);
            asyncBudgetPlan.setLoadResult(loadResult);

            appMessagingService.newMessage()
                    .withActionResult(loadResult)
                    .withDataType(MsgDataType.BudgetPlan)
                    .withId(asyncBudgetPlan.getKey())
                    .send();
        }
    }

    @Override
    public void syncLoadBudgetPlanAmountsAwaiting() throws Exception {
        // Drains the plan amount load queue, addressing each amount by its three key parts.
        while (true) {
            AsyncLoadData<BudgetPlanAmount, BudgetPlanAmount.Key> asyncEntity =
                    databaseService.getBudgetPlanAmountsService().getNextLoadAmount();
            if (asyncEntity == null) {
                break;
            }

            GetBudgetPlanAmountByKeysRequestModel request_model = new GetBudgetPlanAmountByKeysRequestModel();
            // All three key parts are sent. For example, key (plan P, type T, currency C) asks the
            // server for exactly that amount.
            request_model.budget_plan_id = asyncEntity.getKey().budgetPlanId;
            request_model.transaction_type_id = asyncEntity.getKey().transactionTypeId;
            request_model.currency_id = asyncEntity.getKey().currencyId;

            GetBudgetPlanAmountByKeysResponseModel resultModel = serverApi.getBudgetPlanAmountByKeys(request_model);

            BudgetPlanAmount loadResult =
                    new Converter_BudgetPlanAmountModel_BudgetPlanAmount().convert(resultModel.amount);
            validateDictionaries(loadResult);
            asyncEntity.setLoadResult(loadResult);

            appMessagingService.newMessage()
                    .withActionResult(loadResult)
                    .withDataType(MsgDataType.BudgetPlan_Amount)
                    .withId(asyncEntity.getKey().budgetPlanId)
                    .send();
        }
    }

    @Override
    public void syncLoadBudgetPlanItemAmountsAwaiting() throws Exception {
        // Drains the plan item amount load queue, keyed by budget item, plan and currency.
        while (true) {
            AsyncLoadData<BudgetPlanItemAmount, BudgetPlanItemAmount.Key> asyncEntity =
                    databaseService.getBudgetPlanItemAmountService().getNextLoadEntity();
            if (asyncEntity == null) {
                break;
            }

            GetBudgetPlanItemAmountByKeysRequestModel request_model = new GetBudgetPlanItemAmountByKeysRequestModel();
            // The message afterward names only the plan, not the item or currency.
            request_model.budget_item_id = asyncEntity.getKey().budgetItemId;
            request_model.budget_plan_id = asyncEntity.getKey().budgetPlanId;
            request_model.currency_id = asyncEntity.getKey().currencyId;

            GetBudgetPlanItemAmountByKeysResponseModel resultModel = serverApi.getBudgetPlanItemAmountByKeys(request_model);

            BudgetPlanItemAmount loadResult = new Converter_BudgetPlanItemAmountModel_BudgetPlanItemAmount().convert(resultModel.amount);
            validateDictionaries(loadResult);
            asyncEntity.setLoadResult(loadResult);

            appMessagingService.newMessage()
                    .withActionResult(loadResult)
                    .withDataType(MsgDataType.BudgetPlan_ItemAmount)
                    .withId(asyncEntity.getKey().budgetPlanId)
                    .send();
        }
    }

    @Override
    public void syncLoadTransactionsAwaiting() throws Exception {
        // Collects the accounts touched by loaded transactions. The set removes duplicates:
        // transactions on accounts X, X and Y give two entries, X and Y.
        Set<ID> mChangedAccounts = new HashSet<>();

        while (true) {
            AsyncLoadData<BudgetTransaction, ID> asyncEntity =
                    databaseService.getBudgetTransactionsService().getNextLoadEntity();
            if (asyncEntity == null) {
                break;
            }

            GetTransactionByIdRequestModel request_model = new GetTransactionByIdRequestModel();
            request_model.transaction_id = asyncEntity.getKey();

            GetTransactionByIdResponseModel resultModel =
                    serverApi.getTransactionById(request_model);

            BudgetTransaction loadResult = new Converter_BudgetTransactionModel_BudgetTransaction()
                    .convert(resultModel.transaction);

            validateDictionaries(loadResult);
            asyncEntity.setLoadResult(loadResult);

            // A null load result is reported as a deletion of the queued transaction id.
            appMessagingService.newMessage()
                    .withAction(
                            loadResult == null ? MsgAction.EntityDeleted : MsgAction.EntityUpdated)
                    .withDataType(MsgDataType.BudgetTransaction)
                    .withId(asyncEntity.getKey())
                    .send();

            // Only non-null results that name an account contribute; null results and account-less
            // transactions add nothing.
            if (loadResult != null && loadResult.accountId != null) {
                mChangedAccounts.add(loadResult.accountId);
            }
        }
        // Each collected account is passed to setNeedLoad with false. The account load queue is
        // then drained in this same call, which may also start the balance refresh.
        if (mChangedAccounts.size() > 0) {
            for (ID id : mChangedAccounts) {
                databaseService.getAccountService().setNeedLoad(id, false);
            }
            syncLoadAccountsAwaiting();
        }
    }

    @Override
    public void syncSendTransactionsAwaiting() throws Exception {
        // Set after each sent transaction, grouped or single, and read once after the loop.
        boolean refreshBalance = false;
        while (true) {
            AsyncSendData<BudgetTransaction, ID> asyncEntity =
                    databaseService.getBudgetTransactionsService().getNextSendEntity();
            if (asyncEntity == null) {
                break;
            }

            // Runs before either branch, so a trial request for the transaction's budget can
            // happen before the transaction is sent. A null budgetId skips the check.
            checkBudgetAccess(asyncEntity.getSendEntity().budgetId);

            // A grouped transaction sends its whole group in one request. This queued item gets no
            // setResultEntity call in that branch; the group result is written through
            // saveGroupResult instead.
            if (asyncEntity.getSendEntity().groupId != null) {
                syncSendTransactionsGroup(asyncEntity.getSendEntity().groupId);
            } else {
                SaveTransactionRequestModel request_model = new SaveTransactionRequestModel();
                request_model.save_model =
                        new Converter_BudgetTransaction_BudgetTransactionModel().convert(asyncEntity.getSendEntity());

                SaveTransactionResponseModel resultModel = serverApi.saveTransaction(request_model);

                BudgetTransaction savedEntity =
                        Converter_BudgetTransactionModel_BudgetTransaction.INSTANCE.convert(resultModel.result_model);
                validateDictionaries(savedEntity);
                // The balances before and after the save come from the same reply. They are
                // attached to the saved transaction before it is stored as the result.
                if (savedEntity != null) {
                    Converter<AccountModel, Account> accountConverter = new Converter_AccountModel_Account();
                    savedEntity.accountBefore = accountConverter.convert(resultModel.account_before);
                    savedEntity.accountAfter = accountConverter.convert(resultModel.account_after);
                }
                asyncEntity.setResultEntity(savedEntity);

                // A null reply is reported as a deletion of the queued transaction.
                appMessagingService.newMessage()
                        .withAction(savedEntity == null ? MsgAction.EntityDeleted : MsgAction.EntityUpdated)
                        .withDataType(MsgDataType.BudgetTransaction)
                        .withId(asyncEntity.getKey())
                        .send();

                // The answer's account balances were stored with the transaction, so an open
                // account screen hears of them as it does of a sent account.
                if (savedEntity != null) {
                    // Lists the account from accountBefore and the transaction's accountId in one
                    // message. With no accountBefore, a null id is added.
                    appMessagingService.newMessage()
                            .withAction(MsgAction.EntityUpdated)
                            .withDataType(MsgDataType.Account)
                            .withId(savedEntity.accountBefore == null ? null : savedEntity.accountBefore.id)
                            .withId(savedEntity.accountId)
                            .send();
                }
            }
            // Set for grouped and single sends alike.
            refreshBalance = true;
        }
        if (refreshBalance) {
            // The forced subscription status sync runs only if the local status still offers a
            // trial after the queue is drained. An exception mid-queue skips it.
            if (databaseService.getMyUserService().getSubscriptionStatus().isTrialAvailable) {
                beanContext.getSyncTriggerService().syncMyUserSubscriptionStatusForce();
            }
        }
    }

    /**
     * Sends every local transaction sharing group_id as one request, then reconciles: ids the
     * server returns count as updated, and local ids it leaves out are deleted locally.
     */
    private void syncSendTransactionsGroup(ID group_id) throws Exception {
        List<BudgetTransaction> transactions =
                databaseService.getBudgetTransactionsService().getGroup(group_id);
        // An empty group sends nothing and notifies nothing.
        if (transactions.isEmpty()) {
            return;
        }
        // Local ids are collected before the request so they can later be matched against the
        // reply.
        List<ID> localTransactionIds = new ArrayList<>();
        for (BudgetTransaction transaction : transactions) {
            localTransactionIds.add(transaction.id);
        }

        // Group-wide fields are copied from the first transaction only, so the group's members are
        // expected to share them.
        BudgetTransaction first = transactions.get(0);

        SaveTransactionsGroupRequestModel request_model = new SaveTransactionsGroupRequestModel();
        request_model.group_id = group_id;
        request_model.group_type = first.groupType;
        request_model.version_time = first.versionTime;
        request_model.creation_time = first.creationTime;
        request_model.perform_date = first.performDate;
        request_model.description = first.description;
        request_model.status_id = first.statusId;

        // Every member of the group goes in the list, including the first one.
        request_model.transactions_list =
                Converter_BudgetTransaction_BudgetTransactionGroupingModel.INSTANCE.convertJSONList(transactions);

        SaveTransactionsGroupResponseModel resultModel = serverApi.saveTransactionsGroup(request_model);

        SaveGroupResultDto dto = new SaveGroupResultDto();
        // Accounts and transactions from the reply are converted into one dto, which is saved as a
        // whole below.
        dto.accounts = Converter_AccountModel_Account.INSTANCE.convert(resultModel.result_accounts);
        dto.transactions = Converter_BudgetTransactionModel_BudgetTransaction.INSTANCE.convert(resultModel.result_transactions);

        List<ID> updatedIds = new ArrayList<>();
        // Example: local ids A, B, C and reply ids A, C give updatedIds A, C and a leftover B,
        // which becomes the delete list. A reply id that is not local still counts as updated, and
        // remove drops only the first equal element.
        for (BudgetTransaction transaction : dto.transactions) {
            updatedIds.add(transaction.id);
            localTransactionIds.remove(transaction.id);
        }
        // The leftover local ids become the deletion list saved with the dto.
        dto.transactionsToDelete = new LinkedList<>(localTransactionIds);

        // The reconciled result is saved before any message goes out, so receivers act on data
        // already written locally.
        databaseService.getBudgetTransactionsService().saveGroupResult(dto);

        notifyTransactions(MsgAction.EntityUpdated, updatedIds);
        notifyTransactions(MsgAction.EntityDeleted, dto.transactionsToDelete);
    }

    /**
     * Bundles all ids into one message with the given action. An empty list sends nothing, which
     * is how the delete notice is skipped when the server kept every transaction.
     */
    private void notifyTransactions(MsgAction msgAction, List<ID> changedTransactions) {
        if (changedTransactions.size() > 0) {
            AppMessage appMessage = appMessagingService.newMessage()
                    .withAction(msgAction)
                    .withDataType(MsgDataType.BudgetTransaction);
            for (ID id : changedTransactions) {
                appMessage.withId(id);
            }
            appMessage.send();
        }
    }

    /**
     * Decides whether a send into this budget must first request a trial.
     */
    private void checkBudgetAccess(ID budget_id) throws Exception {
        if (budget_id == null) {
            return;
        }
        // The budget is read from the local database, so for a non-null id it must already be
        // stored there.
        Budget budget = databaseService.getBudgetsService().getBudgetById(budget_id);
        boolean isMyToken = budget.ownerId.equals(databaseService.getMyUserService().getMyUserId());
        // For the current user's own budget, the user's subscription status decides. For another
        // owner's budget, the budget's own isTrialAvailable flag decides.
        boolean requestTrial = isMyToken ? databaseService.getMyUserService().getSubscriptionStatus().isTrialAvailable
                : budget.isTrialAvailable;

        if (requestTrial) {
            RequestTrialRequestModel request_model = new RequestTrialRequestModel();
            request_model.budget_id = budget_id;

            // Repeats the ownership test from above. Only the owner gets the trial notice flagged
            // for display.
            if (budget.ownerId.equals(databaseService.getMyUserService().getMyUserId())) {
                beanContext.getBusinessService().getTrialNotificationSettings().setNeedShow();
            }

            // After the request, all budgets and the subscription status are reloaded
            // synchronously, before control returns to the transaction send.
            serverApi.requestTrial(request_model);
            beanContext.getLoadRunnableService().syncLoadAllBudgets();
            beanContext.getLoadRunnableService().syncMyUserSubscriptionStatus();
        }
    }

    @Override
    public void syncLoadUserCurrenciesAwaiting() throws Exception {
        while (true) {
            AsyncLoadData<UserCurrency, Integer> asyncEntity =
                    databaseService.getUserCurrencyService().getNextLoadData();
            if (asyncEntity == null) {
                break;
            }

            GetUserCurrencyByIdRequestModel request_model = new GetUserCurrencyByIdRequestModel();
            request_model.currencyId = asyncEntity.getKey();

            GetUserCurrencyByIdResponseModel resultModel = serverApi.getUserCurrencyById(request_model);

            UserCurrency loadResult =
                    new Converter_UserCurrencyModel_UserCurrency().convert(resultModel.result_model);
            validateDictionaries(loadResult);
            asyncEntity.setLoadResult(loadResult);

            // A null load result is reported as a deletion of the queued currency id.
            appMessagingService.newMessage()
                    .withAction(
                            loadResult == null ? MsgAction.EntityDeleted : MsgAction.EntityUpdated)
                    .withDataType(MsgDataType.UserCurrency)
                    .withId(asyncEntity.getKey())
                    .send();
        }
    }

    @Override
    public void syncSendUserCurrenciesAwaiting() throws Exception {
        // Drains the user currency send queue with the usual convert, save, validate and store
        // steps.
        while (true) {
            AsyncSendData<UserCurrency, Integer> asyncEntity =
                    databaseService.getUserCurrencyService().getNextSendData();
            if (asyncEntity == null) {
                break;
            }

            SaveUserCurrencyRequestModel request_model = new SaveUserCurrencyRequestModel();
            request_model.save_model =
                    new Converter_UserCurrency_UserCurrencyModel().convert(asyncEntity.getSendEntity());

            SaveUserCurrencyResponseModel resultModel = serverApi.saveUserCurrency(request_model);

            UserCurrency savedEntity =
                    new Converter_UserCurrencyModel_UserCurrency().convert(resultModel.result_model);
            validateDictionaries(savedEntity);
            asyncEntity.setResultEntity(savedEntity);

            // The action depends on whether the server returned a currency; the id comes from the
            // queued key.
            appMessagingService.newMessage()
                    .withAction(
                            savedEntity == null ? MsgAction.EntityDeleted : MsgAction.EntityUpdated)
                    .withDataType(MsgDataType.UserCurrency)
                    .withId(asyncEntity.getKey())
                    .send();
        }
    }

    @Override
    public void syncSendUsersAndFriendsAwaiting() throws Exception {
        // Drains the user send queue. Only one kind of record reaches the server here.
        while (true) {
            AsyncSendData<UserAccount, ID> asyncEntity =
                    databaseService.getUserService().getNextSendUser();
            if (asyncEntity == null) {
                break;
            }

            final UserAccount savedEntity;
            // Only the current user's own record is sent to the server. Any other user's queued
            // entity becomes the result as is, without a server call.
            if (asyncEntity.getKey().equals(databaseService.getMyUserService().getMyUserId())) {

                UpdateUserAccountInfoRequestModel request_model = new UpdateUserAccountInfoRequestModel();
                request_model.save_model = new Converter_UserAccount_MyUserModel().convert(asyncEntity.getSendEntity());

                UpdateUserAccountInfoResponseModel resultModel = serverApi.updateUserAccountInfo(request_model);

                savedEntity = new Converter_MyUserModel_UserAccount().convert(resultModel.result_model);
            } else {
                /* Currently can't update a friend from here */
                savedEntity = asyncEntity.getSendEntity();
            }

            // The check runs on whichever entity was chosen, so friend records are validated too.
            validateDictionaries(savedEntity);
            asyncEntity.setResultEntity(savedEntity);

            // Both branches report under UserData, keyed by the queued id.
            appMessagingService.newMessage()
                    .withAction(
                            savedEntity == null ? MsgAction.EntityDeleted : MsgAction.EntityUpdated)
                    .withDataType(MsgDataType.UserData)
                    .withId(asyncEntity.getKey())
                    .send();
        }
    }

    @Override
    public void syncSendBudgetPermissionsAwaiting() throws Exception {
        // Sends budget permissions one at a time. The list update is keyed by the permission's
        // budgetId, so that budget's permission list can refresh.
        while (true) {
            AsyncSendData<BudgetPermission, BudgetPermission.Key> asyncEntity =
                    databaseService.getBudgetsService().getNextSendBudgetPermission();
            if (asyncEntity == null) {
                break;
            }

            BudgetPermissionModel model =
                    new Converter_BudgetPermission_BudgetPermissionModel().convert(asyncEntity.getSendEntity());

            SaveBudgetPermissionRequestModel request_model = new SaveBudgetPermissionRequestModel();
            request_model.save_model = model;

            SaveBudgetPermissionResponseModel resultModel = serverApi.saveBudgetPermission(request_model);

            BudgetPermission savedEntity =
                    new Converter_BudgetPermissionModel_BudgetPermission().convert(resultModel.result_model);
            validateDictionaries(savedEntity);
            // The result is stored even when null, after the reference check.
            asyncEntity.setResultEntity(savedEntity);

            appMessagingService.newMessage()
                    .withAction(MsgAction.ListUpdated)
                    .withDataType(MsgDataType.Budget_Permission)
                    .withId(asyncEntity.getKey().budgetId)
                    .send();
        }
    }

    @Override
    public void syncSendAccountPermissionsAwaiting() throws Exception {
        // Sends account permissions one at a time. The list update is keyed by the permission's
        // accountId, mirroring the budget permission loop.
        while (true) {
            AsyncSendData<AccountPermission, AccountPermission.Key> asyncEntity =
                    databaseService.getAccountService().getNextSendAccountPermission();
            if (asyncEntity == null) {
                break;
            }

            AccountPermissionModel model =
                    new Converter_AccountPermission_AccountPermissionModel().convert(asyncEntity.getSendEntity());

            SaveAccountPermissionRequestModel request_model = new SaveAccountPermissionRequestModel();
            request_model.save_model = model;

            SaveAccountPermissionResponseModel resultModel = serverApi.saveAccountPermission(request_model);

            AccountPermission savedEntity =
                    new Converter_AccountPermissionModel_AccountPermission().convert(resultModel.result_model);
            validateDictionaries(savedEntity);
            // The converted reply is stored on the pending item before the list update goes out.
            asyncEntity.setResultEntity(savedEntity);

            appMessagingService.newMessage()
                    .withAction(MsgAction.ListUpdated)
                    .withDataType(MsgDataType.Account_Permission)
                    .withId(asyncEntity.getKey().accountId)
                    .send();
        }
    }
}
