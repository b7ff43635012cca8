/*
 * Declares the client's whole set of server calls as synchronous methods, one per operation, each
 * returning its result directly. Most take a single request model and return a matching response
 * model. Several take no argument, two return void, and getProductsList returns a ProductsListSpec
 * from the xml models package. Every method declares ConnectionException in its throws clause, so
 * each caller must catch it or pass it on. The interface holds no state and its signatures impose
 * no order of calls.
 */
package com.pellalix.budget.serverapi.service;

import com.pellalix.budget.serverapi.connectivity.ConnectionException;
import com.pellalix.budget.serverapi.model.account.GetAccountByIdRequestModel;
import com.pellalix.budget.serverapi.model.account.GetAccountByIdResponseModel;
import com.pellalix.budget.serverapi.model.account.GetAccountsResponseModel;
import com.pellalix.budget.serverapi.model.account.SaveAccountPermissionRequestModel;
import com.pellalix.budget.serverapi.model.account.SaveAccountPermissionResponseModel;
import com.pellalix.budget.serverapi.model.account.SaveAccountRequestModel;
import com.pellalix.budget.serverapi.model.account.SaveAccountResponseModel;
import com.pellalix.budget.serverapi.model.authorization.AttachGoogleAccountRequestModel;
import com.pellalix.budget.serverapi.model.authorization.AttachGoogleAccountResponseModel;
import com.pellalix.budget.serverapi.model.authorization.GoogleLoginRequestModel;
import com.pellalix.budget.serverapi.model.authorization.GoogleLoginResponseModel;
import com.pellalix.budget.serverapi.model.authorization.LoginRequestModel;
import com.pellalix.budget.serverapi.model.authorization.LoginResponseModel;
import com.pellalix.budget.serverapi.model.authorization.ResendEmailVerificationRequestModel;
import com.pellalix.budget.serverapi.model.billing.GetProductsListRequestModel;
import com.pellalix.budget.serverapi.model.billing.GetSubscriptionStatusResponseModel;
import com.pellalix.budget.serverapi.model.billing.googleplay.GetGooglePlaySubscriptionDetailsRequestModel;
import com.pellalix.budget.serverapi.model.billing.googleplay.GetGooglePlaySubscriptionDetailsResponseModel;
import com.pellalix.budget.serverapi.model.billing.googleplay.GooglePlayActivatePurchaseRequestModel;
import com.pellalix.budget.serverapi.model.billing.googleplay.GooglePlayActivatePurchaseResponseModel;
import com.pellalix.budget.serverapi.model.billing.googleplay.GooglePlayActivateSubscriptionRequestModel;
import com.pellalix.budget.serverapi.model.billing.googleplay.GooglePlayActivateSubscriptionResponseModel;
import com.pellalix.budget.serverapi.model.billing.googleplay.GooglePlayGetProductsRequestModel;
import com.pellalix.budget.serverapi.model.billing.googleplay.GooglePlayGetProductsResponseModel;
import com.pellalix.budget.serverapi.model.billing.promo.ActivateTrialPromoCodeRequestModel;
import com.pellalix.budget.serverapi.model.billing.promo.ActivateTrialPromoCodeResponseModel;
import com.pellalix.budget.serverapi.model.billing.promo.RequestTrialRequestModel;
import com.pellalix.budget.serverapi.model.billing.promo.RequestTrialResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetByIdRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetByIdResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetItemByIdRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetItemByIdResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetItemsRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetItemsResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanAmountByKeysRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanAmountByKeysResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanAmountsRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanAmountsResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanByIdRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanByIdResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanItemAmountByKeysRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanItemAmountByKeysResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlansRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlansResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetsResponseModel;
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
import com.pellalix.budget.serverapi.model.dictionaries.LoadDictionariesRequestModel;
import com.pellalix.budget.serverapi.model.dictionaries.LoadDictionariesResponseModel;
import com.pellalix.budget.serverapi.model.friends.GenerateViewAccountCodeResponseModel;
import com.pellalix.budget.serverapi.model.friends.GetMyFriendsResponseModel;
import com.pellalix.budget.serverapi.model.friends.PerformFriendActionRequestModel;
import com.pellalix.budget.serverapi.model.friends.PerformFriendActionResponseModel;
import com.pellalix.budget.serverapi.model.global.GetGlobalSettingsResponseModel;
import com.pellalix.budget.serverapi.model.registration.RegisterRequestModel;
import com.pellalix.budget.serverapi.model.registration.RegisterResponseModel;
import com.pellalix.budget.serverapi.model.transactions.GetTransactionByIdRequestModel;
import com.pellalix.budget.serverapi.model.transactions.GetTransactionByIdResponseModel;
import com.pellalix.budget.serverapi.model.transactions.GetTransactionsGroupRequestModel;
import com.pellalix.budget.serverapi.model.transactions.GetTransactionsGroupResponseModel;
import com.pellalix.budget.serverapi.model.transactions.GetTransactionsRequestModel;
import com.pellalix.budget.serverapi.model.transactions.GetTransactionsResponseModel;
import com.pellalix.budget.serverapi.model.transactions.SaveTransactionRequestModel;
import com.pellalix.budget.serverapi.model.transactions.SaveTransactionResponseModel;
import com.pellalix.budget.serverapi.model.transactions.SaveTransactionsGroupRequestModel;
import com.pellalix.budget.serverapi.model.transactions.SaveTransactionsGroupResponseModel;
import com.pellalix.budget.serverapi.model.user.LoadMyUserDataResponseModel;
import com.pellalix.budget.serverapi.model.user.LoadUserDataRequestModel;
import com.pellalix.budget.serverapi.model.user.LoadUserDataResponseModel;
import com.pellalix.budget.serverapi.model.user.SetFirebaseTokenRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.ChangePasswordRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.ChangePasswordResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.GetSecurityInfoResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.GetUserCurrencyByIdRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.GetUserCurrencyByIdResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.RequestPasswordResetRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.RequestPasswordResetResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.RequestRestoreByEmailRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.RequestRestoreByEmailResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.RequestRestoreByTelephoneRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.RequestRestoreByTelephoneResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.RequestSecretQuestionRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.RequestSecretQuestionResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.ResetPasswordRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.ResetPasswordResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.SaveUserCurrencyRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.SaveUserCurrencyResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.SaveUserSurveyRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.SaveUserSurveyResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.UpdateUserAccountInfoRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.UpdateUserAccountInfoResponseModel;
import com.pellalix.budget.serverapi.model.usersettings.GetUserSettingsListRequestModel;
import com.pellalix.budget.serverapi.model.usersettings.GetUserSettingsListResponseModel;
import com.pellalix.budget.serverapi.model.usersettings.GetUserSettingsRequestModel;
import com.pellalix.budget.serverapi.model.usersettings.GetUserSettingsResponseModel;
import com.pellalix.budget.serverapi.model.usersettings.SaveUserSettingsRequestModel;
import com.pellalix.budget.serverapi.model.usersettings.SaveUserSettingsResponseModel;
import com.pellalix.budget.serverapi.xml.models.productlist.ProductsListSpec;

public interface ServerApi {
    /**
     * Takes no argument, so nothing the caller chooses shapes the request; the result comes back
     * as a GetGlobalSettingsResponseModel.
     */
    GetGlobalSettingsResponseModel getGlobalSettings() throws ConnectionException;

    /**
     * Unlike getGlobalSettings, this takes a request model, so any choice of what to load has to
     * be carried in LoadDictionariesRequestModel's fields.
     */
    LoadDictionariesResponseModel loadDictionaries(LoadDictionariesRequestModel requestModel) throws ConnectionException;

    /**
     * The only method whose result is not a ...ResponseModel type; callers read a ProductsListSpec
     * from the xml models package instead of following the request/response model pattern the
     * other calls share.
     */
    ProductsListSpec getProductsList(GetProductsListRequestModel request) throws ConnectionException;
    /**
     * Returns void, so success is signalled only by returning normally; a failure can surface only
     * as ConnectionException, and no server reply is handed back to inspect.
     */
    void sendFirebaseDeviceTokenToServer(SetFirebaseTokenRequestModel requestModel) throws ConnectionException;

    /**
     * Promo-code activation and requestTrial below are separate calls with their own response
     * types, so a caller handling both trial paths must deal with two different result models.
     */
    ActivateTrialPromoCodeResponseModel activateTrialPromoCode(ActivateTrialPromoCodeRequestModel requestModel)
            throws ConnectionException;

    RequestTrialResponseModel requestTrial(RequestTrialRequestModel requestModel) throws ConnectionException;

    /**
     * Takes no argument, as generateViewAccountCode below does; whose friends or code is involved
     * cannot be chosen through this interface's parameters.
     */
    GetMyFriendsResponseModel getMyFriends() throws ConnectionException;

    GenerateViewAccountCodeResponseModel generateViewAccountCode() throws ConnectionException;

    /**
     * All friend actions go through this one method, so whatever tells one action from another
     * must be set on the PerformFriendActionRequestModel.
     */
    PerformFriendActionResponseModel performFriendAction(PerformFriendActionRequestModel requestModel)
            throws ConnectionException;

    /**
     * login, register and googleLogin each return their own response type, so code that handles a
     * sign-in result cannot treat the three interchangeably.
     */
    LoginResponseModel login(LoginRequestModel requestModel) throws ConnectionException;

    RegisterResponseModel register(RegisterRequestModel requestModel) throws ConnectionException;

    /**
     * Void like sendFirebaseDeviceTokenToServer: a normal return is the only success signal and no
     * response body reaches the caller.
     */
    void resendEmailVerification(ResendEmailVerificationRequestModel requestModel) throws ConnectionException;

    /**
     * Takes no argument and returns LoadMyUserDataResponseModel, while loadUserData further down
     * takes a LoadUserDataRequestModel and returns a different type; the two are not
     * interchangeable.
     */
    LoadMyUserDataResponseModel loadMyUserData() throws ConnectionException;

    /**
     * Asks for one setting by the name and type set on GetUserSettingsRequestModel; the answer is
     * read from GetUserSettingsResponseModel.user_settings, a UserSettingsModel carrying value and
     * version_time.
     */
    GetUserSettingsResponseModel getUserSettings(GetUserSettingsRequestModel requestModel)
            throws ConnectionException;

    /**
     * The request's only input is the from_time DateTime; the reply is result_list, a List of
     * UserSettingsModel, each entry carrying its own version_time alongside name, type and value.
     */
    GetUserSettingsListResponseModel getUserSettingsList(GetUserSettingsListRequestModel requestModel)
            throws ConnectionException;

    /**
     * The setting goes out in SaveUserSettingsRequestModel.save_model, and the reply's setting is
     * read from SaveUserSettingsResponseModel.result_model, a separate field on a separate object.
     */
    SaveUserSettingsResponseModel saveUserSettings(SaveUserSettingsRequestModel requestModel)
            throws ConnectionException;

    /**
     * Currency is read by id here and written through saveUserCurrency below; both calls carry
     * their data only in their own request and response models.
     */
    GetUserCurrencyByIdResponseModel getUserCurrencyById(GetUserCurrencyByIdRequestModel requestModel)
            throws ConnectionException;

    /**
     * Takes no argument like getGlobalSettings, so the security info returned is not tied to
     * anything passed here.
     */
    GetSecurityInfoResponseModel getSecurityInfo() throws ConnectionException;

    /**
     * Account recovery is split across requestRestoreByEmail, requestRestoreByTelephone,
     * requestSecretQuestion, requestPasswordReset and resetPassword, each with its own request and
     * response types; the interface fixes no order among them.
     */
    RequestRestoreByEmailResponseModel requestRestoreByEmail(RequestRestoreByEmailRequestModel requestModel)
            throws ConnectionException;

    UpdateUserAccountInfoResponseModel updateUserAccountInfo(UpdateUserAccountInfoRequestModel requestModel)
            throws ConnectionException;

    /**
     * Password change is its own call with its own model pair, apart from updateUserAccountInfo
     * above.
     */
    ChangePasswordResponseModel changePassword(ChangePasswordRequestModel requestModel) throws ConnectionException;

    SaveUserCurrencyResponseModel saveUserCurrency(SaveUserCurrencyRequestModel requestModel)
            throws ConnectionException;

    SaveUserSurveyResponseModel saveUserSurvey(SaveUserSurveyRequestModel requestModel) throws ConnectionException;

    RequestSecretQuestionResponseModel requestSecretQuestion(RequestSecretQuestionRequestModel requestModel)
            throws ConnectionException;

    ResetPasswordResponseModel resetPassword(ResetPasswordRequestModel requestModel) throws ConnectionException;

    RequestPasswordResetResponseModel requestPasswordReset(RequestPasswordResetRequestModel requestModel)
            throws ConnectionException;

    RequestRestoreByTelephoneResponseModel requestRestoreByTelephone(
            RequestRestoreByTelephoneRequestModel requestModel) throws ConnectionException;

    /**
     * Subscription status is read with no argument, apart from the store billing calls further
     * down, each of which takes a request model.
     */
    GetSubscriptionStatusResponseModel getSubscriptionStatus() throws ConnectionException;

    /**
     * Transactions are reached singly by id, in bulk through getTransactions, and as groups
     * through saveTransactionsGroup and getTransactionsGroup; each path has its own model pair.
     */
    GetTransactionByIdResponseModel getTransactionById(GetTransactionByIdRequestModel requestModel)
            throws ConnectionException;

    SaveTransactionResponseModel saveTransaction(SaveTransactionRequestModel requestModel)
            throws ConnectionException;

    GetTransactionsResponseModel getTransactions(GetTransactionsRequestModel requestModel)
            throws ConnectionException;

    /**
     * Accounts follow the same by-id, save and list pattern as transactions, but getAccounts takes
     * no request model, so the list cannot be narrowed through this call's arguments.
     */
    GetAccountByIdResponseModel getAccountById(GetAccountByIdRequestModel requestModel) throws ConnectionException;

    SaveAccountResponseModel saveAccount(SaveAccountRequestModel requestModel) throws ConnectionException;

    GetAccountsResponseModel getAccounts() throws ConnectionException;

    /**
     * Budget items take a request model even for listing, unlike getAccounts and getBudgets, which
     * take none.
     */
    GetBudgetItemsResponseModel getBudgetItems(GetBudgetItemsRequestModel requestModel) throws ConnectionException;

    SaveBudgetItemResponseModel saveBudgetItem(SaveBudgetItemRequestModel requestModel) throws ConnectionException;

    GetBudgetItemByIdResponseModel getBudgetItemById(GetBudgetItemByIdRequestModel requestModel)
            throws ConnectionException;

    /**
     * getBudgetById and saveBudget pair with getBudgets further down, which like getAccounts takes
     * no argument.
     */
    GetBudgetByIdResponseModel getBudgetById(GetBudgetByIdRequestModel requestModel) throws ConnectionException;

    SaveBudgetResponseModel saveBudget(SaveBudgetRequestModel requestModel) throws ConnectionException;

    /**
     * First of four store billing calls (product list, subscription details, subscription
     * activation and purchase activation), each with its own request and response types.
     */
    GooglePlayGetProductsResponseModel getGooglePlayProducts(GooglePlayGetProductsRequestModel requestModel)
            throws ConnectionException;

    GetGooglePlaySubscriptionDetailsResponseModel getGooglePlaySubscriptionDetails(
            GetGooglePlaySubscriptionDetailsRequestModel requestModel) throws ConnectionException;

    GooglePlayActivateSubscriptionResponseModel googlePlayActivateSubscription(
            GooglePlayActivateSubscriptionRequestModel requestModel) throws ConnectionException;

    GooglePlayActivatePurchaseResponseModel googlePlayActivatePurchase(
            GooglePlayActivatePurchaseRequestModel requestModel) throws ConnectionException;

    /**
     * Groups are saved and read back through their own model pair, separate from saveTransaction
     * and getTransactionById.
     */
    SaveTransactionsGroupResponseModel saveTransactionsGroup(SaveTransactionsGroupRequestModel requestModel)
            throws ConnectionException;

    GetTransactionsGroupResponseModel getTransactionsGroup(GetTransactionsGroupRequestModel requestModel)
            throws ConnectionException;

    /**
     * Budget and account permissions are saved through separate methods with separate models; no
     * method in this interface reads permissions back.
     */
    SaveBudgetPermissionResponseModel saveBudgetPermission(SaveBudgetPermissionRequestModel requestModel)
            throws ConnectionException;

    SaveAccountPermissionResponseModel saveAccountPermission(SaveAccountPermissionRequestModel requestModel)
            throws ConnectionException;

    /**
     * attachGoogleAccount below is a separate call from googleLogin with its own response type, so
     * linking an account and signing in produce different result models.
     */
    GoogleLoginResponseModel googleLogin(GoogleLoginRequestModel requestModel) throws ConnectionException;

    AttachGoogleAccountResponseModel attachGoogleAccount(AttachGoogleAccountRequestModel requestModel)
            throws ConnectionException;

    LoadUserDataResponseModel loadUserData(LoadUserDataRequestModel requestModel) throws ConnectionException;

    /**
     * Takes no argument, like getAccounts, while getBudgetItems and getBudgetPlans take request
     * models.
     */
    GetBudgetsResponseModel getBudgets() throws ConnectionException;

    /**
     * Budget plans have list, save and by-id calls; the amounts attached to them are handled by
     * the methods that follow.
     */
    GetBudgetPlansResponseModel getBudgetPlans(GetBudgetPlansRequestModel requestModel)
            throws ConnectionException;

    SaveBudgetPlanResponseModel saveBudgetPlan(SaveBudgetPlanRequestModel requestModel)
            throws ConnectionException;

    GetBudgetPlanByIdResponseModel getBudgetPlanById(GetBudgetPlanByIdRequestModel requestModel)
            throws ConnectionException;

    /**
     * Plan amounts are saved one request at a time and read either as a list through
     * getBudgetPlanAmounts or by keys through getBudgetPlanAmountByKeys; the key fields travel in
     * the request model.
     */
    SaveBudgetPlanAmountResponseModel saveBudgetPlanAmount(SaveBudgetPlanAmountRequestModel requestModel)
            throws ConnectionException;

    GetBudgetPlanAmountsResponseModel getBudgetPlanAmounts(GetBudgetPlanAmountsRequestModel requestModel)
            throws ConnectionException;

    GetBudgetPlanAmountByKeysResponseModel getBudgetPlanAmountByKeys(GetBudgetPlanAmountByKeysRequestModel requestModel)
            throws ConnectionException;

    /**
     * Item-level plan amounts mirror the plan-amount calls but have no list method, only save and
     * lookup by keys.
     */
    SaveBudgetPlanItemAmountResponseModel saveBudgetPlanItemAmount(SaveBudgetPlanItemAmountRequestModel requestModel)
            throws ConnectionException;

    GetBudgetPlanItemAmountByKeysResponseModel getBudgetPlanItemAmountByKeys(
            GetBudgetPlanItemAmountByKeysRequestModel requestModel) throws ConnectionException;
}
