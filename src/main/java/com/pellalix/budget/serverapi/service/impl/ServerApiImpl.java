/*
 * Implements the ServerApi contract by mapping each operation to exactly one request on a shared
 * ServerConnection. Every method uses a fixed relative path of the form v1/<area>/<action> and
 * returns whatever object the connection builds for the response class it names. Apart from
 * getProductsList, each method hands over either its request model or null when the operation
 * takes no input. Most calls go through postWithJson. Two void calls use postEmpty, the Google
 * Play products call uses postWithGson, and the products list call gets a raw string back and
 * parses it in this class. The connection is the only state kept, so this class imposes no order
 * on the calls.
 */
package com.pellalix.budget.serverapi.service.impl;

import com.pellalix.budget.serverapi.connectivity.ConnectionException;
import com.pellalix.budget.serverapi.connectivity.Reason;
import com.pellalix.budget.serverapi.connectivity.ServerConnection;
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
import com.pellalix.budget.serverapi.service.ServerApi;
import com.pellalix.budget.serverapi.xml.models.productlist.ProductsListSpec;

/**
 * Adds no caching, retry or response checking of its own. Any ConnectionException raised by the
 * connection reaches the caller unchanged, except where getProductsList wraps a parsing failure.
 */
public class ServerApiImpl implements ServerApi {

    /**
     * Set once and shared by every call. This class has no locking, so whether concurrent calls
     * are allowed depends entirely on the connection passed in.
     */
    private final ServerConnection connection;

    /**
     * The connection is stored without a check. Passing null only fails later, with a
     * NullPointerException on the first API call.
     */
    public ServerApiImpl(ServerConnection connection) {
        this.connection = connection;
    }

    /**
     * The class literal tells the connection which type to build from the reply. If an endpoint is
     * renamed or its reply changes shape, the path string and the response class must be updated
     * together.
     */
    @Override
    public ChangePasswordResponseModel changePassword(ChangePasswordRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/UserAccount/ChangePassword", model, ChangePasswordResponseModel.class);
    }

    /**
     * All the password-recovery calls post under v1/UserAccount: this one, the two
     * RequestRestoreBy calls, RequestSecretQuestion and ResetPassword. Nothing here enforces an
     * order among them, so any sequencing of a recovery flow belongs to the caller and the server.
     */
    @Override
    public RequestPasswordResetResponseModel requestPasswordReset(RequestPasswordResetRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/UserAccount/RequestPasswordReset", model, RequestPasswordResetResponseModel.class);
    }

    /**
     * Restore by email and restore by telephone follow the same pattern. They differ only in the
     * action segment and the model types, so a change to one does not carry over to the other.
     */
    @Override
    public RequestRestoreByEmailResponseModel requestRestoreByEmail(RequestRestoreByEmailRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/UserAccount/RequestRestoreByEmail", model, RequestRestoreByEmailResponseModel.class);
    }

    @Override
    public RequestRestoreByTelephoneResponseModel requestRestoreByTelephone(RequestRestoreByTelephoneRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/UserAccount/RequestRestoreByTelephone", model, RequestRestoreByTelephoneResponseModel.class);
    }

    @Override
    public RequestSecretQuestionResponseModel requestSecretQuestion(RequestSecretQuestionRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/UserAccount/RequestSecretQuestion", model, RequestSecretQuestionResponseModel.class);
    }

    /**
     * There is no fallback here. A failed reset reaches the caller directly as the
     * ConnectionException thrown by the connection.
     */
    @Override
    public ResetPasswordResponseModel resetPassword(ResetPasswordRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/UserAccount/ResetPassword", model, ResetPasswordResponseModel.class);
    }

    @Override
    public UpdateUserAccountInfoResponseModel updateUserAccountInfo(UpdateUserAccountInfoRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/UserAccount/UpdateUserAccountInfo", model, UpdateUserAccountInfoResponseModel.class);
    }

    /**
     * Login shares the v1/Authorization area with GoogleLogin, AttachGoogleAccount and
     * ResendEmailVerification. The returned response is not stored here, so keeping any session
     * data from it is the caller's job.
     */
    @Override
    public LoginResponseModel login(LoginRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Authorization/Login", model, LoginResponseModel.class);
    }

    /**
     * Budget, budget item, plan and plan amount calls all live under v1/Budget. Nothing in this
     * class ties a request type to a path, so a model paired with the wrong path still compiles;
     * each pairing must be kept right by hand.
     */
    @Override
    public SaveBudgetResponseModel saveBudget(SaveBudgetRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Budget/SaveBudget", model, SaveBudgetResponseModel.class);
    }

    @Override
    public SaveBudgetPermissionResponseModel saveBudgetPermission(SaveBudgetPermissionRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Budget/SaveBudgetPermission", model, SaveBudgetPermissionResponseModel.class);
    }

    @Override
    public SaveBudgetItemResponseModel saveBudgetItem(SaveBudgetItemRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Budget/SaveBudgetItem", model, SaveBudgetItemResponseModel.class);
    }

    @Override
    public SaveBudgetPlanResponseModel saveBudgetPlan(SaveBudgetPlanRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Budget/SaveBudgetPlan", model, SaveBudgetPlanResponseModel.class);
    }

    /**
     * Reads go through the same post method as writes. Selection criteria travel inside the
     * request model, not in the path.
     */
    @Override
    public GetBudgetItemsResponseModel getBudgetItems(GetBudgetItemsRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Budget/GetBudgetItems", model, GetBudgetItemsResponseModel.class);
    }

    @Override
    public GetBudgetPlansResponseModel getBudgetPlans(GetBudgetPlansRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Budget/GetBudgetPlans", model, GetBudgetPlansResponseModel.class);
    }

    /**
     * There is no request model, so null is passed as the body argument, and what reaches the
     * server depends on how the connection treats a null model. The same holds for getAccounts,
     * loadMyUserData, getMyFriends, generateViewAccountCode, getSecurityInfo,
     * getSubscriptionStatus and getGlobalSettings.
     */
    @Override
    public GetBudgetsResponseModel getBudgets() throws ConnectionException {
        return connection.postWithJson("v1/Budget/GetBudgets", null, GetBudgetsResponseModel.class);
    }

    /**
     * The dictionaries area has only this one call here. The request model decides what is loaded,
     * and the whole result comes back in one response object.
     */
    @Override
    public LoadDictionariesResponseModel loadDictionaries(LoadDictionariesRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Dictionaries/LoadDictionaries", model, LoadDictionariesResponseModel.class);
    }

    /**
     * The area segment is the plural Accounts, while budget calls use the singular Budget. Path
     * strings must match the server exactly, so they cannot be derived from one naming rule.
     */
    @Override
    public SaveAccountResponseModel saveAccount(SaveAccountRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Accounts/SaveAccount", model, SaveAccountResponseModel.class);
    }

    /**
     * Single transactions and transaction groups both use the v1/Transactions area.
     * saveTransactionsGroup further down is a separate endpoint with its own model types, not a
     * loop over this call.
     */
    @Override
    public SaveTransactionResponseModel saveTransaction(SaveTransactionRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Transactions/SaveTransaction", model, SaveTransactionResponseModel.class);
    }

    @Override
    public GetTransactionByIdResponseModel getTransactionById(GetTransactionByIdRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Transactions/GetTransactionById", model, GetTransactionByIdResponseModel.class);
    }

    /**
     * This is the parameterless account listing. Single-account reads go through getAccountById
     * with a request model instead.
     */
    @Override
    public GetAccountsResponseModel getAccounts() throws ConnectionException {
        return connection.postWithJson("v1/Accounts/GetAccounts", null, GetAccountsResponseModel.class);
    }

    /**
     * Registration has its own area segment, separate from Authorization. The response model is
     * returned without inspection, so any status fields inside it must be checked by the caller.
     */
    @Override
    public RegisterResponseModel register(RegisterRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Registration/Register", model, RegisterResponseModel.class);
    }

    /**
     * This call takes no model and posts under UserAccount. loadUserData below posts a model under
     * Friends and returns a different response type, so the two are not interchangeable.
     */
    @Override
    public LoadMyUserDataResponseModel loadMyUserData() throws ConnectionException {
        return connection.postWithJson("v1/UserAccount/LoadMyUserData", null, LoadMyUserDataResponseModel.class);
    }

    /**
     * This lives in the Friends area even though the model types sit in the user package. The
     * path, not the package, decides which server action runs.
     */
    @Override
    public LoadUserDataResponseModel loadUserData(LoadUserDataRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Friends/LoadUserData", model, LoadUserDataResponseModel.class);
    }

    @Override
    public GetTransactionsResponseModel getTransactions(GetTransactionsRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Transactions/GetTransactions", model, GetTransactionsResponseModel.class);
    }

    /**
     * postEmpty builds no response object, so only a thrown ConnectionException signals failure.
     * The method name differs from the SetFirebaseDeviceToken action in the path, so search by the
     * path when tracing it on the server.
     */
    @Override
    public void sendFirebaseDeviceTokenToServer(SetFirebaseTokenRequestModel model) throws ConnectionException {
        connection.postEmpty("v1/UserAccount/SetFirebaseDeviceToken", model);
    }

    @Override
    public GetBudgetByIdResponseModel getBudgetById(GetBudgetByIdRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Budget/GetBudgetById", model, GetBudgetByIdResponseModel.class);
    }

    @Override
    public GetBudgetItemByIdResponseModel getBudgetItemById(GetBudgetItemByIdRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Budget/GetBudgetItemById", model, GetBudgetItemByIdResponseModel.class);
    }

    /**
     * A single endpoint serves every friend action. The request model carries which action to
     * perform, so a new action type needs no new method here.
     */
    @Override
    public PerformFriendActionResponseModel performFriendAction(PerformFriendActionRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Friends/PerformFriendAction", model, PerformFriendActionResponseModel.class);
    }

    /**
     * This listing takes no model and returns the friends response for whatever identity the
     * connection carries.
     */
    @Override
    public GetMyFriendsResponseModel getMyFriends() throws ConnectionException {
        return connection.postWithJson("v1/Friends/GetMyFriends", null, GetMyFriendsResponseModel.class);
    }

    /**
     * This is the single-account read that pairs with getAccounts. The id travels inside the
     * request model.
     */
    @Override
    public GetAccountByIdResponseModel getAccountById(GetAccountByIdRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Accounts/GetAccountById", model, GetAccountByIdResponseModel.class);
    }

    /**
     * Account permissions and budget permissions are separate endpoints with separate model types,
     * even though both follow the same save pattern.
     */
    @Override
    public SaveAccountPermissionResponseModel saveAccountPermission(SaveAccountPermissionRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Accounts/SaveAccountPermission", model, SaveAccountPermissionResponseModel.class);
    }

    /**
     * This takes no model and returns a freshly requested code object. Nothing here caches it, so
     * each call triggers a new request.
     */
    @Override
    public GenerateViewAccountCodeResponseModel generateViewAccountCode() throws ConnectionException {
        return connection.postWithJson("v1/Friends/GenerateViewAccountCode", null, GenerateViewAccountCodeResponseModel.class);
    }

    @Override
    public GetBudgetPlanByIdResponseModel getBudgetPlanById(GetBudgetPlanByIdRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Budget/GetBudgetPlanById", model, GetBudgetPlanByIdResponseModel.class);
    }

    /**
     * Plan amounts and plan item amounts are separate endpoints. Saving a plan amount does not
     * touch item amounts as far as this class is concerned; each needs its own call.
     */
    @Override
    public SaveBudgetPlanAmountResponseModel saveBudgetPlanAmount(SaveBudgetPlanAmountRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Budget/SaveBudgetPlanAmount", model, SaveBudgetPlanAmountResponseModel.class);
    }

    @Override
    public GetBudgetPlanAmountsResponseModel getBudgetPlanAmounts(GetBudgetPlanAmountsRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Budget/GetBudgetPlanAmounts", model, GetBudgetPlanAmountsResponseModel.class);
    }

    /**
     * This is the keyed lookup counterpart of getBudgetPlanAmounts. The keys travel in the request
     * model, and the response type differs from the list call.
     */
    @Override
    public GetBudgetPlanAmountByKeysResponseModel getBudgetPlanAmountByKeys(GetBudgetPlanAmountByKeysRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Budget/GetBudgetPlanAmountByKeys", model, GetBudgetPlanAmountByKeysResponseModel.class);
    }

    @Override
    public GetBudgetPlanItemAmountByKeysResponseModel getBudgetPlanItemAmountByKeys(GetBudgetPlanItemAmountByKeysRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Budget/GetBudgetPlanItemAmountByKeys", model, GetBudgetPlanItemAmountByKeysResponseModel.class);
    }

    /**
     * This is the item-level save that pairs with getBudgetPlanItemAmountByKeys above. The path
     * and model types must stay matched to that read.
     */
    @Override
    public SaveBudgetPlanItemAmountResponseModel saveBudgetPlanItemAmount(SaveBudgetPlanItemAmountRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Budget/SaveBudgetPlanItemAmount", model, SaveBudgetPlanItemAmountResponseModel.class);
    }

    /**
     * Currency saving and currency lookup by id both post under UserAccount. The id read uses its
     * own request and response models.
     */
    @Override
    public SaveUserCurrencyResponseModel saveUserCurrency(SaveUserCurrencyRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/UserAccount/SaveUserCurrency", model, SaveUserCurrencyResponseModel.class);
    }

    @Override
    public GetUserCurrencyByIdResponseModel getUserCurrencyById(GetUserCurrencyByIdRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/UserAccount/GetUserCurrencyById", model, GetUserCurrencyByIdResponseModel.class);
    }

    /**
     * This is the second postEmpty call. Like the device token call, it returns nothing and
     * reports failure only through ConnectionException.
     */
    @Override
    public void resendEmailVerification(ResendEmailVerificationRequestModel model) throws ConnectionException {
        connection.postEmpty("v1/Authorization/ResendEmailVerification", model);
    }

    /**
     * Google sign-in is a separate endpoint from plain login and returns its own response type.
     * Callers cannot treat the two responses as the same class.
     */
    @Override
    public GoogleLoginResponseModel googleLogin(GoogleLoginRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Authorization/GoogleLogin", model, GoogleLoginResponseModel.class);
    }

    @Override
    public GetSecurityInfoResponseModel getSecurityInfo() throws ConnectionException {
        return connection.postWithJson("v1/UserAccount/GetSecurityInfo", null, GetSecurityInfoResponseModel.class);
    }

    /**
     * Attaching a Google account uses the Authorization area, not UserAccount. The path must
     * follow the server's grouping rather than the model's purpose.
     */
    @Override
    public AttachGoogleAccountResponseModel attachGoogleAccount(AttachGoogleAccountRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Authorization/AttachGoogleAccount", model, AttachGoogleAccountResponseModel.class);
    }

    /**
     * Google Play calls use a three-level path, Billing/GooglePlay/<action>. Purchase and
     * subscription activation are distinct endpoints with distinct models.
     */
    @Override
    public GooglePlayActivatePurchaseResponseModel googlePlayActivatePurchase(GooglePlayActivatePurchaseRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Billing/GooglePlay/ActivatePurchase", model, GooglePlayActivatePurchaseResponseModel.class);
    }

    @Override
    public GooglePlayActivateSubscriptionResponseModel googlePlayActivateSubscription(GooglePlayActivateSubscriptionRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Billing/GooglePlay/ActivateSubscription", model, GooglePlayActivateSubscriptionResponseModel.class);
    }

    /**
     * Unlike the other Google Play calls, this one goes through postWithGson. The arguments have
     * the same shape, so switching it to postWithJson would still compile, but the connection
     * would then handle the call through its other method.
     */
    @Override
    public GooglePlayGetProductsResponseModel getGooglePlayProducts(GooglePlayGetProductsRequestModel model) throws ConnectionException {
        return connection.postWithGson("v1/Billing/GooglePlay/GetProducts", model, GooglePlayGetProductsResponseModel.class);
    }

    /**
     * This is the parameterless status read, posted directly under v1/Billing rather than the
     * GooglePlay sub-area.
     */
    @Override
    public GetSubscriptionStatusResponseModel getSubscriptionStatus() throws ConnectionException {
        return connection.postWithJson("v1/Billing/GetSubscriptionStatus", null, GetSubscriptionStatusResponseModel.class);
    }

    /**
     * Subscription details sit in the GooglePlay sub-area and need a request model, unlike the
     * status call just above.
     */
    @Override
    public GetGooglePlaySubscriptionDetailsResponseModel getGooglePlaySubscriptionDetails(GetGooglePlaySubscriptionDetailsRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Billing/GooglePlay/GetSubscriptionDetails", model, GetGooglePlaySubscriptionDetailsResponseModel.class);
    }

    /**
     * Unlike every other method, this one works on strings at both ends. It serializes the model
     * itself, receives the raw reply text and builds a ProductsListSpec from it. Only failures
     * from that construction are converted into ConnectionException, so callers still see one
     * checked exception type for the whole call.
     */
    @Override
    public ProductsListSpec getProductsList(GetProductsListRequestModel model) throws ConnectionException {
        // serializeToJson runs before any request is sent, so a null model throws a
        // NullPointerException right here. A ConnectionException from postStringToString is
        // outside the try block and propagates unchanged.
        String result = connection.postStringToString("v1/Billing/GetProductsList", model.serializeToJson());
        // The catch covers every exception from the ProductsListSpec constructor, including
        // unchecked ones, so a reply that cannot be parsed never escapes as a runtime exception.
        try {
            return new ProductsListSpec(result);
        } catch (Exception e) {
            // The parsing failure is kept as the cause, and the reason is set to InternalError.
            // Callers can then tell a bad reply from a transport error reported by the connection.
            throw new ConnectionException(e, Reason.InternalError);
        }
    }

    /**
     * Promo code activation uses the Billing/Promo sub-area.
     */
    @Override
    public ActivateTrialPromoCodeResponseModel activateTrialPromoCode(ActivateTrialPromoCodeRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Billing/Promo/ActivateTrialPromoCode", model, ActivateTrialPromoCodeResponseModel.class);
    }

    /**
     * The model types sit in the promo package, but the path has no Promo segment and posts
     * directly under v1/Billing. Keep that path as is when editing.
     */
    @Override
    public RequestTrialResponseModel requestTrial(RequestTrialRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Billing/RequestTrial", model, RequestTrialResponseModel.class);
    }

    /**
     * A transactions group is saved through one endpoint and one request model. Nothing here
     * splits it into single-transaction calls.
     */
    @Override
    public SaveTransactionsGroupResponseModel saveTransactionsGroup(SaveTransactionsGroupRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Transactions/SaveTransactionsGroup", model, SaveTransactionsGroupResponseModel.class);
    }

    /**
     * This is the read counterpart of saveTransactionsGroup and returns its own response type,
     * separate from getTransactionById.
     */
    @Override
    public GetTransactionsGroupResponseModel getTransactionsGroup(GetTransactionsGroupRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/Transactions/GetTransactionsGroup", model, GetTransactionsGroupResponseModel.class);
    }

    /**
     * User settings have a single-item read, a list read and a save, all under v1/UserSettings.
     * Each has its own model pair.
     */
    @Override
    public GetUserSettingsResponseModel getUserSettings(GetUserSettingsRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/UserSettings/GetUserSettings", model, GetUserSettingsResponseModel.class);
    }

    @Override
    public GetUserSettingsListResponseModel getUserSettingsList(GetUserSettingsListRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/UserSettings/GetUserSettingsList", model, GetUserSettingsListResponseModel.class);
    }

    @Override
    public SaveUserSettingsResponseModel saveUserSettings(SaveUserSettingsRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/UserSettings/SaveUserSettings", model, SaveUserSettingsResponseModel.class);
    }

    /**
     * The survey save posts under UserAccount and returns a response model the caller must check
     * itself.
     */
    @Override
    public SaveUserSurveyResponseModel saveUserSurvey(SaveUserSurveyRequestModel model) throws ConnectionException {
        return connection.postWithJson("v1/UserAccount/SaveUserSurvey", model, SaveUserSurveyResponseModel.class);
    }

    /**
     * This is the last parameterless call. Global settings come from the v1/Global area, and the
     * reply is returned as built without any caching here.
     */
    @Override
    public GetGlobalSettingsResponseModel getGlobalSettings() throws ConnectionException {
        return connection.postWithJson("v1/Global/GetGlobalSettings", null, GetGlobalSettingsResponseModel.class);
    }
}
