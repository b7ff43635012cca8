/*
 * Relative endpoint paths for the server API, each built as "v1/", then a controller segment, then
 * an action name, with no leading or trailing slash. Each constant is a plain compile-time string.
 * The strings are visible only inside this package, so only the service implementations next to
 * this class can use them.
 */
package com.pellalix.budget.serverapi.service.impl;

/**
 * Package-private!
 */
class NetworkAddress {

    /**
     * The registration controller has a single endpoint. The paths below are grouped by controller
     * segment: Authorization, Accounts, Transactions, Budget, Dictionaries, UserAccount, Friends,
     * UserSettings, Billing and Global.
     */
    static final String REGISTER_USER = "v1/Registration/Register";
    /**
     * Authorization endpoints cover password login, Google login, linking a Google account and
     * resending the verification email.
     */
    static final String LOGIN = "v1/Authorization/Login";
    static final String GOOGLE_LOGIN = "v1/Authorization/GoogleLogin";
    static final String ATTACH_GOOGLE_ACCOUNT = "v1/Authorization/AttachGoogleAccount";
    static final String RESEND_EMAIL_VERIFICATION = "v1/Authorization/ResendEmailVerification";
    /**
     * Account endpoints follow the same Get/Save/GetById pattern as the transaction and budget
     * groups below.
     */
    static final String GET_ACCOUNTS = "v1/Accounts/GetAccounts";
    static final String SAVE_ACCOUNT = "v1/Accounts/SaveAccount";
    static final String SAVE_ACCOUNT_PERMISSION = "v1/Accounts/SaveAccountPermission";
    static final String GET_ACCOUNT_BY_ID = "v1/Accounts/GetAccountById";
    static final String GET_TRANSACTIONS = "v1/Transactions/GetTransactions";
    static final String GET_TRANSACTION_BY_ID = "v1/Transactions/GetTransactionById";
    static final String SAVE_TRANSACTION = "v1/Transactions/SaveTransaction";
    /**
     * The server path uses the plural "TransactionsGroup" in both the get and save paths, while
     * the constant names say GROUP.
     */
    static final String GET_TRANSACTION_GROUP = "v1/Transactions/GetTransactionsGroup";
    static final String SAVE_TRANSACTION_GROUP = "v1/Transactions/SaveTransactionsGroup";
    /**
     * The Budget controller serves budgets, budget items, plans, plan amounts and plan item
     * amounts; the "ByKeys" paths take a key combination rather than a single id.
     */
    static final String GET_BUDGETS = "v1/Budget/GetBudgets";
    static final String SAVE_BUDGET = "v1/Budget/SaveBudget";
    static final String SAVE_BUDGET_PERMISSION = "v1/Budget/SaveBudgetPermission";
    static final String GET_BUDGET_BY_ID = "v1/Budget/GetBudgetById";
    static final String GET_BUDGET_ITEMS = "v1/Budget/GetBudgetItems";
    static final String SAVE_BUDGET_ITEM = "v1/Budget/SaveBudgetItem";
    static final String GET_BUDGET_ITEM_BY_ID = "v1/Budget/GetBudgetItemById";
    static final String GET_BUDGET_PLANS = "v1/Budget/GetBudgetPlans";
    static final String SAVE_BUDGET_PLAN = "v1/Budget/SaveBudgetPlan";
    static final String GET_BUDGET_PLAN_BY_ID = "v1/Budget/GetBudgetPlanById";
    static final String GET_BUDGET_PLAN_AMOUNTS = "v1/Budget/GetBudgetPlanAmounts";
    static final String SAVE_BUDGET_PLAN_AMOUNT = "v1/Budget/SaveBudgetPlanAmount";
    static final String GET_BUDGET_PLAN_AMOUNT_BY_KEYS = "v1/Budget/GetBudgetPlanAmountByKeys";
    static final String SAVE_BUDGET_PLAN_ITEM_AMOUNT = "v1/Budget/SaveBudgetPlanItemAmount";
    static final String GET_BUDGET_PLAN_ITEM_AMOUNT_BY_KEYS = "v1/Budget/GetBudgetPlanItemAmountByKeys";
    static final String LOAD_DICTIONARIES = "v1/Dictionaries/LoadDictionaries";
    /**
     * UserAccount endpoints cover profile data, currency, password and restore flows, and the
     * Firebase device token; SAVE_USER_SURVEY further down also belongs to this controller.
     */
    static final String LOAD_MY_USER_DATA = "v1/UserAccount/LoadMyUserData";
    static final String SAVE_USER_CURRENCY = "v1/UserAccount/SaveUserCurrency";
    static final String CHANGE_PASSWORD = "v1/UserAccount/ChangePassword";
    static final String GET_SECURITY_INFO = "v1/UserAccount/GetSecurityInfo";
    static final String GET_USER_CURRENCY_BY_ID = "v1/UserAccount/GetUserCurrencyById";
    static final String UPDATE_USER_ACCOUNT_INFO = "v1/UserAccount/UpdateUserAccountInfo";
    /**
     * The constant name reads REQUEST_RESET_PASSWORD, but the server action is
     * "RequestPasswordReset", so search by the path string rather than the name.
     */
    static final String REQUEST_RESET_PASSWORD = "v1/UserAccount/RequestPasswordReset";
    static final String RESET_PASSWORD = "v1/UserAccount/ResetPassword";
    static final String REQUEST_SECRET_QUESTION = "v1/UserAccount/RequestSecretQuestion";
    static final String REQUEST_RESTORE_BY_EMAIL = "v1/UserAccount/RequestRestoreByEmail";
    static final String REQUEST_RESTORE_BY_TELEPHONE = "v1/UserAccount/RequestRestoreByTelephone";
    static final String SET_FIREBASE_DEVICE_TOKEN = "v1/UserAccount/SetFirebaseDeviceToken";
    /**
     * Friends endpoints include LoadUserData, which is separate from UserAccount's LoadMyUserData
     * above.
     */
    static final String GENERATE_VIEW_ACCOUNT_CODE = "v1/Friends/GenerateViewAccountCode";
    static final String PERFORM_FRIEND_ACTION = "v1/Friends/PerformFriendAction";
    static final String GET_MY_FRIENDS = "v1/Friends/GetMyFriends";
    static final String LOAD_USER_DATA = "v1/Friends/LoadUserData";
    static final String USER_SETTINGS_GET = "v1/UserSettings/GetUserSettings";
    static final String USER_SETTINGS_GET_LIST = "v1/UserSettings/GetUserSettingsList";
    static final String USER_SETTINGS_SAVE = "v1/UserSettings/SaveUserSettings";
    /**
     * Billing paths are listed out of order: this one, GET_PRODUCTS_LIST and
     * GET_SUBSCRIPTION_STATUS sit directly under Billing.
     */
    static final String BILLING_REQUEST_TRIAL = "v1/Billing/RequestTrial";
    /**
     * This is a UserAccount action even though it is listed among the billing constants.
     */
    static final String SAVE_USER_SURVEY = "v1/UserAccount/SaveUserSurvey";
    static final String GET_GLOBAL_SETTINGS = "v1/Global/GetGlobalSettings";
    static final String BILLING_GET_PRODUCTS_LIST = "v1/Billing/GetProductsList";
    /**
     * Billing paths can have an extra sub-controller segment, here "Promo", making four segments
     * in all.
     */
    static final String BILLING_PROMO_ACTIVATE_TRIAL_PROMO_CODE = "v1/Billing/Promo/ActivateTrialPromoCode";
    static final String BILLING_GET_SUBSCRIPTION_STATUS = "v1/Billing/GetSubscriptionStatus";
    /**
     * The Google Play billing actions sit under "Billing/GooglePlay/", a four-segment path like
     * the Promo one above.
     */
    static final String BILLING_GOOGLE_PLAY_ACTIVATE_PURCHASE = "v1/Billing/GooglePlay/ActivatePurchase";
    static final String BILLING_GOOGLE_PLAY_GET_PRODUCTS = "v1/Billing/GooglePlay/GetProducts";
    static final String BILLING_GOOGLE_PLAY_ACTIVATE_SUBSCRIPTION = "v1/Billing/GooglePlay/ActivateSubscription";
    static final String BILLING_GET_GOOGLE_PLAY_SUBSCRIPTION_DETAILS = "v1/Billing/GooglePlay/GetSubscriptionDetails";
}
