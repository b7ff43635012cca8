/*
 * Provides the app's business service layer on top of a local DatabaseService, a ServerApi client,
 * app-wide messaging and a sync trigger, all taken from one BeanContext. Most methods follow one
 * pattern: read or write through a database sub-service, convert entities into info or list
 * objects with a converter, and wrap any failure as a RemoteException. Write methods then post an
 * AppMessage naming the changed data type, request a sync (at once or delayed ten seconds), and
 * often invalidate caches; the order varies by method, and transaction writes also reschedule
 * transaction notifications. Budget items are built into ExpandableList trees by
 * getBudgetItemsForView, and the chooser, plan, statistics, auto-plan and copy-plan paths add
 * planned, actual and usage data to those trees. A currency comparator, an amount formatter and an
 * item chain name builder are created on first use and kept in fields.
 */
package com.pellalix.budget.businessservices.impl;

import android.content.Context;
import android.os.Looper;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.google.CommonActions;
import com.pellalix.budget.app.ui.activities.user.UserData;
import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.app.ui.adapters.planbudgetitem.PlanItemId;
import com.pellalix.budget.app.ui.adapters.planbudgetitem.PlanListItem;
import com.pellalix.budget.app.ui.fragments.settings.notificationwidget.WidgetNotificationItemSettings;
import com.pellalix.budget.app.ui.fragments.statistics.common.settings.StatisticsSettings;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardSettings;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.budgetitem.BudgetItemSettings;
import com.pellalix.budget.businessobjects.BudgetInfo;
import com.pellalix.budget.businessobjects.GuideInvitationSettings;
import com.pellalix.budget.businessobjects.InAppSurveyMarks;
import com.pellalix.budget.businessobjects.InAppSurveyUserSettings;
import com.pellalix.budget.businessobjects.MyUser;
import com.pellalix.budget.businessobjects.PlanInvitationSettings;
import com.pellalix.budget.businessobjects.RateGooglePlayProposalSettings;
import com.pellalix.budget.businessobjects.ShareAccountsInvitationSettings;
import com.pellalix.budget.businessobjects.SubscriptionExpiredNotificationSettings;
import com.pellalix.budget.businessobjects.TrialNotificationSettings;
import com.pellalix.budget.businessobjects.UiFriendAction;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.businessobjects.UserToAccountPermission;
import com.pellalix.budget.businessobjects.UserToBudgetPermission;
import com.pellalix.budget.businessobjects.WhatsNewSettings;
import com.pellalix.budget.businessobjects.dict.items.AccountPermissionInfo;
import com.pellalix.budget.businessobjects.dict.items.BudgetPermissionInfo;
import com.pellalix.budget.businessobjects.dict.items.BudgetTransactionTypeInfo;
import com.pellalix.budget.businessobjects.dict.items.BudgetTypeInfo;
import com.pellalix.budget.businessobjects.dict.spinner.CurrencyItem;
import com.pellalix.budget.businessobjects.dict.spinner.TransactionKindItem;
import com.pellalix.budget.businessobjects.impl.AccountPermissionInfoImpl;
import com.pellalix.budget.businessobjects.impl.AccountsSummaryItemBuilder;
import com.pellalix.budget.businessobjects.impl.AmountFormatterImpl;
import com.pellalix.budget.businessobjects.impl.BudgetPermissionInfoImpl;
import com.pellalix.budget.businessobjects.impl.BudgetTransactionGroupInfoImpl;
import com.pellalix.budget.businessobjects.impl.SecurityInfoImpl;
import com.pellalix.budget.businessobjects.impl.SubscriptionStatusForBudgetImpl;
import com.pellalix.budget.businessobjects.impl.UiFriendActionImpl;
import com.pellalix.budget.businessobjects.impl.UserToAccountPermissionImpl;
import com.pellalix.budget.businessobjects.impl.UserToBudgetPermissionImpl;
import com.pellalix.budget.businessobjects.info.AccountInfo;
import com.pellalix.budget.businessobjects.info.BudgetPlanAmountInfo;
import com.pellalix.budget.businessobjects.info.BudgetPlanItemAmountInfo;
import com.pellalix.budget.businessobjects.info.BudgetTransactionGroupInfo;
import com.pellalix.budget.businessobjects.info.BudgetTransactionInfo;
import com.pellalix.budget.businessobjects.info.CurrencyInfo;
import com.pellalix.budget.businessobjects.info.FriendStatusInfo;
import com.pellalix.budget.businessobjects.info.UserCurrencyInfo;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.businessobjects.list.AccountsSummary;
import com.pellalix.budget.businessobjects.list.BudgetItemInfo;
import com.pellalix.budget.businessobjects.list.BudgetListItem;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem;
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter;
import com.pellalix.budget.businessobjects.numberformat.CurrencyFormatSettings;
import com.pellalix.budget.businessobjects.other.TransactionPreFill;
import com.pellalix.budget.businessobjects.security.SecurityInfo;
import com.pellalix.budget.businessobjects.statistics.CurrencyAmountsData;
import com.pellalix.budget.businessobjects.statistics.SummaryTypeAmount;
import com.pellalix.budget.businessobjects.stub.UserAccountStubImpl;
import com.pellalix.budget.businessobjects.subscription.SubscriptionStatusForBudget;
import com.pellalix.budget.businessobjects.values.BudgetPlanStatus;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.businessdto.AccountPermissionsUpdate;
import com.pellalix.budget.businessservices.businessdto.AttachGoogleAccountResultDto;
import com.pellalix.budget.businessservices.businessdto.AutoPlan;
import com.pellalix.budget.businessservices.businessdto.BudgetItemUpdate;
import com.pellalix.budget.businessservices.businessdto.BudgetPermissionsUpdate;
import com.pellalix.budget.businessservices.businessdto.BudgetPlanAmountUpdate;
import com.pellalix.budget.businessservices.businessdto.BudgetPlanDatesUpdate;
import com.pellalix.budget.businessservices.businessdto.BudgetPlanItemAmountUpdate;
import com.pellalix.budget.businessservices.businessdto.SaveFullBudgetDto;
import com.pellalix.budget.businessservices.businessdto.SaveNewAccountData;
import com.pellalix.budget.businessservices.businessdto.SaveNewPlanDto;
import com.pellalix.budget.businessservices.businessdto.SaveTransactionDto;
import com.pellalix.budget.businessservices.businessdto.SaveTransferTransactionDto;
import com.pellalix.budget.businessservices.businessdto.SummaryAmountsRequest;
import com.pellalix.budget.businessservices.businessdto.UpdateBudgetNameDescEntity;
import com.pellalix.budget.businessservices.businessdto.UpdateTransferDto;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.ex.impl.ErrorRemoteException;
import com.pellalix.budget.businessservices.impl.dto.SaveTransferDtoInner;
import com.pellalix.budget.businessservices.impl.helpers.autoplan.AutoPlanningHelper;
import com.pellalix.budget.businessservices.impl.helpers.commissonprefill.CommissionPreFillHelper;
import com.pellalix.budget.businessservices.impl.helpers.transactionprefill.TransactionPreFillHelperForBudget;
import com.pellalix.budget.businessservices.impl.list.LazyConvertList;
import com.pellalix.budget.businessservices.impl.statistics.CurrencyAmountsDataImpl;
import com.pellalix.budget.businessservices.impl.statistics.SummaryTypeAmountImpl;
import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.businessservices.spec.BudgetFilter;
import com.pellalix.budget.businessservices.spec.FriendFilter;
import com.pellalix.budget.cache.invalidator.CacheInvalidatorService;
import com.pellalix.budget.common.Spec;
import com.pellalix.budget.common.checks.ReadyForTransactionsCheckService;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.common.convert.impl.Converter_Account_AccountInfo;
import com.pellalix.budget.common.convert.impl.Converter_Account_AccountListItemImpl;
import com.pellalix.budget.common.convert.impl.Converter_BudgetItem_BudgetItemInfo;
import com.pellalix.budget.common.convert.impl.Converter_BudgetPlanAmount_BudgetPlanAmountInfo;
import com.pellalix.budget.common.convert.impl.Converter_BudgetPlanItemAmount_BudgetPlanItemAmountInfo;
import com.pellalix.budget.common.convert.impl.Converter_BudgetPlan_BudgetPlanInfo;
import com.pellalix.budget.common.convert.impl.Converter_BudgetTransactionKind_TransactionKindItem;
import com.pellalix.budget.common.convert.impl.Converter_BudgetTransactionType_BudgetTransactionTypeInfo;
import com.pellalix.budget.common.convert.impl.Converter_BudgetTransaction_BudgetTransactionInfo;
import com.pellalix.budget.common.convert.impl.Converter_BudgetTransaction_BudgetTransactionListItem;
import com.pellalix.budget.common.convert.impl.Converter_BudgetType_BudgetTypeInfo;
import com.pellalix.budget.common.convert.impl.Converter_Budget_BudgetData;
import com.pellalix.budget.common.convert.impl.Converter_Budget_BudgetListItem;
import com.pellalix.budget.common.convert.impl.Converter_Currency_CurrencyInfo;
import com.pellalix.budget.common.convert.impl.Converter_Currency_CurrencyItem;
import com.pellalix.budget.common.convert.impl.Converter_FriendModel_UserAccount;
import com.pellalix.budget.common.convert.impl.Converter_FriendStatus_FriendStatusInfo;
import com.pellalix.budget.common.convert.impl.Converter_UserAccount_User;
import com.pellalix.budget.common.convert.impl.Converter_UserCurrency_CurrencyItem;
import com.pellalix.budget.common.convert.impl.Converter_UserCurrency_UserCurrencyInfo;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.AppMessagingService;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.common.usersettings.UserSettingsSpec;
import com.pellalix.budget.common.usersettings.data.AccountSettings;
import com.pellalix.budget.common.util.CollectionConverter;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.common.util.CountryCurrencyMatcher;
import com.pellalix.budget.common.util.DecimalUtils;
import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.common.util.budgetitem.BudgetItemChainNameBuilder;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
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
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetType;
import com.pellalix.budget.databaseservices.db.orm.tables.Currency;
import com.pellalix.budget.databaseservices.db.orm.tables.FriendAction;
import com.pellalix.budget.databaseservices.db.orm.tables.FriendStatus;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.databaseservices.db.orm.tables.UserCurrency;
import com.pellalix.budget.databaseservices.dto.account.CustomOrderFilter;
import com.pellalix.budget.databaseservices.dto.account.SaveAccountDto;
import com.pellalix.budget.databaseservices.dto.account.SaveAccountPermissionDto;
import com.pellalix.budget.databaseservices.dto.budget.SaveBudgetDto;
import com.pellalix.budget.databaseservices.dto.budget.SaveBudgetPermissionDto;
import com.pellalix.budget.databaseservices.dto.budgetitem.SaveBudgetItemDto;
import com.pellalix.budget.databaseservices.dto.budgetplan.SaveBudgetPlanAmountDto;
import com.pellalix.budget.databaseservices.dto.budgetplan.SaveBudgetPlanDto;
import com.pellalix.budget.databaseservices.dto.myuser.MyUserDataDto;
import com.pellalix.budget.databaseservices.dto.myuser.SubscriptionStatus;
import com.pellalix.budget.databaseservices.dto.transaction.SaveBudgetTransactionDto;
import com.pellalix.budget.databaseservices.dto.transaction.TransactionAnalyzeData;
import com.pellalix.budget.databaseservices.dto.transaction.TransactionsOnCurrencySum;
import com.pellalix.budget.databaseservices.dto.transaction.TransactionsOnItemSum;
import com.pellalix.budget.databaseservices.dto.transaction.UsageFrequencyStatus;
import com.pellalix.budget.databaseservices.dto.usersettings.SaveUserSettingsDto;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.DatabaseService;
import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeableComparator;
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap;
import com.pellalix.budget.notification.daily.TransactionNotificationSetupService;
import com.pellalix.budget.notification.daily.TransactionReminderSettings;
import com.pellalix.budget.serverapi.model.authorization.AttachGoogleAccountRequestModel;
import com.pellalix.budget.serverapi.model.authorization.AttachGoogleAccountResponseModel;
import com.pellalix.budget.serverapi.model.common.FriendModel;
import com.pellalix.budget.serverapi.model.friends.PerformFriendActionRequestModel;
import com.pellalix.budget.serverapi.model.friends.PerformFriendActionResponseModel;
import com.pellalix.budget.serverapi.model.user.LoadUserDataRequestModel;
import com.pellalix.budget.serverapi.model.user.SetFirebaseTokenRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.GetSecurityInfoResponseModel;
import com.pellalix.budget.serverapi.service.ServerApi;
import com.pellalix.budget.syncservices.trigger.SyncTriggerService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

public class BusinessServiceBase implements BusinessService {
    private final BeanContext beanContext;
    private final DatabaseService databaseService;
    private final ServerApi serverApi;
    private final Context context;
    private final AppMessagingService appMessagingService;
    /**
     * Created on the first call to getAmountFormatter and reused afterwards; the formatter
     * receives this service, so it can call back into the currency lookups here.
     */
    private AmountFormatter amountFormatter;
    /**
     * Created on the first call to getCurrencyArrangeableComparator and reused by every path here
     * that formats amounts or arranges currencies in the user's order.
     */
    private CurrencyArrangeableComparator currencyArrangeableComparator;
    /**
     * Created on first use by either item-name method and then shared by both, so the direct and
     * reverse chain names are built by the same builder instance.
     */
    private BudgetItemChainNameBuilder budgetItemChainNameBuilder;
    private final SyncTriggerService syncTriggerService;

    /**
     * Takes the context and the server, messaging, database and sync services from the bean
     * context once; the lazily built helpers stay null until they are first requested.
     */
    public BusinessServiceBase(BeanContext beanContext) {
        this.beanContext = beanContext;
        this.context = beanContext.getContext();
        this.serverApi = beanContext.getServerApi();
        this.appMessagingService = beanContext.getMessagingService();
        this.databaseService = beanContext.getDatabaseService();
        this.syncTriggerService = beanContext.getSyncTriggerService();
    }


    /**
     * Guards calls that reach the network. Comparing the current Looper with the main Looper
     * detects the UI thread, and in that case the method throws ErrorRemoteException instead of
     * running the call.
     */
    private void checkIsNotMainThread() throws RemoteException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new ErrorRemoteException("Can not perform this action from main thread");
        }
    }


    /**
     * Runs the cache invalidator for the app context. Called after writes that change items,
     * plans, amounts, transactions or currencies. Protected, so a subclass can replace how
     * invalidation happens.
     */
    protected void invalidateCache() {
        CacheInvalidatorService.run(context);
    }


    @Override
    public ID generateId() throws RemoteException {
        try {
            return databaseService.generateId();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public MyUser getMyUser() throws RemoteException {
        try {
            return databaseService.getMyUserService().getMyUser();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Prefers the budget id stored in app settings, but only if that budget loads and is actual.
     * Otherwise it takes the first actual budget in the order getAllBudgets returns. The fallback
     * is not written back to settings, and the result is null when no budget is actual.
     */
    @Override
    public BudgetInfo getActiveBudget() throws RemoteException {
        try {
            BudgetInfo result = null;
            {
                ID activeBudgetId = beanContext.getAppSettings().getActiveBudgetId();
                if (activeBudgetId != null) {
                    BudgetInfo budget = getBudgetById(activeBudgetId);
                    if (budget != null && budget.isActual()) {
                        result = budget;
                    }
                }
            }

            // Example: the stored id points to a budget that is no longer actual, so result is
            // still null here; the scan then returns the first actual budget and the loop
            // condition stops it at that match.
            if (result == null) {
                Iterator<Budget> iterator = databaseService.getBudgetsService().getAllBudgets().iterator();
                while (result == null && iterator.hasNext()) {
                    Budget budget = iterator.next();
                    if (budget.isActual) {
                        result = getBudgetById(budget.id);
                    }
                }
            }

            return result;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Any failure while resolving the active budget ends in null. The RemoteException built from
     * the error is not thrown, which is why this method has no throws clause and callers get null
     * instead of an exception.
     */
    @Override
    public ID getActiveBudgetId() {
        try {
            BudgetInfo activeBudget = getActiveBudget();
            return activeBudget != null ? activeBudget.getId() : null;
        } catch (Exception e) {
            RemoteException.from(e);
        }
        return null;
    }

    @Override
    public void setActiveBudget(ID budgetId) throws RemoteException {
        try {
            beanContext.getAppSettings().setActiveBudgetId(budgetId);
            // The ActiveBudget message with SettingsChange carries the new id and is sent only
            // after the setting is stored, so listeners that read the setting see the new value.
            appMessagingService.newMessage()
                    .withDataType(MsgDataType.ActiveBudget).withAction(MsgAction.SettingsChange)
                    .withId(budgetId)
                    .send();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Sorts currencies first by CountryCurrencyMatcher's order for their codes. When the matcher
     * ranks two codes equal, Currency.compare breaks the tie. The sorted list is then converted to
     * chooser items.
     */
    @Override
    public List<CurrencyItem> getAllCurrencies() throws RemoteException {
        try {
            List<Currency> currencyList = databaseService.getDictionariesService().getAllCurrencies();
            Collections.sort(currencyList, new Comparator<Currency>() {
                // One matcher is built when the comparator is created and reused for every
                // comparison in this sort.
                final CountryCurrencyMatcher matcher = new CountryCurrencyMatcher(context);

                @Override
                public int compare(Currency lhs, Currency rhs) {
                    int result = matcher.compare(lhs.code, rhs.code);
                    if (result == 0) {
                        result = Currency.compare(lhs, rhs);
                    }
                    return result;
                }
            });

            return new Converter_Currency_CurrencyItem(databaseService).convert(currencyList);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public int getDefaultCurrencyId() throws RemoteException {
        try {
            return databaseService.getUserCurrencyService().getDefaultCurrencyId();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public List<CurrencyItem> getMyCurrencies() throws RemoteException {
        try {
            List<UserCurrency> userCurrencyList = databaseService.getUserCurrencyService().getUserCurrencies();
            return new Converter_UserCurrency_CurrencyItem(databaseService).convert(userCurrencyList);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public CurrencyItem getCurrency(int currencyId) throws RemoteException {
        try {
            Currency currency = databaseService.getDictionariesService().getCurrencyById(currencyId);
            return new Converter_Currency_CurrencyItem(databaseService).convert(currency);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public List<BudgetListItem> getBudgets(BudgetFilter filter) throws RemoteException {
        return getBudgets(filter, null);
    }

    @Override
    public List<BudgetListItem> getBudgets(BudgetFilter filter, ID excludedId) throws RemoteException {
        try {
            List<Budget> databaseObjectList = databaseService.getBudgetsService().getAllBudgets();

            Iterator<Budget> iterator = databaseObjectList.iterator();
            while (iterator.hasNext()) {
                Budget value = iterator.next();

                if (value.id.equals(excludedId)) {
                    continue;
                }

                boolean remove;

                switch (filter) {
                    case PerformTransactionsAndActual:
                        // The single | evaluates both operands, so the permission lookup runs even
                        // for a budget that is already not actual; the outcome is the same as with
                        // ||.
                        remove = !value.isActual | !isBudgetPermissionEnabledForMe(value.id, 3);
                        break;

                    case View:
                        remove = !isBudgetPermissionEnabledForMe(value.id, 1);
                        break;

                    case OnlyActual:
                        remove = !value.isActual;
                        break;

                    case MyAndActual:
                        // The owner test calls equals on the current user id, so a budget whose
                        // ownerId is null counts as not owned and is removed.
                        remove = !value.isActual || !getMyUserId().equals(value.ownerId);
                        break;

                    default:
                        remove = false;
                }

                if (remove) iterator.remove();
            }

            // The converter receives this service, so list items can call back here while they are
            // built.
            return new Converter_Budget_BudgetListItem(this).convert(databaseObjectList);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public BudgetInfo getBudgetById(ID budgetId) throws RemoteException {
        try {
            Budget budget = databaseService.getBudgetsService().getBudgetById(budgetId);
            return new Converter_Budget_BudgetData().convert(budget);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    /**
     * Sets only id, name and description on the save dto; every other dto field stays unset. After
     * the save, a Budget EntityUpdated message is posted and then a sync is requested at once.
     */
    @Override
    public void updateBudgetNameDesc(UpdateBudgetNameDescEntity entity) throws RemoteException {
        try {
            SaveBudgetDto dto = new SaveBudgetDto();
            dto.id = entity.id;
            dto.name = entity.name;
            dto.description = entity.description;

            databaseService.getBudgetsService().saveBudget(dto);

            appMessagingService.newMessage()
                    .withAction(MsgAction.EntityUpdated)
                    .withDataType(MsgDataType.Budget)
                    .withId(dto.id)
                    .send();

            syncTriggerService.syncOnDemand();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * When the friend table has no row for the id, a stub user built from the id is returned.
     * Callers therefore get a User object for display instead of null.
     */
    @Override
    public User getUserById(ID userId) throws RemoteException {
        try {
            UserAccount user = databaseService.getFriendsService().getUserById(userId);
            if (user != null) {
                return new Converter_UserAccount_User(context, databaseService).convert(user);
            } else {
                return UserAccountStubImpl.createInstance(context, userId);
            }
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Sends the stored FCM device token to the server once. It does nothing when the user is
     * logged out, when no token is stored, or when the token was already sent. The sent flag is
     * set only after the server call returns, so a failed send is tried again on the next call.
     */
    @Override
    public void checkFirebaseToken() throws RemoteException {
        // Placed outside the try block, so the main-thread error reaches the caller as thrown and
        // does not pass through RemoteException.from.
        checkIsNotMainThread();

        try {
            // No need to do anything if user is not logged in
            if (!databaseService.getMyUserService().isLoggedIn()) {
                return;
            }

            // Token is set but has not yet been sent to the server
            if (databaseService.getFCMService().hasToken() && !databaseService.getFCMService().isSentToServer()) {
                String token = databaseService.getFCMService().getDeviceToken();

                SetFirebaseTokenRequestModel requestModel = new SetFirebaseTokenRequestModel();
                requestModel.firebase_token = token;

                serverApi.sendFirebaseDeviceTokenToServer(requestModel);

                databaseService.getFCMService().setSentToServer();
            }

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void clearFirebaseRegistration() throws RemoteException {
        try {
            databaseService.getFCMService().clearData();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    @Override
    public DeviceId getMyDeviceId() throws RemoteException {
        try {
            return databaseService.getMyUserService().getMyDeviceId();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * No exception wrapping here: whatever the user service throws propagates unchanged. Many
     * filters and owner checks in this class compare against this id.
     */
    @Override
    public ID getMyUserId() {
        return databaseService.getMyUserService().getMyUserId();
    }

    @Override
    public List<User> getAllFriends() throws RemoteException {
        return getFriends(FriendFilter.All);
    }

    /**
     * Removes friends in place by their status. ActiveOrRequested keeps statuses 1, 2 and 3;
     * OnlyActive keeps only status 3. Both remove friends with a null status. Any other filter,
     * All included, keeps everyone.
     */
    @Override
    public List<User> getFriends(FriendFilter filter) throws RemoteException {
        try {
            List<UserAccount> allUserFriends = databaseService.getFriendsService().getAllUserFriendsList();

            Iterator<UserAccount> iterator = allUserFriends.iterator();
            while (iterator.hasNext()) {
                UserAccount value = iterator.next();

                boolean remove = false;

                switch (filter) {
                    case ActiveOrRequested:
                        if (value.status == null)
                            remove = true;
                        else {
                            int status = value.status;
                            if (status != 1 && status != 2 && status != 3)
                                remove = true;
                        }
                        break;

                    case OnlyActive:
                        remove = value.status == null || value.status != 3;
                        break;
                }

                if (remove) iterator.remove();
            }

            return new Converter_UserAccount_User(context, databaseService).convert(allUserFriends);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public List<User> filterFriends(List<ID> excludedIds, String filter) throws RemoteException {
        try {
            List<UserAccount> knownFriends = databaseService.getFriendsService().findFriends(excludedIds, filter);
            return new Converter_UserAccount_User(context, databaseService).convert(knownFriends);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Returns null when no status is stored for the friend; otherwise loads the matching status
     * dictionary entry and converts it.
     */
    @Override
    public FriendStatusInfo getFriendStatus(ID friendId) throws RemoteException {
        try {
            Integer statusId = databaseService.getFriendsService().getStatusForFriend(friendId);
            if (statusId != null) {
                FriendStatus status = databaseService.getDictionariesService().getFriendStatusById(statusId);
                return new Converter_FriendStatus_FriendStatusInfo(context, databaseService).convert(status);
            } else {
                return null;
            }
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Loads the actions allowed for the friend's current status id, which is passed on even when
     * null. Each action's display name is resolved from its name id, one dictionary lookup per
     * action.
     */
    @Override
    public List<UiFriendAction> getFriendActions(ID friendId) throws RemoteException {
        try {
            Integer statusId = databaseService.getFriendsService().getStatusForFriend(friendId);
            List<FriendAction> actions = databaseService.getDictionariesService().getFriendActions(statusId);

            List<UiFriendAction> result = new ArrayList<>();
            for (FriendAction action : actions) {
                UiFriendActionImpl uiAction = new UiFriendActionImpl();
                uiAction.id = action.id;
                uiAction.name = databaseService.getDictionariesService().getName(action.nameId);
                result.add(uiAction);
            }

            return result;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Asks the server to perform the action, then mirrors the result locally. The returned friend
     * model is saved; when it converts to null, the local user row is deleted instead. A UserData
     * update message is sent in both cases.
     */
    @Override
    public void performFriendAction(ID friendId, int actionId) throws RemoteException {
        try {
            PerformFriendActionRequestModel requestModel = new PerformFriendActionRequestModel();
            requestModel.action_id = actionId;
            requestModel.friend_id = friendId;

            PerformFriendActionResponseModel result = serverApi.performFriendAction(requestModel);

            Converter_FriendModel_UserAccount converter = new Converter_FriendModel_UserAccount();
            UserAccount user = converter.convert(result.friend);
            if (user != null) {
                databaseService.getUserService().saveUserOnLoad(user);
            } else {
                databaseService.getUserService().deleteUser(friendId);
            }

            appMessagingService.newMessage()
                    .withAction(MsgAction.EntityUpdated)
                    .withDataType(MsgDataType.UserData)
                    .send();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    /**
     * Builds one entry per friend with status 3, then attaches the permission type ids stored for
     * the budget and resolves their names. Permission rows of users outside that set are ignored.
     * Friends with no rows appear with an empty id list and unset names.
     */
    @Override
    public List<UserToBudgetPermission> getBudgetPermissions(ID budgetId) throws RemoteException {
        try {
            List<User> users = getAllFriends();

            // Filtering only active users and then creating dto items
            Map<ID, UserToBudgetPermissionImpl> userToPermMap = new HashMap<>();

            for (User user : users) {
                if (user.statusIs(3)) {
                    UserToBudgetPermissionImpl objectToCreate = new UserToBudgetPermissionImpl();
                    objectToCreate.userName = user.getFullName();
                    objectToCreate.permissionIds = new LinkedList<>();
                    objectToCreate.userId = user.getId();
                    objectToCreate.budgetId = budgetId;

                    // Keyed by user id, so each permission row finds its friend in one lookup.
                    // Because this is a HashMap, the returned list has no defined order.
                    userToPermMap.put(user.getId(), objectToCreate);
                }
            }

            // Looking for all permissions for specific budget
            List<BudgetPermission> budgetPermissions = databaseService.getBudgetsService().getPermissionsForBudget(budgetId);

            // Assigning permissions
            for (BudgetPermission permission : budgetPermissions) {
                UserToBudgetPermissionImpl item = userToPermMap.get(permission.userId);
                if (item != null) {
                    // A permission row that repeats a type id for the same user adds that id
                    // again.
                    item.permissionIds.add(permission.permissionTypeId);
                }
            }

            // Updating with permission names
            for (UserToBudgetPermissionImpl value : userToPermMap.values()) {
                // Permissions from list to array
                int[] permIds = CollectionConverter.listToArray(value.permissionIds);

                // The name lookup is skipped when the array is empty, which leaves permissionNames
                // unset for users with no permissions.
                if (permIds.length > 0) {
                    value.permissionNames = databaseService.getDictionariesService().getBudgetPermissionNames(permIds);
                }
            }

            return new ArrayList<UserToBudgetPermission>(userToPermMap.values());

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Same steps as getBudgetPermissions, applied to account permission rows and account
     * permission names: friends with status 3, ids collected from the account's rows, names
     * resolved only for non-empty id arrays.
     */
    @Override
    public List<UserToAccountPermission> getAccountPermissions(ID accountId) throws RemoteException {
        try {
            List<User> users = getAllFriends();

            // Filtering only active users and then creating dto items
            Map<ID, UserToAccountPermissionImpl> userToPermMap = new HashMap<>();

            for (User user : users) {
                if (user.statusIs(3)) {
                    UserToAccountPermissionImpl objectToCreate = new UserToAccountPermissionImpl();
                    objectToCreate.userName = user.getFullName();
                    objectToCreate.permissionIds = new LinkedList<>();
                    objectToCreate.userId = user.getId();
                    objectToCreate.accountId = accountId;

                    userToPermMap.put(user.getId(), objectToCreate);
                }
            }

            // Looking for all permissions for specific account
            List<AccountPermission> accountPermissions = databaseService.getAccountService().getPermissionsForAccount(accountId);

            // Assigning permissions
            for (AccountPermission permission : accountPermissions) {
                UserToAccountPermissionImpl item = userToPermMap.get(permission.userId);
                if (item != null) {
                    item.permissionIds.add(permission.permissionTypeId);
                }
            }

            // Updating with permission names
            for (UserToAccountPermissionImpl value : userToPermMap.values()) {
                // Permissions from list to array
                int[] permIds = CollectionConverter.listToArray(value.permissionIds);

                if (permIds.length > 0) {
                    value.permissionNames = databaseService.getDictionariesService().getAccountPermissionNames(permIds);
                }
            }

            return new ArrayList<UserToAccountPermission>(userToPermMap.values());

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Maps each budget permission type to its id and display name, keeping the order the
     * dictionary service returns, with one name lookup per type.
     */
    @Override
    public List<BudgetPermissionInfo> getBudgetPermissionDictionary() throws RemoteException {
        try {
            List<BudgetPermissionType> permissionTypes = databaseService.getDictionariesService().getBudgetPermissions();

            List<BudgetPermissionInfo> result = new ArrayList<>();

            for (BudgetPermissionType type : permissionTypes) {
                BudgetPermissionInfoImpl dictionaryItem = new BudgetPermissionInfoImpl();
                dictionaryItem.id = type.id;
                dictionaryItem.name = databaseService.getDictionariesService().getName(type.nameId);

                result.add(dictionaryItem);
            }

            return result;

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Same mapping as the budget permission dictionary, for account permission types.
     */
    @Override
    public List<AccountPermissionInfo> getAccountPermissionDictionary() throws RemoteException {
        try {
            List<AccountPermissionType> permissionTypes = databaseService.getDictionariesService().getAccountPermissions();

            List<AccountPermissionInfo> result = new ArrayList<>();

            for (AccountPermissionType type : permissionTypes) {
                AccountPermissionInfoImpl dictionaryItem = new AccountPermissionInfoImpl();
                dictionaryItem.id = type.id;
                dictionaryItem.name = databaseService.getDictionariesService().getName(type.nameId);

                result.add(dictionaryItem);
            }

            return result;

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public List<AccountListItem> getAccountsForBudget(AccountFilter filter, ID budgetId) throws RemoteException {
        try {
            CustomOrderFilter query = new CustomOrderFilter();
            query.budgetId = budgetId;

            List<Account> accounts = databaseService.getAccountService().getAccountsWithCustomOrderFilter(query);

            filterAccounts(accounts, filter, budgetId, null);

            return new Converter_Account_AccountListItemImpl(beanContext).convert(accounts);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public List<AccountListItem> getAccounts(AccountFilter filter) throws RemoteException {
        return getAccounts(filter, null);
    }

    @Override
    public List<AccountListItem> getAccountsForSelector(ID budgetId, int selectorType) throws RemoteException {
        try {
            CustomOrderFilter query = new CustomOrderFilter();
            query.budgetId = budgetId;

            switch (selectorType) {
                case 1:
                    Spec.CustomOrderFilterType.Cost.apply(query);
                    break;
                case 3:
                    Spec.CustomOrderFilterType.Commission.apply(query);
                    break;
                case 4:
                    Spec.CustomOrderFilterType.Income.apply(query);
                    break;
                case 5:
                    Spec.CustomOrderFilterType.TransferFrom.apply(query);
                    break;
                case 6:
                    Spec.CustomOrderFilterType.TransferTo.apply(query);
                    break;
                default:
                    Spec.CustomOrderFilterType.Others.apply(query);
            }

            List<Account> accounts = databaseService.getAccountService().getAccountsWithCustomOrderFilter(query);

            filterAccounts(accounts, AccountFilter.CanPerformTransactionAndActive, budgetId, null);

            return new Converter_Account_AccountListItemImpl(beanContext).convert(accounts);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public List<AccountListItem> getAccounts(AccountFilter filter, ID excludedId) throws RemoteException {
        try {
            List<Account> accounts = databaseService.getAccountService().getAllAccounts();

            filterAccounts(accounts, filter, null, excludedId);

            return new Converter_Account_AccountListItemImpl(beanContext).convert(accounts);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    /**
     * Filters the list in place. MostUsedByMe first drops inactive accounts and keeps the first
     * three that remain. Each later account stays only if the current user holds account
     * permission type 2 for it and the weekly usage count is at least three. The other filters are
     * applied one account at a time in the loop below.
     */
    protected void filterAccounts(List<Account> accountList, AccountFilter filter, ID budgetId, ID excludedId) throws RemoteException {
        try {
            if (filter == AccountFilter.MostUsedByMe) {
                removeNotActiveAccounts(accountList);

                List<Account> unwantedItems = new ArrayList<>();

                // The first three accounts are always kept
                for (int i = 3; i < accountList.size(); ++i) {
                    Account account = accountList.get(i);

                    boolean sortedCount = unwantedItems.size() < accountList.size() - 3;
                    if (sortedCount) {
                        boolean remove = false;

                        // Remove if permission does not exist
                        if (!isAccountPermissionEnabledForMe(account.id, 2)) {
                            remove = true;
                        }

                        // Removing if used less than 3 times a week
                        if (!remove) {
                            // Example: with six active accounts, those at positions 3, 4 and 5 are
                            // checked. One used twice this week is marked, one used three times
                            // stays, and one without permission type 2 is marked without a usage
                            // query.
                            int countUsages = databaseService.getBudgetTransactionsService().getCountUsagesForAccountOnWeek(account.id, budgetId);
                            if (countUsages < 3) {
                                remove = true;
                            }
                        }

                        if (remove) {
                            unwantedItems.add(account);
                        }
                    }
                }

                // Marked accounts are collected first and removed after the loop, because removing
                // inside an index loop would shift later positions and skip accounts.
                accountList.removeAll(unwantedItems);

                return;
            }


            Iterator<Account> iterator = accountList.iterator();

            while (iterator.hasNext()) {
                Account value = iterator.next();

                if (value.id.equals(excludedId)) {
                    continue;
                }

                boolean remove = false;

                // Filter values without a case here, All for example, leave remove false and keep
                // every account.
                switch (filter) {
                    case OnlyActive:
                        remove = !value.isActive;
                        break;
                    case MyAndActive:
                        remove = !(value.isActive && getMyUserId().equals(value.ownerId));
                        break;
                    case CanPerformTransactionAndActive:
                        // isAccountPermissionEnabledForMe answers true for the owner, so owned
                        // active accounts pass without any stored permission row.
                        remove = !value.isActive || !isAccountPermissionEnabledForMe(value.id, 2);
                        break;
                }

                if (remove) iterator.remove();
            }
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Removes inactive accounts through the iterator, so the three kept MostUsedByMe positions are
     * counted over active accounts only.
     */
    private void removeNotActiveAccounts(List<Account> accountList) {
        Iterator<Account> iterator = accountList.iterator();

        while (iterator.hasNext()) {
            Account value = iterator.next();

            if (!value.isActive) {
                iterator.remove();
            }
        }
    }

    @Override
    public ID saveNewAccount(SaveNewAccountData dto) throws RemoteException {
        try {
            SaveAccountDto daoObject = new SaveAccountDto();

            daoObject.id = databaseService.generateId();
            daoObject.iconId = dto.iconId;
            daoObject.name = dto.name;
            daoObject.currencyId = dto.currencyId;
            daoObject.initialBalance = dto.initialBalance;
            daoObject.balance = dto.initialBalance;
            daoObject.balanceLimit = dto.balanceLimit;
            daoObject.isActive = Boolean.TRUE;

            databaseService.getAccountService().saveAccountFromUi(daoObject);

            syncTriggerService.syncOnDemand();

            ReadyForTransactionsCheckService.run(context);

            return daoObject.id;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public AccountInfo getAccountInfo(ID accountId) throws RemoteException {
        try {
            Account account = databaseService.getAccountService().getAccountById(accountId);

            return new Converter_Account_AccountInfo(getMyUserId(), new Converter_Account_AccountInfo.UserGetter() {
                @Override
                public User getUser(ID userId) throws Exception {
                    return getUserById(userId);
                }
            }, this).convert(account);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public CurrencyInfo getCurrencyInfo(int currencyId) throws RemoteException {
        try {
            Currency currency = databaseService.getDictionariesService().getCurrencyById(currencyId);
            return new Converter_Currency_CurrencyInfo(getCurrencyFormatSettings()).convert(currency);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public CurrencyInfo getCurrencyInfoForAccount(ID accountId) throws RemoteException {
        try {
            final Account accountById = databaseService.getAccountService().getAccountById(accountId);
            return getCurrencyInfo(accountById.currencyId);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void setAccountName(ID accountId, String name) throws RemoteException {
        try {
            databaseService.getAccountService().changeAccountNameFromUi(accountId, name);

            syncTriggerService.syncOnDemand();

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.Account)
                    .withAction(MsgAction.EntityUpdated)
                    .withId(accountId)
                    .send();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void setAccountIcon(ID accountId, Integer iconId) throws RemoteException {
        try {
            databaseService.getAccountService().changeAccountIconFromUi(accountId, iconId);

            syncTriggerService.syncOnDemand();

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.Account)
                    .withAction(MsgAction.EntityUpdated)
                    .withId(accountId)
                    .send();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void setAccountBalanceLimit(ID accountId, BigDecimal balanceLimit) throws RemoteException {
        try {
            databaseService.getAccountService().changeAccountBalanceLimitFromUi(accountId, balanceLimit);

            syncTriggerService.syncOnDemand();

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.Account)
                    .withAction(MsgAction.EntityUpdated)
                    .withId(accountId)
                    .send();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public BudgetTransactionTypeInfo getBudgetTransactionTypeById(int typeId) throws RemoteException {
        try {
            BudgetTransactionType type = databaseService.getDictionariesService().getBudgetTransactionTypeById(typeId);
            return new Converter_BudgetTransactionType_BudgetTransactionTypeInfo(databaseService).convert(type);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public String getTransactionKindNameById(int transactionKindId) throws RemoteException {
        try {
            return databaseService.getDictionariesService().getBudgetTransactionKindName(transactionKindId);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public List<BudgetTransactionTypeInfo> getAllBudgetTransactionTypes(boolean excludeDeprecations) throws RemoteException {
        try {
            List<BudgetTransactionType> list = databaseService.getDictionariesService().getAllBudgetTransactionTypes(excludeDeprecations);

            return new Converter_BudgetTransactionType_BudgetTransactionTypeInfo(databaseService).convert(list);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    @Override
    public void saveBudgetItem(BudgetItemUpdate update) throws RemoteException {
        try {
            ID itemId = simpleSaveBudgetItem(update);

            syncTriggerService.syncOnDemand();

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.BudgetItem).withAction(update.id == null ? MsgAction.EntityCreated : MsgAction.EntityUpdated)
                    .withId(itemId)
                    .send();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Shared by saveBudgetItem and createNewBudgetWithItems. It copies the update into a save dto,
     * generates an id when the update has none, saves, and invalidates caches. It sends no message
     * and requests no sync; its callers do that.
     */
    private ID simpleSaveBudgetItem(BudgetItemUpdate update) throws Exception {
        SaveBudgetItemDto dto = new SaveBudgetItemDto();
        dto.budgetId = update.budgetId;
        dto.transactionTypeId = update.typeId;
        dto.id = update.id != null ? update.id : databaseService.generateId();
        dto.parentId = update.parentId;
        dto.isActual = update.isActual;
        dto.name = update.name;
        dto.sortOrder = update.sortOrder;

        databaseService.getBudgetItemsService().saveBudgetItem(dto);

        invalidateCache();

        return dto.id;
    }

    @Override
    public BudgetItemInfo getBudgetItem(ID itemId) throws RemoteException {
        try {
            BudgetItem entity = databaseService.getBudgetItemsService().getBudgetItem(itemId);
            return new Converter_BudgetItem_BudgetItemInfo().convert(entity);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public ExpandableList<ListBudgetItem,ID> getBudgetItemsForChooser(ID budgetId, int transactionTypeId, boolean planEnabled) throws RemoteException {
        try {
            ExpandableList<ListBudgetItem, ID> budgetItems = getBudgetItemsForView(budgetId, transactionTypeId, true);

            ExpandableList<ListBudgetItem, ID> result = new ExpandableList<>();

            final TransactionWizardSettings wizardSettings = getTransactionWizardSettings(budgetId);
            final BudgetItemSettings budgetItemSettings = wizardSettings.getBudgetItemSettings(transactionTypeId);

            // Most used items section
            List<ListBudgetItem> newestHeaders = new ArrayList<>();
            // Whether the section appears and how many items it asks for come from the wizard
            // settings for this budget and type; the header and divider are added only when the
            // query returns at least one item.
            if (budgetItemSettings.isMostUsedItemsEnabled()) {
                List<BudgetItem> mostUsedItems = databaseService.getBudgetItemsService().getMostUsedItems(budgetId, transactionTypeId, budgetItemSettings.getNumberOfMostUsedItems());
                if (mostUsedItems.size() > 0) {
                    ListBudgetItem mostUsedHeader = new ListBudgetItem(context.getString(R.string.Fragment_CategoryChooser_MostUsed));
                    mostUsedHeader.setNameColor(ContextUtils.getColor(context, R.color.App_Primary));
                    result.add(mostUsedHeader);

                    for (BudgetItemInfo itemInfo : new Converter_BudgetItem_BudgetItemInfo().convert(mostUsedItems)) {
                        // Each most-used entry is labelled with its reverse parent chain, which
                        // tells apart subcategories with the same name under different parents.
                        String s = getBudgetItemNameWithParentsReverse(itemInfo.getId()).toString();
                        ListBudgetItem newItem = new ListBudgetItem(itemInfo, s);
                        // These entries are separate objects from the tree items, which is why
                        // their amount text is copied from the tree by key further down.
                        newestHeaders.add(newItem);
                        newItem.setPredicted();
                        result.add(newItem);
                    }
                    result.add(ListBudgetItem.dividerItem());
                }
            }

            if (planEnabled) {
                BudgetPlan budgetPlan = databaseService.getBudgetPlansService().getMostActualPlan(budgetId);
                if (budgetPlan != null) {
                    List<BudgetPlanItemAmount> planItemAmounts = databaseService.getBudgetPlanItemAmountService().getForPlan(budgetPlan.id, transactionTypeId);
                    for (BudgetPlanItemAmount planItemAmount : planItemAmounts) {
                        ListBudgetItem listItem = budgetItems.findByKey(planItemAmount.budgetItemId);
                        if (listItem != null) {
                            listItem.addPlannedAmount(planItemAmount.currencyId, planItemAmount.amount);
                        }
                    }

                    List<TransactionsOnItemSum> transactionsOnItemSum = databaseService.getBudgetTransactionsService().getBudgetPlanStatisticTransactions(budgetPlan.id, transactionTypeId);
                    for (TransactionsOnItemSum itemSum : transactionsOnItemSum) {
                        // Sums without a budget item id, and sums for items not in the visible
                        // tree, are skipped.
                        if (itemSum.budgetItemId != null) {
                            ListBudgetItem listItem = budgetItems.findByKey(itemSum.budgetItemId);
                            if (listItem != null) {
                                listItem.addActualAmount(itemSum.currencyId, itemSum.sumTransactions);
                            }
                        }
                    }

                    // Load usage frequency
                    loadUsageFrequencies(budgetItems, budgetId, transactionTypeId, budgetPlan.getDurationMillis());

                    // Format amounts
                    for (ListBudgetItem budgetItem : budgetItems) {
                        // Formatting uses the shared currency comparator, so currencies appear in
                        // the user's order.
                        budgetItem.formatAllAmounts(getCurrencyArrangeableComparator());
                    }

                    // Copying amounts text to the most used items
                    for (ListBudgetItem item : newestHeaders) {
                        // Each most-used entry is matched to its tree item by key; an entry whose
                        // item is not in the tree gets no amount text.
                        ListBudgetItem srcItem = budgetItems.findByKey(item.getKey());
                        if (srcItem != null) {
                            item.copyAmountsText(srcItem);
                        }
                    }
                }
            }

            // The tree is appended after the most-used section, so the chooser shows that section
            // first.
            result.addAll(budgetItems);

            return result;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Applies usage-frequency rows that carry an item id to the matching tree items. Errors go to
     * RemoteException.handleStatic and are not rethrown, so a frequency failure does not stop the
     * caller, which still returns its list.
     */
    private void loadUsageFrequencies(ExpandableList<ListBudgetItem, ID> budgetItems, ID budgetId, int transactionTypeId, long durationMillis) {
        try {
            List<UsageFrequencyStatus> usageFrequencies = databaseService.getBudgetTransactionsService().getUsageFrequencyForItems(budgetId, transactionTypeId, durationMillis);

            for (UsageFrequencyStatus usageFrequency : usageFrequencies) {
                if (usageFrequency.budgetItemId != null) {
                    ListBudgetItem budgetItem = budgetItems.findByKey(usageFrequency.budgetItemId);
                    usageFrequency.apply(budgetItem);
                }
            }
        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }
    }

    @Override
    public String getBudgetItemNameWithParentsDirect(ID budgetItemId) throws RemoteException {
        return getBudgetItemNameWithParentsDirect(budgetItemId, false, null);
    }


    @Override
    public String getBudgetItemNameWithParentsDirect(ID budgetItemId, boolean addTypeName, String separator) throws RemoteException {
        try {
            if (budgetItemChainNameBuilder == null) {
                budgetItemChainNameBuilder = BudgetItemChainNameBuilder.getWithService(databaseService.getBudgetItemsService());
            }

            String typeName = null;

            // Looking up the type name costs an extra item read and a dictionary read, done only
            // when asked for.
            if (addTypeName) {
                BudgetItem budgetItem = databaseService.getBudgetItemsService().getBudgetItem(budgetItemId);
                BudgetTransactionTypeInfo transactionType = getBudgetTransactionTypeById(budgetItem.transactionTypeId);
                typeName = transactionType.getFullName() + " / ";
            }

            if (separator == null) {
                separator = " - ";
            }

            return budgetItemChainNameBuilder.buildName(budgetItemId, false, separator, typeName, null);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public String getBudgetItemNameWithParentsReverse(ID budgetItemId) throws RemoteException {
        return getBudgetItemNameWithParentsReverse(budgetItemId, false, null);
    }

    @Override
    public String getBudgetItemNameWithParentsReverse(ID budgetItemId, boolean addTypeName, String separator) throws RemoteException {
        try {
            if (budgetItemChainNameBuilder == null) {
                budgetItemChainNameBuilder = BudgetItemChainNameBuilder.getWithService(databaseService.getBudgetItemsService());
            }

            String typeName = null;

            if (addTypeName) {
                BudgetItem budgetItem = databaseService.getBudgetItemsService().getBudgetItem(budgetItemId);
                BudgetTransactionTypeInfo transactionType = getBudgetTransactionTypeById(budgetItem.transactionTypeId);
                typeName = " / " + transactionType.getFullName();
            }

            if (separator == null) {
                separator = " / ";
            }

            return budgetItemChainNameBuilder.buildName(budgetItemId, true, separator, null, typeName);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    @Override
    public ExpandableList<ListBudgetItem,ID> getBudgetItemsForView(ID budgetId, int transactionTypeId, boolean ignoreHidden) throws RemoteException {
        try {
            List<BudgetItem> dbItems = databaseService.getBudgetItemsService().getBudgetItems(budgetId, transactionTypeId, ignoreHidden);
            List<BudgetItemInfo> budgetItems = new Converter_BudgetItem_BudgetItemInfo().convert(dbItems);

            ExpandableList<ListBudgetItem, ID> result = new ExpandableList<>();

            List<BudgetItemInfo> processed;
            // Each pass adds root items and attaches items whose parent is already in the tree; an
            // item whose parent is not placed yet waits for a later pass. Example: child C listed
            // before parent P is skipped in pass one, where P is placed, and attached in pass two.
            // Passes stop when one places nothing, so an item whose parent never appears is left
            // out of the tree.
            do {
                processed = new LinkedList<>();

                for (BudgetItemInfo item : budgetItems) {
                    if (item.getParentId() == null) {
                        ListBudgetItem dto = new ListBudgetItem(item);
                        result.add(dto);
                        processed.add(item);
                    } else {
                        ListBudgetItem dto = result.findByKey(item.getParentId());
                        if (dto != null) {
                            ListBudgetItem listBudgetItem = new ListBudgetItem(item);
                            dto.addChild(listBudgetItem);
                            processed.add(item);
                        }
                    }
                }
            } while (budgetItems.removeAll(processed));

            // Sorting waits until every item is placed, so children attached in later passes are
            // sorted with the rest.
            result.sort();

            return result;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    @Override
    public ExpandableList<ListBudgetItem, ID> getBudgetItemsForParent(ID parentId, boolean actualChildren) throws RemoteException {
        try {
            BudgetItem parentItem = databaseService.getBudgetItemsService().getBudgetItem(parentId);

            ExpandableList<ListBudgetItem, ID> views = getBudgetItemsForView(parentItem.budgetId, parentItem.transactionTypeId, false);

            views.removeByKey(parentId);


            if (actualChildren) {
                // Remove non actual items that are not in the parents chain

                Set<ID> validParentIds = getBudgetItemParentsChainIds(parentId);
                // Ids are collected first and removed afterwards, so the recursive item list is
                // not changed while it is being iterated.
                Set<ID> removeIds = new HashSet<>();

                for (ListBudgetItem item : views.getAllItemsRecursive()) {
                    if (!item.isActual() && !validParentIds.contains(item.getKey())) {
                        removeIds.add(item.getKey());
                    }
                }

                for (ID removeId : removeIds) {
                    views.removeByKey(removeId);
                }
            }

            return views;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    @Override
    public ExpandableList<ListBudgetItem, ID> getBudgetItemsForPlan(ID budgetPlanId, int transactionTypeId) throws RemoteException {
        return getBudgetItemsForPlanWithAmounts(budgetPlanId, transactionTypeId, false);
    }

    @Override
    public ExpandableList<ListBudgetItem, ID> getBudgetItemsForOverview(ID budgetPlanId, int transactionTypeId) throws RemoteException {
        return getBudgetItemsForPlanWithAmounts(budgetPlanId, transactionTypeId, true);
    }

    @Override
    public ExpandableList<ListBudgetItem, ID> getBudgetItemsForStatistics(ID budgetId, int transactionTypeId, DateTime start, DateTime end) throws RemoteException {
        try {
            ExpandableList<ListBudgetItem, ID> budgetItems = getBudgetItemsForView(budgetId, transactionTypeId, false);

            List<TransactionsOnItemSum> sums = databaseService.getBudgetTransactionsService().getDatesStatisticTransactionsByItems(budgetId, start, end, transactionTypeId);
            for (TransactionsOnItemSum transactionsByItemSum : sums) {
                if (transactionsByItemSum.budgetItemId != null) {
                    ListBudgetItem listItem = budgetItems.findByKey(transactionsByItemSum.budgetItemId);
                    if (listItem != null) {
                        listItem.addActualAmount(transactionsByItemSum.currencyId, transactionsByItemSum.sumTransactions);
                    }
                }
            }

            for (ListBudgetItem item : budgetItems.getAllItemsRecursive()) {
                item.calculateAmounts(getCurrencyArrangeableComparator());
            }

            return budgetItems;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Returns budget items with planned and actual amounts.
     */
    public ExpandableList<ListBudgetItem, ID> getBudgetItemsForPlanWithAmounts(ID budgetPlanId, int transactionTypeId, boolean setDefaultCurrency) throws RemoteException {
        try {
            BudgetPlan budgetPlan = databaseService.getBudgetPlansService().getPlanById(budgetPlanId);
            ExpandableList<ListBudgetItem, ID> budgetItems = getBudgetItemsForView(budgetPlan.budgetId, transactionTypeId, false);


            // Load planned amounts
            List<BudgetPlanItemAmount> planItemAmounts = databaseService.getBudgetPlanItemAmountService().getForPlan(budgetPlanId, transactionTypeId);
            for (BudgetPlanItemAmount planItemAmount : planItemAmounts) {
                // Planned rows for items not in the tree are ignored.
                ListBudgetItem listBudgetItem = budgetItems.findByKey(planItemAmount.budgetItemId);
                if (listBudgetItem != null) {
                    listBudgetItem.addPlannedAmount(planItemAmount.currencyId, planItemAmount.amount);
                }
            }


            // Load actual amounts
            List<TransactionsOnItemSum> sums = databaseService.getBudgetTransactionsService().getBudgetPlanStatisticTransactions(budgetPlanId, transactionTypeId);
            for (TransactionsOnItemSum transactionsOnItemSum : sums) {
                if (transactionsOnItemSum.budgetItemId != null) {
                    ListBudgetItem listBudgetItem = budgetItems.findByKey(transactionsOnItemSum.budgetItemId);
                    if (listBudgetItem != null) {
                        listBudgetItem.addActualAmount(transactionsOnItemSum.currencyId, transactionsOnItemSum.sumTransactions);
                    }
                }
            }

            // Load usage frequency
            loadUsageFrequencies(budgetItems, budgetPlan.budgetId, transactionTypeId, budgetPlan.getDurationMillis());

            // Format amounts
            for (ListBudgetItem budgetItem : budgetItems.getAllItemsRecursive()) {

                // With setDefaultCurrency, actual items get the default currency set before
                // formatting.
                if (setDefaultCurrency && budgetItem.isActual()) {
                    budgetItem.initDefaultCurrency(getDefaultCurrencyId());
                }

                budgetItem.formatAllAmounts(getCurrencyArrangeableComparator());
            }

            // Removal runs in a second pass after every item was formatted; items reporting
            // isCanDeleteFromPlanDisplay remove themselves from the list.
            for (ListBudgetItem budgetItem : budgetItems.getAllItemsRecursive()) {
                if (budgetItem.isCanDeleteFromPlanDisplay()) {
                    budgetItem.removeFromList();
                }
            }
            return budgetItems;

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    /**
     * Walks up the parentId links from the item and collects each ancestor id; the item's own id
     * is not included. Stopping at an id already seen keeps a cyclic chain from looping forever.
     * Example: Cafe under Food under Expenses yields the set Food, Expenses.
     */
    private Set<ID> getBudgetItemParentsChainIds(ID budgetItemId) throws RemoteException {
        try {
            HashSet<ID> parentIds = new HashSet<>();
            BudgetItem item = databaseService.getBudgetItemsService().getBudgetItem(budgetItemId);
            while (item.parentId != null && !parentIds.contains(item.parentId)) {
                parentIds.add(item.parentId);
                item = databaseService.getBudgetItemsService().getBudgetItem(item.parentId);
            }
            return parentIds;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public String generateViewAccountCode() throws RemoteException {
        try {
            // The code is generated by the server; nothing is stored locally.
            return serverApi.generateViewAccountCode().code;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public UserData loadUserDataByCode(String code) throws RemoteException {
        try {
            LoadUserDataRequestModel requestModel = new LoadUserDataRequestModel();
            requestModel.view_code = code;

            FriendModel userModel = serverApi.loadUserData(requestModel).user_model;

            if (userModel != null) {
                UserData result = new UserData();
                result.id = userModel.user_id;
                result.firstName = userModel.first_name;
                result.lastName = userModel.last_name;
                result.alias = userModel.alias;
                result.status = userModel.status;

                return result;

            } else {
                // Returning NULL if user is not found
                return null;
            }

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    @Override
    public ID saveNewBudgetPlan(SaveNewPlanDto plan) throws RemoteException {
        try {
            SaveBudgetPlanDto entity = new SaveBudgetPlanDto();
            entity.id = databaseService.generateId();
            entity.budgetId = plan.budgetId;
            entity.startDate = plan.startDate;
            entity.endDate = plan.endDate;
            entity.isActual = Boolean.TRUE;

            databaseService.getBudgetPlansService().saveBudgetPlanOnEdit(entity);

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.BudgetPlan).withAction(MsgAction.EntityUpdated)
                    .withId(entity.id)
                    .send();

            syncTriggerService.syncOnDemand();

            invalidateCache();

            // Reset status of planning invitation
            getPlanInvitationSettings(plan.budgetId).reset();

            return entity.id;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public BudgetPlanInfo getBudgetPlanById(ID budgetPlanId) throws RemoteException {
        try {
            BudgetPlan budgetPlan = databaseService.getBudgetPlansService().getPlanById(budgetPlanId);
            if (budgetPlan != null && budgetPlan.isActual) {
                return new Converter_BudgetPlan_BudgetPlanInfo(context).convert(budgetPlan);
            } else {
                return null;
            }
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public List<BudgetPlanInfo> getPlansForBudget(ID budgetId) throws RemoteException {
        try {
            List<BudgetPlan> entities = databaseService.getBudgetPlansService().getPlans(budgetId);

            // Sorted with BudgetPlan's default descending comparator before conversion, so
            // getPlansForCopy receives plans in that order.
            Collections.sort(entities, BudgetPlan.createDescendingComparatorDefault());

            return new Converter_BudgetPlan_BudgetPlanInfo(context).convert(entities);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void updateBudgetPlanDates(BudgetPlanDatesUpdate dto) throws RemoteException {
        try {
            SaveBudgetPlanDto entity = new SaveBudgetPlanDto();
            entity.id = dto.budgetPlanId;
            entity.startDate = dto.newStartDate;
            entity.endDate = dto.newEndDate;

            databaseService.getBudgetPlansService().saveBudgetPlanOnEdit(entity);

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.BudgetPlan).withAction(MsgAction.EntityUpdated)
                    .withId(entity.id)
                    .send();

            syncTriggerService.syncOnDemand();

            invalidateCache();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * addBudgetPlanAmountCurrency and saveBudgetPlanAmount store the same data with isActual true;
     * they differ only in the message sent afterwards, BudgetPlan_Amount_Currency EntityCreated
     * here and BudgetPlan_Amount EntityUpdated there.
     */
    @Override
    public void addBudgetPlanAmountCurrency(BudgetPlanAmountUpdate update) throws RemoteException {
        // The save throws before the message is built, so listeners hear only about stored
        // changes.
        saveBudgetPlanAmount(update, true);

        appMessagingService.newMessage()
                .withDataType(MsgDataType.BudgetPlan_Amount_Currency)
                .withAction(MsgAction.EntityCreated)
                .withId(update.budgetPlanId)
                .send();
    }

    @Override
    public void saveBudgetPlanAmount(BudgetPlanAmountUpdate update) throws RemoteException {
        saveBudgetPlanAmount(update, true);

        appMessagingService.newMessage()
                .withDataType(MsgDataType.BudgetPlan_Amount)
                .withAction(MsgAction.EntityUpdated)
                .withId(update.budgetPlanId)
                .send();
    }

    @Override
    public void deleteBudgetPlanAmount(BudgetPlanAmountUpdate update) throws RemoteException {
        // Deleting is a save with both amounts set to zero and isActual false; the caller's update
        // object is modified in place.
        update.amount = update.reserveAmount = BigDecimal.ZERO;

        saveBudgetPlanAmount(update, false);

        appMessagingService.newMessage()
                .withDataType(MsgDataType.BudgetPlan_Amount)
                .withAction(MsgAction.EntityUpdated)
                .withId(update.budgetPlanId)
                .send();
    }


    /**
     * Stores a plan amount for one plan, type and currency, then requests sync with a ten-second
     * delay, records the planning analytics action and invalidates caches.
     */
    private void saveBudgetPlanAmount(BudgetPlanAmountUpdate update, boolean actual) throws RemoteException {
        try {
            SaveBudgetPlanAmountDto dto = new SaveBudgetPlanAmountDto();
            dto.budgetPlanId = update.budgetPlanId;
            dto.currencyId = update.currencyId;
            dto.transactionTypeId = update.transactionTypeId;
            dto.isActual = actual;
            dto.amount = update.amount;
            dto.reserveAmount = update.reserveAmount;

            databaseService.getBudgetPlanAmountsService().saveBudgetPlanAmountOnEdit(dto);

            syncTriggerService.syncOnDemand(TimeUnits.seconds(10));

            CommonActions.planningAmount(context);

            invalidateCache();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public BudgetPlanAmountInfo getBudgetPlanAmountInfo(ID budgetPlanId, int transactionTypeId, int currencyId) throws RemoteException {
        try {
            BudgetPlanAmount amount = databaseService.getBudgetPlanAmountsService().getOneAmount(budgetPlanId, transactionTypeId, currencyId);
            if (amount == null) {
                amount = new BudgetPlanAmount();
                amount.budgetPlanId = budgetPlanId;
                amount.transactionTypeId = transactionTypeId;
                amount.currencyId = currencyId;
                amount.amount = BigDecimal.ZERO;
                amount.reserveAmount = BigDecimal.ZERO;
                amount.isActual = Boolean.FALSE;
            }

            return new Converter_BudgetPlanAmount_BudgetPlanAmountInfo(databaseService).convert(amount);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public List<BudgetPlanAmountInfo> getBudgetPlanAmounts(ID budgetPlanId, int transactionTypeId) throws RemoteException {
        return getBudgetPlanAmounts(budgetPlanId, transactionTypeId, true);
    }

    @Override
    public List<BudgetPlanAmountInfo> getBudgetPlanAmountsForOverview(ID budgetPlanId, int transactionTypeId) throws RemoteException {
        return getBudgetPlanAmounts(budgetPlanId, transactionTypeId, false);
    }


    @Override
    public List<BudgetPlanAmountInfo> getBudgetPlanAmounts(ID budgetPlanId, int transactionTypeId, boolean withDefaultList) throws RemoteException {
        try {
            Set<Integer> currencyIds = databaseService.getBudgetPlanAmountsService().getAmountCurrencies(budgetPlanId, transactionTypeId);

            // Adds user currencies
            databaseService.getMyUserService().addMyCurrencies(currencyIds);

            // Adds currencies from budget item amounts
            Set<Integer> budgetAmountCurrencies = databaseService.getBudgetPlanItemAmountService().getAllCurrenciesForType(budgetPlanId, transactionTypeId);
            currencyIds.addAll(budgetAmountCurrencies);


            // Creating entities
            List<BudgetPlanAmount> entities = new ArrayList<>(currencyIds.size());

            for (int currencyId : currencyIds) {
                BudgetPlanAmount amount = databaseService.getBudgetPlanAmountsService().getOneAmount(budgetPlanId, transactionTypeId, currencyId);
                if (amount == null) {
                    amount = new BudgetPlanAmount();
                    amount.budgetPlanId = budgetPlanId;
                    amount.transactionTypeId = transactionTypeId;
                    amount.currencyId = currencyId;
                    amount.amount = null;
                    amount.reserveAmount = null;
                    amount.isActual = Boolean.FALSE;
                }

                entities.add(amount);
            }

            if (withDefaultList) {
                // Example: a new plan with no amounts, no user currencies and no item amounts
                // yields exactly one entry, the default currency with amount zero.
                if (entities.size() == 0) {
                    // Adding the default amount if no other amounts are set

                    BudgetPlanAmount amount = new BudgetPlanAmount();
                    amount.budgetPlanId = budgetPlanId;
                    amount.transactionTypeId = transactionTypeId;
                    amount.currencyId = getDefaultCurrencyId();
                    amount.amount = BigDecimal.ZERO;
                    amount.reserveAmount = null;
                    amount.isActual = Boolean.TRUE;
                    entities.add(amount);
                }
            }

            // Converting
            List<BudgetPlanAmountInfo> result = new Converter_BudgetPlanAmount_BudgetPlanAmountInfo(databaseService).convert(entities);
            return CurrencyArrangeableComparator.arrange(databaseService, result);

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public List<BudgetPlanItemAmountInfo> getPlanItemAmountsForPlan(ID budgetPlanId, int transactionTypeId) throws RemoteException {
        try {
            List<BudgetPlanItemAmount> entities = databaseService.getBudgetPlanItemAmountService().getForPlan(budgetPlanId, transactionTypeId);
            return new Converter_BudgetPlanItemAmount_BudgetPlanItemAmountInfo(databaseService).convert(entities);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public List<BudgetPlanItemAmountInfo> getPlanItemAmountsForPlanAndItem(ID budgetPlanId, ID budgetItemId, boolean includeChildren) throws RemoteException {
        try {
            Set<Integer> currencyIds = databaseService.getBudgetPlanItemAmountService().getAllCurrenciesIncludeChildren(budgetPlanId, budgetItemId, includeChildren);

            // Add the current user currencies to the list
            databaseService.getMyUserService().addMyCurrencies(currencyIds);

            List<BudgetPlanItemAmount> entities = new ArrayList<>();

            for (int currencyId : currencyIds) {
                BudgetPlanItemAmount amount = databaseService.getBudgetPlanItemAmountService().getAmount(budgetPlanId, budgetItemId, currencyId);
                if (amount == null) {
                    amount = new BudgetPlanItemAmount();
                    amount.amount = null;
                    amount.budgetPlanId = budgetPlanId;
                    amount.budgetItemId = budgetItemId;
                    amount.currencyId = currencyId;
                    amount.isActual = Boolean.FALSE;
                }

                entities.add(amount);
            }

            // Converting
            List<BudgetPlanItemAmountInfo> result = new Converter_BudgetPlanItemAmount_BudgetPlanItemAmountInfo(databaseService).convert(entities);
            return CurrencyArrangeableComparator.arrange(databaseService, result);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    @Override
    public BudgetPlanItemAmountInfo getPlanItemAmount(ID budgetPlanId, ID budgetItemId, int currencyId) throws RemoteException {
        try {
            BudgetPlanItemAmount amount = databaseService.getBudgetPlanItemAmountService().getAmount(budgetPlanId, budgetItemId, currencyId);
            if (amount == null) {
                amount = new BudgetPlanItemAmount();
                amount.budgetPlanId = budgetPlanId;
                amount.budgetItemId = budgetItemId;
                amount.currencyId = currencyId;
                amount.amount = null;
                amount.isActual = Boolean.FALSE;
            }

            return new Converter_BudgetPlanItemAmount_BudgetPlanItemAmountInfo(databaseService).convert(amount);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    @Override
    public void saveBudgetPlanItemAmount(BudgetPlanItemAmountUpdate update) throws RemoteException {
        try {
            BudgetPlanItemAmount entity = new BudgetPlanItemAmount();
            entity.budgetPlanId = update.budgetPlanId;
            entity.budgetItemId = update.budgetItemId;
            entity.currencyId = update.currencyId;
            entity.amount = update.amount;
            entity.isActual = Boolean.TRUE;

            databaseService.getBudgetPlanItemAmountService().saveAmount(entity);

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.BudgetPlan_ItemAmount).withAction(MsgAction.EntityUpdated)
                    .withId(entity.budgetPlanId)
                    .send();

            syncTriggerService.syncOnDemand(TimeUnits.seconds(10));

            invalidateCache();

            CommonActions.planningAmount(context);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void addBudgetPlanItemAmountCurrency(BudgetPlanItemAmountUpdate update) throws RemoteException {
        try {
            BudgetPlanItemAmount entity = new BudgetPlanItemAmount();
            entity.budgetPlanId = update.budgetPlanId;
            entity.budgetItemId = update.budgetItemId;
            entity.currencyId = update.currencyId;
            entity.amount = BigDecimal.ZERO;
            entity.isActual = Boolean.TRUE;

            databaseService.getBudgetPlanItemAmountService().saveAmount(entity);

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.BudgetPlan_ItemAmount_Currency)
                    .withAction(MsgAction.EntityUpdated)
                    .withId(entity.budgetPlanId)
                    .send();

            syncTriggerService.syncOnDemand();

            invalidateCache();

            CommonActions.planningAmount(context);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void deleteBudgetPlanItemAmount(BudgetPlanItemAmountUpdate update) throws RemoteException {
        try {
            BudgetPlanItemAmount entity = new BudgetPlanItemAmount();
            entity.budgetPlanId = update.budgetPlanId;
            entity.budgetItemId = update.budgetItemId;
            entity.currencyId = update.currencyId;
            entity.amount = BigDecimal.ZERO;
            entity.isActual = Boolean.FALSE;

            databaseService.getBudgetPlanItemAmountService().saveAmount(entity);

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.BudgetPlan_ItemAmount)
                    .withAction(MsgAction.EntityUpdated)
                    .withId(entity.budgetPlanId)
                    .send();

            syncTriggerService.syncOnDemand();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public List<TransactionKindItem> getTransactionKindChooserList() throws RemoteException {
        try {
            List<BudgetTransactionKind> list = new ArrayList<>();

            list.add(databaseService.getDictionariesService().getKindById(1));
            list.add(databaseService.getDictionariesService().getKindById(3));
            list.add(databaseService.getDictionariesService().getKindById(4));
            list.add(databaseService.getDictionariesService().getKindById(5));
            list.add(databaseService.getDictionariesService().getKindById(2));
            list.add(databaseService.getDictionariesService().getKindById(9));

            return new Converter_BudgetTransactionKind_TransactionKindItem(databaseService).convert(list);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public int getTransactionTypeIdForKind(int transactionKindId) throws RemoteException {
        try {
            return databaseService.getDictionariesService().getKindById(transactionKindId).typeId;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public BudgetTransactionInfo getBudgetTransactionInfo(ID transactionId) throws RemoteException {
        try {
            BudgetTransaction transaction = databaseService.getBudgetTransactionsService().getTransactionById(transactionId);

            return new Converter_BudgetTransaction_BudgetTransactionInfo(databaseService).convert(transaction);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void saveBasicTransaction(SaveTransactionDto dto) throws RemoteException {
        saveListTransactions(Arrays.asList(dto));
    }


    @Override
    public List<ID> saveListTransactions(List<SaveTransactionDto> dtoList) throws RemoteException {
        try {
            List<ID> ids = new ArrayList<>(dtoList.size());

            List<SaveBudgetTransactionDto> daoList = new ArrayList<>();

            for (SaveTransactionDto dto : dtoList) {
                SaveBudgetTransactionDto dao = new SaveBudgetTransactionDto();
                if (dto.id == null) {
                    // The generated id is also written back into the caller's dto, so the caller
                    // can see which id was used.
                    dto.id = dao.id = databaseService.generateId();
                } else {
                    dao.id = dto.id;
                }

                ids.add(dto.id);

                dao.accountId = dto.accountId;
                dao.transactionCost = dto.costAmount;
                dao.currencyId = dto.costCurrency;
                dao.performDate = dto.performDate;
                dao.budgetItemId = dto.budgetItemId;
                dao.budgetId = dto.budgetId;
                dao.description = dto.description;
                dao.transactionKindId = dto.transactionKindId;
                // The stored balance change comes from the kind and the amount through
                // BudgetTransactionKind.getRealValue, not from the amount as given.
                dao.balanceChangeAmount = BudgetTransactionKind.getRealValue(dao.transactionKindId, dto.amount);
                dao.accountCurrencyId = dto.accountCurrency;
                dao.statusId = 3;

                daoList.add(dao);
            }


            // All rows are saved in one database transaction, and the steps after it run only when
            // that save succeeds.
            databaseService.getBudgetTransactionsService().saveBudgetTransactionsInDbTransaction(daoList);


            AppMessage message = appMessagingService.newMessage()
                    .withDataType(MsgDataType.BudgetTransaction)
                    .withAction(MsgAction.EntityUpdated);

            // One message carries every saved id, so listeners get a single update for the whole
            // batch.
            for (SaveTransactionDto dto : dtoList) {
                message.withId(dto.id);
            }

            message.send();

            syncTriggerService.syncOnDemand();

            TransactionNotificationSetupService.run(context);

            invalidateCache();

            return ids;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void saveTransactionDescription(ID transactionId, String description, boolean syncOnDemand) throws RemoteException {
        try {
            databaseService.getBudgetTransactionsService().saveTransactionDescription(transactionId, description);

            if (syncOnDemand)
                syncTriggerService.syncOnDemand();
            else
                syncTriggerService.syncOnDemand(TimeUnits.seconds(10));
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void saveTransactionPerformDate(ID transactionId, DateTime performDate) throws RemoteException {
        try {
            databaseService.getBudgetTransactionsService().saveTransactionPerformDate(transactionId, performDate);
            syncTriggerService.syncOnDemand();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void saveTransactionListPerformDate(List<ID> transactionIds, DateTime performDate) throws RemoteException {
        try {
            databaseService.getBudgetTransactionsService().saveTransactionListPerformDate(transactionIds, performDate);
            syncTriggerService.syncOnDemand();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void saveTransactionGroupPerformDate(ID transactionId, DateTime performDate) throws RemoteException {
        try {
            databaseService.getBudgetTransactionsService().saveTransactionGroupPerformDate(transactionId, performDate);
            syncTriggerService.syncOnDemand();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public ID saveTransferTransaction(SaveTransferTransactionDto dto) throws RemoteException {
        try {
            SaveTransferDtoInner inner = new SaveTransferDtoInner();
            ID groupId = inner.groupId = databaseService.generateId();
            inner.idFrom = databaseService.generateId();
            inner.idTo = databaseService.generateId();
            inner.performDate = dto.performDate;
            inner.statusId = 3;

            inner.accountFrom = dto.accountFrom;
            inner.budgetFrom = dto.budgetFrom;
            inner.amountFrom = dto.amountFrom;

            inner.accountTo = dto.accountTo;
            inner.budgetTo = dto.budgetTo;
            inner.amountTo = dto.amountTo;

            saveTransferInner(inner);

            return groupId;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void updateTransfer(UpdateTransferDto dto) throws RemoteException {
        try {
            SaveTransferDtoInner inner = new SaveTransferDtoInner();
            inner.groupId = dto.groupId;
            inner.idFrom = dto.fromId;
            inner.idTo = dto.toId;
            inner.performDate = dto.performDate;
            inner.statusId = dto.statusId;
            inner.description = dto.description;

            inner.accountFrom = dto.accountFromId;
            inner.budgetFrom = dto.budgetFromId;
            inner.amountFrom = dto.amountFrom;

            inner.accountTo = dto.accountToId;
            inner.budgetTo = dto.budgetToId;
            inner.amountTo = dto.amountTo;

            saveTransferInner(inner);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Expands a transfer into two rows: the source row with kind 5 and a negative balance change,
     * the destination row with kind 6 and a positive one. Both share group id, group type 1, group
     * count 2, date, status and description. Example: amountFrom 100 and amountTo -95 are stored
     * as -100 and 95.
     */
    private void saveTransferInner(SaveTransferDtoInner inner) throws Exception {
        SaveBudgetTransactionDto daoFrom = new SaveBudgetTransactionDto();
        SaveBudgetTransactionDto daoTo = new SaveBudgetTransactionDto();

        // Source entity
        daoFrom.id = inner.idFrom;
        daoFrom.accountId = inner.accountFrom;
        // Each row takes the currency of its own account, so a transfer between accounts in
        // different currencies keeps both currencies.
        daoFrom.accountCurrencyId = databaseService.getAccountService().getAccountById(inner.accountFrom).currencyId;
        daoFrom.balanceChangeAmount = inner.amountFrom.abs().negate();
        daoFrom.performDate = inner.performDate;
        daoFrom.budgetId = inner.budgetFrom;
        daoFrom.description = inner.description;
        daoFrom.transactionKindId = 5;
        daoFrom.statusId = inner.statusId;
        daoFrom.groupId = inner.groupId;
        daoFrom.groupType = 1;
        daoFrom.groupCount = 2;

        // Destination entity
        daoTo.id = inner.idTo;
        daoTo.accountId = inner.accountTo;
        daoTo.accountCurrencyId = databaseService.getAccountService().getAccountById(inner.accountTo).currencyId;
        daoTo.balanceChangeAmount = inner.amountTo.abs();
        daoTo.performDate = inner.performDate;
        daoTo.budgetId = inner.budgetTo;
        daoTo.description = inner.description;
        daoTo.transactionKindId = 6;
        daoTo.statusId = inner.statusId;
        daoTo.groupId = inner.groupId;
        daoTo.groupType = 1;
        daoTo.groupCount = 2;


        List<SaveBudgetTransactionDto> daoList = new LinkedList<>();
        daoList.add(daoFrom);
        daoList.add(daoTo);


        // Both rows are saved in one database transaction, so the two sides are written together.
        databaseService.getBudgetTransactionsService().saveBudgetTransactionsInDbTransaction(daoList);


        // The message carries no id, whereas the single-transaction path lists every id.
        appMessagingService.newMessage()
                .withDataType(MsgDataType.BudgetTransaction)
                .withAction(MsgAction.EntityUpdated)
                .send();

        syncTriggerService.syncOnDemand();

        TransactionNotificationSetupService.run(context);

        invalidateCache();
    }

    @Override
    public List<UserCurrencyInfo> getUserCurrencies() throws RemoteException {
        try {
            List<UserCurrency> userCurrencies = databaseService.getUserCurrencyService().getUserCurrencies();
            return new Converter_UserCurrency_UserCurrencyInfo(databaseService).convert(userCurrencies);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void moveUserCurrencyPriorityDown(int currencyId) throws RemoteException {
        try {
            databaseService.getUserCurrencyService().rearrangeDown(currencyId);

            syncTriggerService.syncOnDemand();

            appMessagingService.newMessage()
                    .withAction(MsgAction.EntityUpdated)
                    .withDataType(MsgDataType.UserCurrency)
                    .send();

            invalidateCache();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void moveUserCurrencyPriorityUp(int currencyId) throws RemoteException {
        try {
            databaseService.getUserCurrencyService().rearrangeUp(currencyId);

            syncTriggerService.syncOnDemand();

            appMessagingService.newMessage()
                    .withAction(MsgAction.EntityUpdated)
                    .withDataType(MsgDataType.UserCurrency)
                    .send();

            invalidateCache();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void removeUserCurrency(int currencyId) throws RemoteException {
        try {
            databaseService.getUserCurrencyService().remove(currencyId);

            syncTriggerService.syncOnDemand();

            appMessagingService.newMessage()
                    .withAction(MsgAction.EntityDeleted)
                    .withDataType(MsgDataType.UserCurrency)
                    .send();

            invalidateCache();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void addUserCurrency(int currencyId) throws RemoteException {
        try {
            databaseService.getUserCurrencyService().add(currencyId);
            syncTriggerService.syncOnDemand();

            appMessagingService.newMessage()
                    .withAction(MsgAction.EntityDeleted)
                    .withDataType(MsgDataType.UserCurrency)
                    .send();

            invalidateCache();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void saveNewUserName(String firstName, String secondName) throws RemoteException {
        try {
            MyUserDataDto dto = new MyUserDataDto();
            dto.firstName = firstName;
            dto.lastName = secondName;

            databaseService.getMyUserService().updateUserData(dto);

            syncTriggerService.syncOnDemand();

            appMessagingService.newMessage()
                    .withAction(MsgAction.EntityDeleted)
                    .withDataType(MsgDataType.MyUserData)
                    .send();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void saveBudgetPermission(BudgetPermissionsUpdate permissionsUpdate) throws RemoteException {
        try {
            SaveBudgetPermissionDto dto = new SaveBudgetPermissionDto();
            dto.budgetId = permissionsUpdate.budgetId;
            dto.userId = permissionsUpdate.userId;
            dto.permissionId = permissionsUpdate.permissionId;
            dto.isEnabled = permissionsUpdate.isEnabled;

            databaseService.getBudgetsService().saveBudgetPermission(dto);

            syncTriggerService.syncOnDemand();

            appMessagingService.newMessage()
                    .withAction(MsgAction.ListUpdated)
                    .withDataType(MsgDataType.Budget_Permission)
                    .withId(permissionsUpdate.budgetId)
                    .send();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void saveAccountPermission(AccountPermissionsUpdate permissionsUpdate) throws RemoteException {
        try {
            SaveAccountPermissionDto dto = new SaveAccountPermissionDto();
            dto.accountId = permissionsUpdate.accountId;
            dto.userId = permissionsUpdate.userId;
            dto.permissionId = permissionsUpdate.permissionId;
            dto.isEnabled = permissionsUpdate.isEnabled;

            databaseService.getAccountService().saveAccountPermission(dto);

            syncTriggerService.syncOnDemand();

            appMessagingService.newMessage()
                    .withAction(MsgAction.ListUpdated)
                    .withDataType(MsgDataType.Account_Permission)
                    .withId(permissionsUpdate.accountId)
                    .send();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public boolean isBudgetPermissionEnabled(ID userId, ID budgetId, int permissionId) throws RemoteException {
        try {
            BudgetPermission permission = databaseService.getBudgetsService().getPermission(userId, budgetId, permissionId);
            return permission != null && permission.isEnabled;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public boolean isAccountPermissionEnabled(ID userId, ID accountId, int permissionId) throws RemoteException {
        try {
            AccountPermission permission = databaseService.getAccountService().getPermission(userId, accountId, permissionId);
            return permission != null && permission.isEnabled;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public boolean isIAmOwnerOfAccount(ID accountId) throws RemoteException {
        try {
            Account account = databaseService.getAccountService().getAccountById(accountId);
            return account != null && getMyUserId().equals(account.ownerId);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public boolean isIAmOwnerOfBudget(ID budgetId) throws RemoteException {
        try {
            Budget budget = databaseService.getBudgetsService().getBudgetById(budgetId);
            return budget != null && getMyUserId().equals(budget.ownerId);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public boolean isAccountPermissionEnabledForMe(ID accountId, int permissionId) throws RemoteException {
        try {
            if (isIAmOwnerOfAccount(accountId)) {
                return true;
            }

            return isAccountPermissionEnabled(getMyUserId(), accountId, permissionId);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public boolean isBudgetPermissionEnabledForMe(ID budgetId, int permissionId) throws RemoteException {
        try {
            if (isIAmOwnerOfBudget(budgetId)) {
                return true;
            }

            return isBudgetPermissionEnabled(getMyUserId(), budgetId, permissionId);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public boolean isBudgetPlanPermissionEnabledForMe(ID budgetPlanId, int permissionId) throws RemoteException {
        try {
            BudgetPlan plan = databaseService.getBudgetPlansService().getPlanById(budgetPlanId);
            if (plan == null) {
                return false;
            }

            return isBudgetPermissionEnabledForMe(plan.budgetId, permissionId);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    @Override
    public List<BudgetTransactionListItem> getListTransactions(TransactionsFilter filter) throws RemoteException {
        try {
            List<BudgetTransaction> transactions = databaseService.getBudgetTransactionsService().getList(filter);
            return new LazyConvertList<>(transactions, new Converter_BudgetTransaction_BudgetTransactionListItem(beanContext, databaseService));

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void setBudgetTransactionStatus(ID transactionId, int statusId) throws RemoteException {
        try {
            databaseService.getBudgetTransactionsService().setBudgetTransactionStatus(transactionId, statusId);

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.BudgetTransaction)
                    .withAction(MsgAction.EntityUpdated)
                    .withId(transactionId)
                    .send();

            syncTriggerService.syncOnDemand();

            invalidateCache();

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void setBudgetTransactionGroupStatus(ID groupId, int statusId) throws RemoteException {
        try {
            databaseService.getBudgetTransactionsService().changeGroupStatus(groupId, statusId);

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.BudgetTransaction)
                    .withAction(MsgAction.ListUpdated)
                    .send();

            syncTriggerService.syncOnDemand();

            invalidateCache();

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void setBudgetIsActual(ID budgetId, boolean isActual) throws RemoteException {
        try {
            databaseService.getBudgetsService().setBudgetIsActual(budgetId, isActual);

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.Budget)
                    .withAction(MsgAction.EntityUpdated)
                    .withId(budgetId)
                    .send();

            syncTriggerService.syncOnDemand();

            invalidateCache();

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void setBudgetPlanIsActual(ID budgetPlanId, boolean isActual) throws RemoteException {
        try {
            databaseService.getBudgetPlansService().setPlanIsActual(budgetPlanId, isActual);

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.BudgetPlan)
                    .withAction(MsgAction.EntityUpdated)
                    .withId(budgetPlanId)
                    .send();

            syncTriggerService.syncOnDemand();

            invalidateCache();

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void setAccountIsActive(ID accountId, boolean isActive) throws RemoteException {
        try {
            databaseService.getAccountService().setAccountIsActive(accountId, isActive);

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.Account)
                    .withAction(MsgAction.EntityUpdated)
                    .withId(accountId)
                    .send();

            syncTriggerService.syncOnDemand();

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public List<BudgetTypeInfo> getBudgetTypes() throws RemoteException {
        try {
            List<BudgetType> types = new ArrayList<>(2);
            types.add(databaseService.getDictionariesService().getBudgetTypeById(1));
            types.add(databaseService.getDictionariesService().getBudgetTypeById(2));

            return new Converter_BudgetType_BudgetTypeInfo(databaseService).convert(types);

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void rearrangeBudgetItemDown(ID itemId) throws RemoteException {
        try {
            databaseService.getBudgetItemsService().rearrangeDown(itemId);

            syncTriggerService.syncOnDemand();

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.BudgetItem)
                    .withAction(MsgAction.ListUpdated)
                    .send();

            invalidateCache();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void rearrangeBudgetItemUp(ID itemId) throws RemoteException {
        try {
            databaseService.getBudgetItemsService().rearrangeUp(itemId);

            syncTriggerService.syncOnDemand();

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.BudgetItem)
                    .withAction(MsgAction.ListUpdated)
                    .send();

            invalidateCache();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public List<TransactionPreFill> getTransactionsPreFills(ID budgetId, int transactionTypeId, int requiredCount) throws RemoteException {
        try {
            DateTime minDate = DateTime.now().minusDays(14);
            List<TransactionAnalyzeData> transactions = databaseService.getBudgetTransactionsService().getLastTransactionsForPreFill(budgetId, minDate, transactionTypeId, 120);

            TransactionPreFillHelperForBudget helper = new TransactionPreFillHelperForBudget(budgetId, transactionTypeId, transactions);
            helper.setMaxCount(requiredCount);

            return helper.analyzeAndGet();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public List<TransactionPreFill> getCommissionPreFills(ID budgetId, int requiredCount) throws RemoteException {
        try {
            DateTime minDate = DateTime.now().minusMinutes(15);
            List<Integer> transactionTypes = Arrays.asList(1, 5, 6);

            List<BudgetTransaction> transactions = databaseService.getBudgetTransactionsService().getLastTransactionsForCommissionPreFill(budgetId, minDate, transactionTypes, 8);

            CommissionPreFillHelper helper = new CommissionPreFillHelper();

            List<TransactionPreFill> result = helper.analyzeAndGet(transactions);

            // Example: five suggestions with requiredCount 2 lose the last three, keeping the
            // first two.
            while (result.size() > requiredCount) {
                result.remove(result.size() - 1);
            }

            return result;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public ID getCurrentBudgetPlanId(ID budgetId) throws RemoteException {
        try {
            BudgetPlan budgetPlan = databaseService.getBudgetPlansService().getMostActualPlan(budgetId);

            return budgetPlan != null ? budgetPlan.id : null;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public List<BudgetPlanInfo> getActivePlans(ID budgetId) throws RemoteException {
        try {
            List<BudgetPlan> activePlans = databaseService.getBudgetPlansService().getActivePlans(budgetId);
            return new Converter_BudgetPlan_BudgetPlanInfo(context).convert(activePlans);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public SecurityInfo getSecurityInfo() throws RemoteException {
        try {
            GetSecurityInfoResponseModel result = serverApi.getSecurityInfo();
            return new SecurityInfoImpl(result);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public AttachGoogleAccountResultDto attachGoogleAccount(String token_id) throws RemoteException {
        try {
            AttachGoogleAccountRequestModel requestModel = new AttachGoogleAccountRequestModel();
            requestModel.token_id = token_id;

            AttachGoogleAccountResponseModel responseModel = serverApi.attachGoogleAccount(requestModel);

            AttachGoogleAccountResultDto result = new AttachGoogleAccountResultDto();
            result.success = responseModel.success;
            result.email = responseModel.email;
            result.alreadyAttached = responseModel.already_attached;
            result.attachedToAnotherUser = responseModel.attached_to_another_user;
            result.verificationFailed = responseModel.verification_failed;

            return result;

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public SummaryTypeAmount getSummaryAmounts(SummaryAmountsRequest request, int transactionTypeId) throws RemoteException {
        try {
            List<TransactionsOnItemSum> list = databaseService.getBudgetTransactionsService().getDatesStatisticTransactionsByItems(request.budgetId, request.startTime, request.endTime, transactionTypeId);

            SummaryTypeAmountImpl result = new SummaryTypeAmountImpl(request.budgetId, transactionTypeId, request.startTime, request.endTime);

            boolean isDbDiff = false;

            for (TransactionsOnItemSum itemSum : list) {
                BudgetItem budgetItem = databaseService.getBudgetItemsService().getBudgetItem(itemSum.budgetItemId);
                if (budgetItem != null) {
                    result.addAmount(itemSum, budgetItem.name);
                } else {
                    isDbDiff = true;
                }
            }

            if (isDbDiff) {
                // Force budget items sync
                syncTriggerService.syncBudgetItemsForce(request.budgetId);
            }

            // Sorting with currency comparator
            result.arrange(new CurrencyArrangeableComparator(databaseService));

            return result;

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public CurrencyAmountsData getTotalAmounts(SummaryAmountsRequest request, Integer transactionTypeId) throws RemoteException {
        try {
            List<TransactionsOnCurrencySum> list = databaseService.getBudgetTransactionsService().getDatesStatisticTransactionsByCurrency(request.budgetId, request.startTime, request.endTime, transactionTypeId);

            CurrencyAmountsDataImpl result = new CurrencyAmountsDataImpl();
            for (TransactionsOnCurrencySum onCurrencySum : list) {
                if (!DecimalUtils.isZero(onCurrencySum.sumTransactions)) {
                    result.addAmount(onCurrencySum.sumTransactions, getCurrencyInfo(onCurrencySum.currencyId));
                }
            }

            result.arrange(new CurrencyArrangeableComparator(databaseService));

            return result;

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void createNewBudgetWithItems(SaveFullBudgetDto budgetDto) throws RemoteException {
        try {
            // Saving budget
            SaveBudgetDto entity = new SaveBudgetDto();
            entity.id = budgetDto.budgetId;
            entity.typeId = 1;
            entity.name = budgetDto.budgetName;
            entity.isActual = Boolean.TRUE;

            // The active budget id is stored, and its message sent, before the budget row is
            // saved.
            setActiveBudget(budgetDto.budgetId);

            databaseService.getBudgetsService().saveBudget(entity);

            // Adding budget items
            for (BudgetItemUpdate itemUpdate : budgetDto.budgetItems) {
                // Items are saved through the helper, which sends no per-item messages; the single
                // Budget message at the end covers them.
                simpleSaveBudgetItem(itemUpdate);
            }

            syncTriggerService.syncOnDemand();

            invalidateCache();

            ReadyForTransactionsCheckService.run(context);

            // Notifying the system
            appMessagingService.newMessage()
                    .withDataType(MsgDataType.Budget)
                    .withId(budgetDto.budgetId)
                    .withAction(MsgAction.EntityCreated)
                    .send();

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    @Override
    public boolean isNeedRunStarterWizard() throws RemoteException {
        try {
            boolean hasBudget = false;

            for (Budget budget : databaseService.getBudgetsService().getAllBudgets()) {
                if (budget.isActual && isBudgetPermissionEnabledForMe(budget.id, 3)) {
                    hasBudget = true;
                    break;
                }
            }

            boolean hasAccount = false;

            for (Account account : databaseService.getAccountService().getAllAccounts()) {
                if (account.isActive && isAccountPermissionEnabledForMe(account.id, 2)) {
                    hasAccount = true;
                    break;
                }
            }

            return !hasBudget || !hasAccount;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public int getTrialDaysAvailable() throws RemoteException {
        try {
            return databaseService.getMyUserService().getSubscriptionStatus().trialDaysAvailable;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public SubscriptionStatusForBudget getSubscriptionStatusForBudget(ID budgetId) throws RemoteException {
        try {
            SubscriptionStatus status = databaseService.getMyUserService().getSubscriptionStatus();

            SubscriptionStatusForBudgetImpl result = new SubscriptionStatusForBudgetImpl();

            result.isIAmOwner = isIAmOwnerOfBudget(budgetId);

            // Budget of another owner with trial or unexpired access

            Budget budget = databaseService.getBudgetsService().getBudgetById(budgetId);
            // A budget owned by someone else bypasses the user's own subscription when it has a
            // trial available or an access expiration still in the future. The result then has
            // status 2, can perform transactions, and returns before the expiration and trial
            // fields are set.
            if (budget != null && !budget.ownerId.equals(getMyUserId())) {

                // && binds tighter than ||, so this reads: trial available, or an expiration that
                // is set and later than now.
                boolean isTrialMode = budget.isTrialAvailable
                        || budget.accessExpirationTime != null && budget.accessExpirationTime.getMillis() > System.currentTimeMillis();

                if (isTrialMode) {

                    result.isCanPerformTransactions = true;
                    result.status = 2;
                    return result;
                }
            }


            result.accessExpirationTime = status.getAccessExpirationTime();

            result.isTrial = status.isTrial;

            // Otherwise the user's own subscription decides: status 1 when a trial is available
            // but not in use, with its days; 3 when payment is awaiting; 2 in any other allowed
            // case; and 4 when actions are not allowed.
            if (status.canPerformActions()) {
                result.isCanPerformTransactions = true;

                if (status.isTrialAvailable && !status.isTrial) {

                    result.status = 1;
                    result.trialDaysAvailable = status.trialDaysAvailable;

                } else if (status.isPaymentAwaiting()) {

                    result.status = 3;

                } else {
                    result.status = 2;

                }

                // Trial end dates are filled only for a running trial whose subscription
                // expiration is known.
                if (status.isTrial && status.subscriptionExpirationTime != null) {
                    result.isTrial = true;
                    result.trialEndDateTime = status.subscriptionExpirationTime;
                    result.trialEndDate = status.subscriptionExpirationTime.toLocalDate();
                }

            } else {

                result.status = 4;

            }

            return result;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public BudgetTransactionGroupInfo getTransactionGroupInfo(ID transactionId) throws RemoteException {
        try {
            return BudgetTransactionGroupInfoImpl.forListTransactions(this, databaseService.getBudgetTransactionsService().getGroup(transactionId));
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public String getTransactionStatusName(int statusId) throws RemoteException {
        try {
            return databaseService.getDictionariesService().getBudgetTransactionStatusName(statusId);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public InAppSurveyUserSettings getInAppSurveyUserSettings() throws RemoteException {
        try {
            SettingMap settingMap = databaseService.getUserSettingsService().getAsMap("InAppSurvey", "Android in-app survey");
            return new InAppSurveyUserSettings(settingMap, beanContext.getGlobalSettings());
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public PlanInvitationSettings getPlanInvitationSettings(ID budgetId) throws RemoteException {
        try {
            // The name part is the budget id as text, so each budget has its own plan invitation
            // settings.
            SettingMap settingMap = databaseService.getUserSettingsService().getAsMap("CreatePlanInvitation", budgetId.toString());
            return new PlanInvitationSettings(settingMap);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    @Override
    public ShareAccountsInvitationSettings getShareAccountsInvitationSettings() throws RemoteException {
        try {
            // Uses the same type key as the per-budget plan invitation settings, with the fixed
            // name Common.
            SettingMap settingMap = databaseService.getUserSettingsService().getAsMap("CreatePlanInvitation", "Common");
            return new ShareAccountsInvitationSettings(settingMap);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public RateGooglePlayProposalSettings getRateGooglePlayProposalSettings() throws RemoteException {
        try {
            SettingMap settingMap = databaseService.getUserSettingsService().getAsMap("AppInvitation", "RateGooglePlay");
            return new RateGooglePlayProposalSettings(settingMap, beanContext.getGlobalSettings());
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public GuideInvitationSettings getGuideInvitationSettings() throws RemoteException {
        try {
            SettingMap settingMap = databaseService.getUserSettingsService().getAsMap("AppInvitation", "BudgetingGuide");
            return new GuideInvitationSettings(settingMap, beanContext.getGlobalSettings());
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    @Override
    public TrialNotificationSettings getTrialNotificationSettings() throws RemoteException {
        try {
            SettingMap settingMap = databaseService.getUserSettingsService().getAsMap("TrialSettings", "TrialNotification");
            return new TrialNotificationSettings(settingMap);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public SubscriptionExpiredNotificationSettings getSubscriptionExpiredNotificationSettings() throws RemoteException {
        try {
            SettingMap settingMap = databaseService.getUserSettingsService().getAsMap("SubscriptionSettings", "ExpiredNotification");
            return new SubscriptionExpiredNotificationSettings(settingMap);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public CurrencyArrangeableComparator getCurrencyArrangeableComparator() throws RemoteException {
        try {
            if (currencyArrangeableComparator == null) {
                currencyArrangeableComparator = new CurrencyArrangeableComparator(databaseService);
            }
            return currencyArrangeableComparator;
        } catch (DatabaseException e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public AmountFormatter getAmountFormatter() {
        if (amountFormatter == null) {
            amountFormatter = new AmountFormatterImpl(this);
        }
        return amountFormatter;
    }

    @Override
    public String getStatisticsSettingsValue(String name, String def) throws RemoteException {
        try {
            return databaseService.getUserSettingsService().getValue("InAppSettings-StatisticsPlanning", name, def);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void setStatisticsSettingsValue(String name, String value) throws RemoteException {
        try {
            final SaveUserSettingsDto dto = new SaveUserSettingsDto();
            dto.type = "InAppSettings-StatisticsPlanning";
            dto.name = name;
            dto.value = value;

            databaseService.getUserSettingsService().save(dto);

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public InAppSurveyMarks getInAppSurveyMarks() throws RemoteException {
        try {
            SettingMap settingMap = databaseService.getUserSettingsService().getAsMap("InAppSurvey", "Android-Marks");
            return new InAppSurveyMarks(settingMap);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public WhatsNewSettings getWhatsNewSettings() throws RemoteException {
        try {
            SettingMap settingMap = databaseService.getUserSettingsService().getAsMap("WhatsNewSettings", "Android-Budget");
            // hasEnoughTransactions is true from ten of the user's own transactions upward: 9
            // gives false, 10 gives true.
            boolean hasEnoughTransactions = databaseService.getBudgetTransactionsService().getMyTransactionsCount() >= 10;
            return new WhatsNewSettings(settingMap, hasEnoughTransactions);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public TransactionReminderSettings getTransactionReminderSettings() throws RemoteException {
        try {
            SettingMap settingMap = databaseService.getUserSettingsService().getAsMap("transaction_reminder", "reminder_settings");
            return new TransactionReminderSettings(settingMap);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    @Override
    public AccountSettings getAccountSettings(ID accountId) throws RemoteException {
        try {
            // The setting name comes from UserSettingsSpec for the account id, giving each account
            // its own settings group.
            SettingMap settingMap = databaseService.getUserSettingsService().getAsMap("account_settings", UserSettingsSpec.AccountSettings.obtainNameById(accountId));
            return new AccountSettings(settingMap);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }

    }

    @Override
    public WidgetNotificationItemSettings getWidgetNotificationItemSettings() throws RemoteException {
        try {
            SettingMap settingMap = databaseService.getUserSettingsService().getAsMap("notification_widget_bar_settings", "notification_bar_widget");
            return new WidgetNotificationItemSettings(settingMap);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public StatisticsSettings getStatisticsSettings(ID budgetId) throws RemoteException {
        try {
            SettingMap settingMap = databaseService.getUserSettingsService().getAsMap("statistics_settings", UserSettingsSpec.StatisticsSettings.obtainNameById(budgetId));
            // StatisticsSettings also receives this service.
            return new StatisticsSettings(settingMap, this);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public TransactionWizardSettings getTransactionWizardSettings(ID budgetId) throws RemoteException {
        try {
            SettingMap settingMap = databaseService.getUserSettingsService().getAsMap("transaction_wizard_settings", UserSettingsSpec.TransactionWizardSettings.obtainNameById(budgetId));
            return new TransactionWizardSettings(settingMap);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public String getNumberKeyboardMode() throws RemoteException {
        try {
            return databaseService.getUserSettingsService().getValue("number_keyboard", "mode");
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void setNumberKeyboardMode(String mode) throws RemoteException {
        try {
            SaveUserSettingsDto dto = new SaveUserSettingsDto();
            dto.type = "number_keyboard";
            dto.name = "mode";
            dto.value = mode;

            databaseService.getUserSettingsService().save(dto);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public boolean isBalanceCorrectionPossible(ID accountId) throws RemoteException {
        try {
            DateTime now = DateTime.now();

            // Not possible if the account was created more than 30 days ago
            Account account = databaseService.getAccountService().getAccountById(accountId);
            if (account.creationDate.plusDays(30).isBefore(now)) {
                return false;
            }

            // Not possible if the account already has 3 or more corrections
            if (databaseService.getBudgetTransactionsService().getCorrectionsCount(accountId) >= 3) {
                return false;
            }

            // Not possible if the first transaction of the account was created more than 7 days ago
            DateTime firstTransactionCreationDateForAccount = databaseService.getBudgetTransactionsService().getFirstTransactionCreationDateForAccount(accountId);
            // An account with no transactions skips this check.
            if (firstTransactionCreationDateForAccount != null && firstTransactionCreationDateForAccount.plusDays(7).isBefore(now)) {
                return false;
            }

            return true;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void doBalanceCorrection(ID accountId, BigDecimal difference) throws RemoteException {
        try {
            SaveBudgetTransactionDto dto = new SaveBudgetTransactionDto();
            dto.id = databaseService.generateId();
            dto.accountId = accountId;
            dto.performDate = DateTime.now();
            dto.transactionKindId = 12;
            dto.balanceChangeAmount = difference;

            Account account = databaseService.getAccountService().getAccountById(accountId);
            dto.accountCurrencyId = account.currencyId;

            dto.statusId = 3;

            databaseService.getBudgetTransactionsService().saveBudgetTransaction(dto);

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.BudgetTransaction)
                    .withAction(MsgAction.EntityUpdated)
                    .withId(dto.id)
                    .send();

            syncTriggerService.syncOnDemand();

            TransactionNotificationSetupService.run(context);

            invalidateCache();

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public boolean isItemHaveActiveChildren(ID itemId) throws RemoteException {
        try {
            return databaseService.getBudgetItemsService().isHaveActiveChildren(itemId);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }


    @Override
    public ExpandableList<PlanListItem, PlanItemId> getPlanningItems(ID planId, int type) throws RemoteException {
        try {
            ExpandableList<ListBudgetItem, ID> result = getBudgetItemsForPlanWithAmounts(planId, type, true);

            return repackExpandableItems(result);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void resetBudgetPlan(ID planId, int transactionTypeId) throws RemoteException {
        try {
            databaseService.getBudgetPlanAmountsService().resetPlannedAmountsForPlan(planId, transactionTypeId);
            databaseService.getBudgetPlanItemAmountService().resetPlannedAmountsForPlanItems(planId, transactionTypeId);

            syncTriggerService.syncOnDemand();

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.BudgetPlan_Amount).withAction(MsgAction.EntityUpdated).withId(planId).send();

            appMessagingService.newMessage()
                    .withDataType(MsgDataType.BudgetPlan_ItemAmount).withAction(MsgAction.EntityUpdated).withId(planId).send();

        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public AutoPlan calculateAutoPlan(ID planId) throws RemoteException {
        try {
            AutoPlan autoPlan = new AutoPlan(planId);
            autoPlan.addAmounts(this, 1, getAutoPlanForType(planId, 1));
            autoPlan.addAmounts(this, 2, getAutoPlanForType(planId, 2));

            return autoPlan;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Uses the visible tree of the plan's budget, asks AutoPlanningHelper for each item's
     * per-currency amounts, and sets them as planned amounts before repacking.
     */
    private ExpandableList<PlanListItem, PlanItemId> getAutoPlanForType(ID planId, int transactionTypeId) throws Exception {
        BudgetPlan budgetPlan = databaseService.getBudgetPlansService().getPlanById(planId);

        ExpandableList<ListBudgetItem, ID> expandableList = getBudgetItemsForView(budgetPlan.budgetId, transactionTypeId, true);

        AutoPlanningHelper autoPlanningHelper = new AutoPlanningHelper(beanContext, budgetPlan);

        for (ListBudgetItem item : expandableList.getAllItemsRecursive()) {
            Map<Integer, BigDecimal> amounts = autoPlanningHelper.getAutoPlannedAmount(item.getKey());
            for (Map.Entry<Integer, BigDecimal> amount : amounts.entrySet()) {
                item.setPlannedAmount(amount.getKey(), amount.getValue());
            }
        }

        return repackExpandableItems(expandableList);
    }

    /**
     * Formats every item's amounts with the shared comparator, then wraps each top-level item in a
     * PlanListItem.
     */
    private ExpandableList<PlanListItem, PlanItemId> repackExpandableItems(ExpandableList<ListBudgetItem, ID> source) throws Exception {
        for (ListBudgetItem item : source.getAllItemsRecursive()) {
            item.formatAllAmounts(getCurrencyArrangeableComparator());
        }

        ExpandableList<PlanListItem, PlanItemId> result = new ExpandableList<>();
        for (ListBudgetItem budgetItem : source) {
            result.add(new PlanListItem(budgetItem));
        }

        return result;
    }

    @Override
    public void applyAutoPlan(AutoPlan autoPlan) throws RemoteException {
        try {
            for (Map.Entry<Integer, AutoPlan.TypeAmounts> entry : autoPlan.typeAmounts.entrySet()) {
                applyAutoPlanForList(autoPlan.budgetPlanId, entry.getKey(), entry.getValue().items);
            }

            syncTriggerService.syncOnDemand();
        } catch (Exception e) {
            throw RemoteException.from(e);
        } finally {
            appMessagingService.newMessage()
                    .withDataType(MsgDataType.BudgetPlan_ItemAmount)
                    .withAction(MsgAction.EntityUpdated)
                    .withId(autoPlan.budgetPlanId)
                    .send();
        }
    }

    /**
     * Collects the amounts of non-group items for every currency, then drops all planned amounts
     * of the plan and its items for this type, then saves the collected list. The items are read
     * before anything is deleted, and an item with no currencies adds no rows, so its old amounts
     * are gone afterwards.
     */
    private void applyAutoPlanForList(ID budgetPlanId, int transactionTypeId, ExpandableList<PlanListItem, PlanItemId> items) throws Exception {
        List<BudgetPlanItemAmount> amounts = new ArrayList<>();

        for (PlanListItem item : items.getAllItemsRecursive()) {
            if (!item.isGroup()) {
                for (Integer currencyId : item.getCurrencies()) {
                    BudgetPlanItemAmount planItemAmount = new BudgetPlanItemAmount();
                    planItemAmount.budgetItemId = item.getKey().id;
                    planItemAmount.budgetPlanId = budgetPlanId;
                    planItemAmount.currencyId = currencyId;
                    planItemAmount.amount = item.getAmount(currencyId);
                    planItemAmount.isActual = Boolean.TRUE;
                    amounts.add(planItemAmount);
                }
            }
        }

        // Drop planned amounts
        databaseService.getBudgetPlanAmountsService().dropPlannedAmountsForPlan(budgetPlanId, transactionTypeId);
        databaseService.getBudgetPlanItemAmountService().dropPlannedAmountsForPlanItems(budgetPlanId, transactionTypeId);

        // Save planned amounts
        databaseService.getBudgetPlanItemAmountService().saveListPlannedAmountsForPlan(amounts);
    }


    @Override
    public List<BudgetPlanInfo> getPlansForCopy(ID planId) throws RemoteException {
        try {
            BudgetPlan planEntity = databaseService.getBudgetPlansService().getPlanById(planId);

            List<BudgetPlanInfo> plans = getPlansForBudget(planEntity.budgetId);

            // Removing self plan, future plans and too small or too big plans
            Iterator<BudgetPlanInfo> iterator = plans.iterator();
            while (iterator.hasNext()) {
                BudgetPlanInfo planInfo = iterator.next();

                if (planInfo.getId().equals(planId)
                        || planInfo.getStatus() == BudgetPlanStatus.FUTURE) {

                    iterator.remove();
                    continue;
                }

                // Example: the current plan lasts 30 days; a 14-day plan gives about 2.14 and is
                // removed, a 15-day plan gives 2.0 and stays, a 60-day plan gives 0.5 and stays.
                float coeff = (float) planEntity.getDurationMillis() / planInfo.getDurationMillis();
                if (coeff < 0.5 || coeff > 2) {
                    // Removing plans whose duration differs more than twofold
                    iterator.remove();
                }
            }

            return plans;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public AutoPlan copyAutoPlan(ID planId, ID sourcePlanId) throws RemoteException {
        try {
            AutoPlan autoPlan = new AutoPlan(planId);
            BudgetPlan planEntity = databaseService.getBudgetPlansService().getPlanById(planId);

            autoPlan.addAmounts(this, 1, getCopyPlanForType(planEntity.budgetId, sourcePlanId, 1));
            autoPlan.addAmounts(this, 2, getCopyPlanForType(planEntity.budgetId, sourcePlanId, 2));

            return autoPlan;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Starts from the current visible tree and copies onto each item the source plan's amounts for
     * the currencies getPlannedCurrencies(false) returns, matching items by key.
     */
    private ExpandableList<PlanListItem, PlanItemId> getCopyPlanForType(ID budgetId, ID budgetPlanId, int transactionTypeId) throws Exception {
        ExpandableList<ListBudgetItem, ID> sourceListBase = getBudgetItemsForView(budgetId, transactionTypeId, true);
        ExpandableList<ListBudgetItem, ID> sourceListPlan = getBudgetItemsForPlan(budgetPlanId, transactionTypeId);

        for (ListBudgetItem listBase : sourceListBase.getAllItemsRecursive()) {
            ListBudgetItem listPlan = sourceListPlan.findByKey(listBase.getKey());
            Collection<Integer> plannedCurrencies = listPlan.getPlannedCurrencies(false);
            for (Integer plannedCurrencyId : plannedCurrencies) {
                listBase.setPlannedAmount(plannedCurrencyId, listPlan.getPlannedAmount(plannedCurrencyId));
            }
        }

        return repackExpandableItems(sourceListBase);
    }


    @Override
    public AccountsSummary getAccountsSummary() throws RemoteException {
        try {
            return new AccountsSummaryItemBuilder(databaseService, getCurrencyArrangeableComparator()).build();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public CurrencyFormatSettings getCurrencyFormatSettings() throws RemoteException {
        try {
            return new CurrencyFormatSettings(beanContext.getMessagingService(), this, databaseService.getUserSettingsService());
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public boolean isPassedOnboarding() {
        try {
            String status = databaseService.getUserSettingsService().getValue("onboarding", "status");
            return status != null && status.equals("passed");
        } catch (Exception e) {
            RemoteException.from(e);
        }
        return false;
    }

    @Override
    public void setPassedOnboarding() {
        try {
            databaseService.getUserSettingsService().save("onboarding", "status", "passed");
        } catch (Exception e) {
            RemoteException.from(e);
        }
    }



    @Override
    public boolean isAddTransactionGuideShown() throws RemoteException {
        try {
            String status = databaseService.getUserSettingsService().getValue("add_transaction_invitation", "status");
            return status != null && status.equals("shown");
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public void setAddTransactionGuideShown() {
        try {
            databaseService.getUserSettingsService().save("add_transaction_invitation", "status", "shown");
        } catch (Exception e) {
            RemoteException.from(e);
        }
    }
}
