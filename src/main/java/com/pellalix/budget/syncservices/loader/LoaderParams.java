/*
 * Defines the intent action strings and extra keys that LoaderService reads to choose and set up
 * its sync steps. Each value is DevUtil.makePrefix("LoaderParams") followed by a suffix: action
 * values append the bare name, while key values append a dot and then the name. A caller sets one
 * action on the Intent, adds the keys that action reads, and passes the Intent to
 * LoaderService.launch.
 */
package com.pellalix.budget.syncservices.loader;

import com.pellalix.budget.app.system.dev.DevUtil;

public class LoaderParams {
    /**
     * Turns on every step in LoaderService.syncOnIntent that tests needSyncAll, from user data
     * through accounts. It is the one action skipped outright when ConnectivityUtil.isOnline
     * reports no connection.
     */
    public static final String ACTION_REQUEST_SYNC_ALL = DevUtil.makePrefix("LoaderParams") + "ACTION_REQUEST_SYNC_ALL";

    public static final String ACTION_REQUEST_SYNC_MY_USER_DATA = DevUtil.makePrefix("LoaderParams") + "ACTION_REQUEST_SYNC_MY_USER_DATA";

    public static final String ACTION_REQUEST_SYNC_MY_USER_SUBSCRIPTION_STATUS = DevUtil.makePrefix("LoaderParams") + "ACTION_REQUEST_SYNC_MY_USER_SUBSCRIPTION_STATUS";

    public static final String ACTION_REQUEST_SYNC_USER_SETTINGS = DevUtil.makePrefix("LoaderParams") + "ACTION_REQUEST_SYNC_USER_SETTINGS";

    public static final String ACTION_REQUEST_SYNC_DICTIONARIES = DevUtil.makePrefix("LoaderParams") + "ACTION_REQUEST_SYNC_DICTIONARIES";

    public static final String ACTION_REQUEST_SYNC_BUDGETS = DevUtil.makePrefix("LoaderParams") + "ACTION_REQUEST_SYNC_BUDGETS";

    public static final String ACTION_REQUEST_SYNC_FRIENDS = DevUtil.makePrefix("LoaderParams") + "ACTION_REQUEST_SYNC_FRIENDS";

    public static final String ACTION_REQUEST_SYNC_ACCOUNTS = DevUtil.makePrefix("LoaderParams") + "ACTION_REQUEST_SYNC_ACCOUNTS";

    public static final String ACTION_REQUEST_SYNC_BUDGET_ITEMS = DevUtil.makePrefix("LoaderParams") + "ACTION_REQUEST_SYNC_BUDGET_ITEMS";

    public static final String ACTION_REQUEST_SYNC_BUDGET_PLANS = DevUtil.makePrefix("LoaderParams") + "ACTION_REQUEST_SYNC_BUDGET_PLANS";

    public static final String ACTION_REQUEST_SYNC_BUDGET_PLAN_AMOUNTS = DevUtil.makePrefix("LoaderParams") + "ACTION_REQUEST_SYNC_BUDGET_PLAN_AMOUNTS";

    /**
     * LoaderService passes KEY_BUDGET_PLAN_ID to syncLoadFullBudgetPlanData and sends a message
     * only when that step fails.
     */
    public static final String ACTION_REQUEST_SYNC_FULL_PLAN_DATA = DevUtil.makePrefix("LoaderParams") + "ACTION_REQUEST_SYNC_FULL_PLAN_DATA";

    public static final String ACTION_REQUEST_SYNC_LAST_TRANSACTIONS = DevUtil.makePrefix("LoaderParams") + "ACTION_REQUEST_SYNC_LAST_TRANSACTIONS";

    public static final String ACTION_REQUEST_SYNC_TRANSACTIONS_BY_FILTER = DevUtil.makePrefix("LoaderParams")
            + "ACTION_REQUEST_SYNC_TRANSACTIONS_BY_FILTER";

    @Deprecated
    public static final String ACTION_REQUEST_SYNC_ALL_TRANSACTIONS_BY_ACTUAL_PLANS = DevUtil.makePrefix("LoaderParams")
            + "ACTION_REQUEST_SYNC_ALL_TRANSACTIONS_BY_ACTUAL_PLANS";

    public static final String ACTION_REQUEST_SYNC_ACCOUNT_WITH_RECALCULATE = DevUtil.makePrefix("LoaderParams")
            + "ACTION_REQUEST_SYNC_ACCOUNT_WITH_RECALCULATE";

    public static final String ACTION_REQUEST_SYNC_TRANSACTIONS_IN_INTERVAL = DevUtil.makePrefix("LoaderParams")
            + "ACTION_REQUEST_SYNC_TRANSACTIONS_IN_INTERVAL";

    /**
     * Makes LoaderService call syncGlobalSettings; that step also runs under
     * ACTION_REQUEST_SYNC_ALL.
     */
    public static final String ACTION_REQUEST_SYNC_SERVICE_STATUS = DevUtil.makePrefix("LoaderParams") + "ACTION_REQUEST_SYNC_SERVICE_STATUS";

    /**
     * Read as a boolean that defaults to false and passed on to RemoteException.handleStatic. When
     * it is absent, LoaderService logs a warning but still runs. Refer to it by this constant,
     * since its text differs from the constant name.
     */
    public static final String KEY_IS_FROM_UI = DevUtil.makePrefix("LoaderParams") + ".KEY_IS_FOM_UI";

    /**
     * Optional for budget items and plans: when it is absent, or under ACTION_REQUEST_SYNC_ALL,
     * all budgets are loaded instead of one.
     */
    public static final String KEY_BUDGET_ID = DevUtil.makePrefix("LoaderParams") + ".KEY_BUDGET_ID";

    public static final String KEY_ACCOUNT_ID = DevUtil.makePrefix("LoaderParams") + ".KEY_ACCOUNT_ID";

    public static final String KEY_BUDGET_PLAN_ID = DevUtil.makePrefix("LoaderParams") + ".KEY_BUDGET_PLAN_ID";

    public static final String KEY_TRANSACTIONS_FILTER = DevUtil.makePrefix("LoaderParams") + ".KEY_TRANSACTIONS_FILTER";

    /**
     * Treated as true when the intent lacks it.
     */
    public static final String KEY_LOAD_ONE_SHOT = DevUtil.makePrefix("LoaderParams") + ".KEY_LOAD_ONE_SHOT";

    /**
     * Together with KEY_END_TIME, bounds ACTION_REQUEST_SYNC_TRANSACTIONS_IN_INTERVAL; both values
     * are copied into the resulting message's data.
     */
    public static final String KEY_START_TIME = DevUtil.makePrefix("LoaderParams") + ".KEY_START_TIME";

    public static final String KEY_END_TIME = DevUtil.makePrefix("LoaderParams") + ".KEY_END_TIME";
}
