/*
 * Declares the service contract the app's screens call for budgets, budget items, plans, accounts,
 * transactions, currencies, friends, permissions, subscriptions and per-user settings. Arguments
 * and results are IDs, int codes, strings, BigDecimal amounts, Joda DateTime values and the
 * imported business objects and DTOs. Some results feed other calls: an AutoPlan from
 * calculateAutoPlan or copyAutoPlan has the type that applyAutoPlan takes, and IDs returned by the
 * save methods have the type the getters and setters take. Most methods declare the checked
 * RemoteException, so callers must catch or rethrow it; six declare no checked exception.
 */
package com.pellalix.budget.businessservices.api;

import com.pellalix.budget.app.ui.activities.user.UserData;
import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.app.ui.adapters.planbudgetitem.PlanItemId;
import com.pellalix.budget.app.ui.adapters.planbudgetitem.PlanListItem;
import com.pellalix.budget.app.ui.fragments.settings.notificationwidget.WidgetNotificationItemSettings;
import com.pellalix.budget.app.ui.fragments.statistics.common.settings.StatisticsSettings;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardSettings;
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
import com.pellalix.budget.businessobjects.subscription.SubscriptionStatusForBudget;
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
import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.businessservices.spec.BudgetFilter;
import com.pellalix.budget.businessservices.spec.FriendFilter;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.common.usersettings.data.AccountSettings;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeableComparator;
import com.pellalix.budget.notification.daily.TransactionReminderSettings;

import java.math.BigDecimal;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Implementations are reached through BusinessServiceHolder.getBusinessService(), which returns
 * this type.
 */
public interface BusinessService {

    /**
     * Declares no checked exception, so callers need no RemoteException handler here.
     */
    AmountFormatter getAmountFormatter();

    AccountSettings getAccountSettings(ID accountId) throws RemoteException;

    InAppSurveyUserSettings getInAppSurveyUserSettings() throws RemoteException;

    InAppSurveyMarks getInAppSurveyMarks() throws RemoteException;

    /**
     * Taking the limit as BigDecimal lets callers pass exact decimal amounts with no binary
     * floating-point rounding.
     */
    void setAccountBalanceLimit(ID accountId, BigDecimal balanceLimit) throws RemoteException;

    /**
     * The action is an int code, so the compiler does not check it; any int value will compile.
     */
    void performFriendAction(ID friendId, int actionKind) throws RemoteException;

    List<UiFriendAction> getFriendActions(ID friendId) throws RemoteException;

    WhatsNewSettings getWhatsNewSettings() throws RemoteException;

    WidgetNotificationItemSettings getWidgetNotificationItemSettings() throws RemoteException;

    SubscriptionStatusForBudget getSubscriptionStatusForBudget(ID budgetId) throws RemoteException;

    SubscriptionExpiredNotificationSettings getSubscriptionExpiredNotificationSettings() throws RemoteException;

    TrialNotificationSettings getTrialNotificationSettings() throws RemoteException;

    RateGooglePlayProposalSettings getRateGooglePlayProposalSettings() throws RemoteException;

    int getTrialDaysAvailable() throws RemoteException;

    CurrencyInfo getCurrencyInfoForAccount(ID accountId) throws RemoteException;

    GuideInvitationSettings getGuideInvitationSettings() throws RemoteException;

    PlanInvitationSettings getPlanInvitationSettings(ID planId) throws RemoteException;

    ShareAccountsInvitationSettings getShareAccountsInvitationSettings() throws RemoteException;

    StatisticsSettings getStatisticsSettings(ID budgetId) throws RemoteException;

    /**
     * The date bounds are Joda DateTime values. The result is an ExpandableList of ListBudgetItem
     * entries keyed by ID, the same shape the other getBudgetItemsFor… methods return.
     */
    ExpandableList<ListBudgetItem, ID> getBudgetItemsForStatistics(ID budgetId, int transactionKind, DateTime dateFrom, DateTime dateTo) throws RemoteException;

    /**
     * The caller supplies the fallback as the second argument. Reads share the String key space
     * written by setStatisticsSettingsValue below.
     */
    String getStatisticsSettingsValue(String key, String defaultValue) throws RemoteException;

    void setStatisticsSettingsValue(String key, String value) throws RemoteException;

    /**
     * This writer declares no RemoteException, while its reader isAddTransactionGuideShown does,
     * so the two need different error handling at call sites.
     */
    void setAddTransactionGuideShown();

    boolean isAddTransactionGuideShown() throws RemoteException;

    boolean isItemHaveActiveChildren(ID budgetItemId) throws RemoteException;

    void clearFirebaseRegistration() throws RemoteException;

    void checkFirebaseToken() throws RemoteException;

    /**
     * This is one of four name-with-parents overloads. The one-argument forms take neither the
     * hideRoot flag nor the rootName of the three-argument forms.
     */
    String getBudgetItemNameWithParentsDirect(ID itemId) throws RemoteException;

    String getBudgetItemNameWithParentsReverse(ID itemId) throws RemoteException;

    /**
     * rootName is a plain String passed next to hideRoot; nothing in the signature ties one to the
     * other.
     */
    String getBudgetItemNameWithParentsDirect(ID itemId, boolean hideRoot, String rootName) throws RemoteException;

    String getBudgetItemNameWithParentsReverse(ID itemId, boolean hideRoot, String rootName) throws RemoteException;

    BudgetItemInfo getBudgetItem(ID budgetItemId) throws RemoteException;

    /**
     * This moves a single item up and is paired with rearrangeBudgetItemDown; each call takes only
     * the item's ID.
     */
    void rearrangeBudgetItemUp(ID budgetItemId) throws RemoteException;

    void rearrangeBudgetItemDown(ID budgetItemId) throws RemoteException;

    CurrencyFormatSettings getCurrencyFormatSettings() throws RemoteException;

    void saveAccountPermission(AccountPermissionsUpdate accountPermissionsUpdate) throws RemoteException;

    void updateBudgetPlanDates(BudgetPlanDatesUpdate budgetPlanDatesUpdate) throws RemoteException;

    /**
     * The permission is an int code checked for the calling user; isAccountPermissionEnabledForMe
     * and isBudgetPermissionEnabledForMe follow the same pattern.
     */
    boolean isBudgetPlanPermissionEnabledForMe(ID budgetPlanId, int budgetPlanPermissionId) throws RemoteException;

    List<AccountPermissionInfo> getAccountPermissionDictionary() throws RemoteException;

    /**
     * accountKind is an int code with no compile-time range.
     */
    List<AccountListItem> getAccountsForSelector(ID accountId, int accountKind) throws RemoteException;

    DeviceId getMyDeviceId() throws RemoteException;

    boolean isAccountPermissionEnabledForMe(ID accountId, int accountPermissionId) throws RemoteException;

    List<BudgetListItem> getBudgets(BudgetFilter filter) throws RemoteException;

    /**
     * This overload adds an account ID to the same BudgetFilter that the one-argument form takes.
     */
    List<BudgetListItem> getBudgets(BudgetFilter filter, ID accountId) throws RemoteException;

    List<AccountListItem> getAccounts(AccountFilter filter) throws RemoteException;

    /**
     * This overload adds an account ID next to the AccountFilter, under the parameter name
     * exceptionAccountId.
     */
    List<AccountListItem> getAccounts(AccountFilter filter, ID exceptionAccountId) throws RemoteException;

    List<AccountListItem> getAccountsForBudget(AccountFilter filter, ID budgetId) throws RemoteException;

    BudgetPlanInfo getBudgetPlanById(ID planId) throws RemoteException;

    /**
     * This returns the ID of the saved plan, which the plan getters and setters here take as their
     * key.
     */
    ID saveNewBudgetPlan(SaveNewPlanDto data) throws RemoteException;

    ID saveNewAccount(SaveNewAccountData data) throws RemoteException;

    /**
     * The returned AutoPlan has the type that applyAutoPlan takes, so a calculated plan can be
     * passed straight on.
     */
    AutoPlan calculateAutoPlan(ID planId) throws RemoteException;

    void applyAutoPlan(AutoPlan autoPlan) throws RemoteException;

    /**
     * This also yields an AutoPlan, so a copied plan can be handed to applyAutoPlan the same way.
     */
    AutoPlan copyAutoPlan(ID sourcePlanId, ID destPlanId) throws RemoteException;

    void setBudgetIsActual(ID budgetId, boolean isActual) throws RemoteException;

    void setAccountIsActive(ID accountId, boolean isActive) throws RemoteException;

    void setBudgetPlanIsActual(ID budgetPlanId, boolean isActual) throws RemoteException;

    List<BudgetPlanInfo> getPlansForCopy(ID destPlanId) throws RemoteException;

    String getNumberKeyboardMode() throws RemoteException;

    void setNumberKeyboardMode(String modeName) throws RemoteException;

    /**
     * This flag reader and its setter below declare no checked exception.
     */
    boolean isPassedOnboarding();

    void setPassedOnboarding();

    boolean isNeedRunStarterWizard() throws RemoteException;

    /**
     * This returns a fresh ID and may throw RemoteException, unlike getMyUserId and
     * getActiveBudgetId.
     */
    ID generateId() throws RemoteException;

    List<CurrencyItem> getAllCurrencies() throws RemoteException;

    void saveNewUserName(String userName, String userLastName) throws RemoteException;

    /**
     * Currencies are addressed by int ID here, while accounts, budgets and plans use ID.
     */
    void addUserCurrency(int currencyId) throws RemoteException;

    void removeUserCurrency(int currencyId) throws RemoteException;

    /**
     * The down-move counterpart, moveUserCurrencyPriorityDown, is declared further below.
     */
    void moveUserCurrencyPriorityUp(int currencyId) throws RemoteException;

    TransactionWizardSettings getTransactionWizardSettings(ID accountId) throws RemoteException;

    CurrencyArrangeableComparator getCurrencyArrangeableComparator() throws RemoteException;

    String getTransactionKindNameById(int transactionKindId) throws RemoteException;

    BudgetTransactionTypeInfo getBudgetTransactionTypeById(int budgetTransactionTypeId) throws RemoteException;

    /**
     * The icon is a boxed Integer, so null can be passed, unlike the int parameters elsewhere.
     */
    void setAccountIcon(ID accountId, Integer accountIcon) throws RemoteException;

    List<CurrencyItem> getMyCurrencies() throws RemoteException;

    void moveUserCurrencyPriorityDown(int currencyId) throws RemoteException;

    void updateBudgetNameDesc(UpdateBudgetNameDescEntity updateData) throws RemoteException;

    int getDefaultCurrencyId() throws RemoteException;

    ID getCurrentBudgetPlanId(ID budgetId) throws RemoteException;

    FriendStatusInfo getFriendStatus(ID friendId) throws RemoteException;

    void setActiveBudget(ID id) throws RemoteException;

    void saveBudgetItem(BudgetItemUpdate budgetItemUpdate) throws RemoteException;

    void deleteBudgetPlanAmount(BudgetPlanAmountUpdate budgetPlanAmountUpdate) throws RemoteException;

    void saveBudgetPlanAmount(BudgetPlanAmountUpdate budgetPlanAmountUpdate) throws RemoteException;

    void addBudgetPlanAmountCurrency(BudgetPlanAmountUpdate budgetPlanAmountUpdate) throws RemoteException;

    /**
     * This takes the target balance as a BigDecimal, not a delta. isBalanceCorrectionPossible
     * below takes the same account ID.
     */
    void doBalanceCorrection(ID accountId, BigDecimal newBalance) throws RemoteException;

    boolean isBalanceCorrectionPossible(ID accountId) throws RemoteException;

    BudgetTransactionInfo getBudgetTransactionInfo(ID transactionId) throws RemoteException;

    BudgetTransactionGroupInfo getTransactionGroupInfo(ID transactionGroupId) throws RemoteException;

    TransactionReminderSettings getTransactionReminderSettings() throws  RemoteException;

    void setBudgetTransactionStatus(ID transactionId, int statusId) throws RemoteException;

    void setBudgetTransactionGroupStatus(ID groupId, int statusId) throws RemoteException;

    /**
     * Perform-date setters come at three scopes: a list of transaction IDs, a group ID and a
     * single transaction ID. Each takes a Joda DateTime.
     */
    void saveTransactionListPerformDate(List<ID> selected, DateTime newPerformDate) throws RemoteException;

    void saveTransactionGroupPerformDate(ID transactionGroupId, DateTime newPerformDate) throws RemoteException;

    void saveTransactionPerformDate(ID transactionId, DateTime newPerformDate) throws RemoteException;

    /**
     * The boolean decides whether the description change goes to the other transactions in the
     * same group.
     */
    void saveTransactionDescription(ID transactionId, String description, boolean updateAllTransactionInGroup) throws RemoteException;

    void saveBudgetPlanItemAmount(BudgetPlanItemAmountUpdate budgetPlanItemAmountUpdate) throws RemoteException;

    void deleteBudgetPlanItemAmount(BudgetPlanItemAmountUpdate budgetPlanItemAmountUpdate) throws RemoteException;

    void addBudgetPlanItemAmountCurrency(BudgetPlanItemAmountUpdate budgetPlanItemAmountUpdate) throws RemoteException;

    List<TransactionKindItem> getTransactionKindChooserList() throws RemoteException;

    SecurityInfo getSecurityInfo() throws RemoteException;

    List<UserToAccountPermission> getAccountPermissions(ID accountId) throws RemoteException;

    void saveBudgetPermission(BudgetPermissionsUpdate update) throws RemoteException;

    /**
     * This takes the budget ID with two int codes, kind and planned group. getBudgetPlanAmountInfo
     * takes the same triple.
     */
    List<TransactionPreFill> getTransactionsPreFills(ID budgetId, int transactionKindId, int plannedGroupId) throws RemoteException;

    String generateViewAccountCode() throws RemoteException;

    List<UserToBudgetPermission> getBudgetPermissions(ID budgetId) throws RemoteException;

    List<BudgetTypeInfo> getBudgetTypes() throws RemoteException;

    List<BudgetTransactionListItem> getListTransactions(TransactionsFilter filter) throws RemoteException;

    CurrencyItem getCurrency(int currencyId) throws RemoteException;

    CurrencyInfo getCurrencyInfo(int currencyId) throws RemoteException;

    BudgetPlanAmountInfo getBudgetPlanAmountInfo(ID budgetId, int transactionKindId, int plannedGroupId) throws RemoteException;

    /**
     * A plan item amount is keyed by plan ID, item ID and int currency ID together.
     */
    BudgetPlanItemAmountInfo getPlanItemAmount(ID planId, ID itemId, int currencyId) throws RemoteException;

    /**
     * The boolean is the isShownOnly flag.
     */
    List<BudgetTransactionTypeInfo> getAllBudgetTransactionTypes(boolean isShownOnly) throws RemoteException;

    /**
     * Declares no checked exception. getActiveBudget below returns the full BudgetInfo and may
     * throw RemoteException.
     */
    ID getActiveBudgetId();

    List<BudgetPermissionInfo> getBudgetPermissionDictionary() throws RemoteException;

    List<User> getFriends(FriendFilter friendFilter) throws RemoteException;

    User getUserById(ID userId) throws RemoteException;

    BudgetInfo getBudgetById(ID budgetId) throws RemoteException;

    /**
     * This returns the new transfer's ID. saveBasicTransaction returns nothing, and
     * saveListTransactions returns a list of IDs.
     */
    ID saveTransferTransaction(SaveTransferTransactionDto transferData) throws RemoteException;

    String getTransactionStatusName(int transactionStatusId) throws RemoteException;

    void saveBasicTransaction(SaveTransactionDto data) throws RemoteException;

    int getTransactionTypeIdForKind(int kindId) throws RemoteException;

    boolean isAccountPermissionEnabled(ID accountId, ID userId, int accountPermissionId) throws RemoteException;

    /**
     * currencyId is a primitive int here. getTotalAmounts below takes a boxed Integer, which
     * allows null.
     */
    SummaryTypeAmount getSummaryAmounts(SummaryAmountsRequest request, int currencyId) throws RemoteException;

    CurrencyAmountsData getTotalAmounts(SummaryAmountsRequest request, Integer currencyId) throws RemoteException;

    boolean isIAmOwnerOfAccount(ID accountId) throws RemoteException;

    boolean isIAmOwnerOfBudget(ID budgetId) throws RemoteException;

    boolean isBudgetPermissionEnabled(ID budgetId, ID userId, int permissionId) throws RemoteException;

    boolean isBudgetPermissionEnabledForMe(ID budgetId, int permissionId) throws RemoteException;

    MyUser getMyUser() throws RemoteException;

    /**
     * Like getActiveBudgetId, this declares no checked exception.
     */
    ID getMyUserId();

    UserData loadUserDataByCode(String code) throws RemoteException;

    void updateTransfer(UpdateTransferDto updateTransfer) throws RemoteException;

    void createNewBudgetWithItems(SaveFullBudgetDto data) throws RemoteException;

    /**
     * showDeleted is the flag that separates this lookup from the other item-list getters, along
     * with the parent item ID.
     */
    ExpandableList<ListBudgetItem, ID> getBudgetItemsForParent(ID budgetItemId, boolean showDeleted) throws RemoteException;

    AccountInfo getAccountInfo(ID accountId) throws RemoteException;

    void resetBudgetPlan(ID budgetPlanId, int amountCurrencyId) throws RemoteException;

    AccountsSummary getAccountsSummary() throws RemoteException;

    void setAccountName(ID accountId, String newAccountName) throws RemoteException;

    AttachGoogleAccountResultDto attachGoogleAccount(String accountName) throws RemoteException;

    List<TransactionPreFill> getCommissionPreFills(ID budgetId, int currencyId) throws RemoteException;

    /**
     * The result is a List<ID> that matches the List<SaveTransactionDto> argument.
     */
    List<ID> saveListTransactions(List<SaveTransactionDto> transactionDtos) throws RemoteException;

    List<BudgetPlanInfo> getPlansForBudget(ID budgetId) throws RemoteException;

    List<BudgetPlanInfo> getActivePlans(ID budgetId) throws RemoteException;

    ExpandableList<ListBudgetItem, ID> getBudgetItemsForOverview(ID budgetId, int transactionKindId) throws RemoteException;

    List<BudgetPlanAmountInfo> getBudgetPlanAmountsForOverview(ID budgetId, int transactionKindId) throws RemoteException;

    ExpandableList<ListBudgetItem, ID> getBudgetItemsForChooser(ID budgetId, int transactionKindId, boolean includeHideItemLevel) throws RemoteException;

    ExpandableList<ListBudgetItem, ID> getBudgetItemsForPlan(ID budgetId, int transactionKindId) throws RemoteException;

    ExpandableList<PlanListItem, PlanItemId> getPlanningItems(ID budgetId, int currencyId) throws RemoteException;

    List<BudgetPlanAmountInfo> getBudgetPlanAmounts(ID budgetId, int currencyId) throws RemoteException;

    /**
     * This overload adds the suppressSelection flag to the two-argument form above.
     */
    List<BudgetPlanAmountInfo> getBudgetPlanAmounts(ID budgetId, int currencyId, boolean suppressSelection) throws RemoteException;

    /**
     * needSelection is the flag here. The plan amount overloads use suppressSelection instead.
     */
    List<BudgetPlanItemAmountInfo> getPlanItemAmountsForPlanAndItem(ID planId, ID itemId, boolean needSelection) throws RemoteException;

    List<BudgetPlanItemAmountInfo> getPlanItemAmountsForPlan(ID planId, int currencyId) throws RemoteException;

    /**
     * The first argument is a plan ID, not a budget ID, and countNotPlannedItem is a flag.
     */
    ExpandableList<ListBudgetItem, ID> getBudgetItemsForView(ID budgetPlanId, int currencyId, boolean countNotPlannedItem) throws RemoteException;

    /**
     * Takes a list of user IDs under the name withoutSubscription plus a free-text filter.
     * getFriends takes a FriendFilter instead.
     */
    List<User> filterFriends(List<ID> withoutSubscription, String filterText) throws RemoteException;

    List<User> getAllFriends() throws RemoteException;

    List<UserCurrencyInfo> getUserCurrencies() throws RemoteException;

    /**
     * This may throw RemoteException, unlike getActiveBudgetId.
     */
    BudgetInfo getActiveBudget() throws RemoteException;
}
