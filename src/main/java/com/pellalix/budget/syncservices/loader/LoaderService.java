/*
 * Queues sync requests carried by Intents, drops a request while an equal one is still pending,
 * and runs each accepted request on SyncService's executor. launch hands the intent to a private
 * single-thread executor; run then scans intentsQueue under lock for the same action with equal
 * extras and, if none is found, adds the intent and submits executeSync. executeSync builds a
 * BeanContext and runs syncOnIntent, then in its finally block closes the context, removes the
 * intent and starts cache invalidation and the ready-for-transactions check. syncOnIntent tests
 * the action against the LoaderParams actions in a fixed order.
 */
package com.pellalix.budget.syncservices.loader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.cache.invalidator.CacheInvalidatorService;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.checks.ReadyForTransactionsCheckService;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.syncservices.sync.ConnectivityUtil;
import com.pellalix.budget.syncservices.sync.SyncService;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;

public class LoaderService implements Runnable {

    /**
     * Runs only the cheap duplicate check in run, so launch returns at once; with a single thread,
     * run calls also happen one at a time in launch order.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * SyncService's single thread, so sync requests never overlap each other or a sync run. Each
     * executeSync, including its cache invalidation, finishes before the next one starts, in
     * submission order.
     */
    private static final Executor BG_EXECUTOR = SyncService.EXECUTOR;

    /**
     * Requests that were accepted but have not yet finished. An intent is added in run and removed
     * in executeSync's finally block, so an equal request launched in between is dropped, while
     * one launched after removal is queued again. Removal passes the same Intent instance that run
     * added.
     */
    private final static List<Intent> intentsQueue = Collections.synchronizedList(new LinkedList<Intent>());

    /**
     * Guards the scan-then-add in run and the removal in executeSync as one unit. The synchronized
     * list alone makes each single call atomic but not the loop plus the add, and iterating that
     * list needs outside locking anyway.
     */
    private static final Object lock = new Object();

    private final Context context;
    private final Intent intent;

    /**
     * Compares sizes first and then each key of first. Nested Bundles recurse, a null in first
     * matches only a key that second also holds with null, and any other value uses equals. Equal
     * sizes plus every key of first found in second means the key sets match. Example: {a: null}
     * against {b: 1} has size 1 on both sides, but second.get(a) is null without second containing
     * a, so the result is false.
     */
    private static boolean equalBundles(Bundle first, Bundle second) {
        if (first.size() != second.size()) {
            return false;
        }

        for (String key : first.keySet()) {
            Object firstValue = first.get(key);
            Object secondValue = second.get(key);

            // A pair of Bundles is settled by these two checks: a mismatch returns false and a
            // match continues. A Bundle on one side only falls through to equals below.
            if (firstValue instanceof Bundle && secondValue instanceof Bundle
                    && !equalBundles((Bundle) firstValue, (Bundle) secondValue)) {
                return false;
            }
            if (firstValue instanceof Bundle && secondValue instanceof Bundle) {
                continue;
            }
            if (firstValue == null) {
                if (secondValue == null && second.containsKey(key)) {
                    continue;
                }
                return false;
            }
            if (!firstValue.equals(secondValue)) {
                return false;
            }

        }
        return true;
    }

    /**
     * Only the action and the extras count; data, component, type and flags are ignored, so
     * intents that differ only in those are treated as duplicates.
     */
    private static boolean isIntentEquals(Intent first, Intent second) {
        return first.getAction().equals(second.getAction()) && equalBundles(first.getExtras(), second.getExtras());
    }

    /**
     * Launch synchronizer service in new thread
     */
    public static void launch(Context context, Intent intent) {
        // Keeping the application context stops a queued request from holding a short-lived caller
        // context such as an Activity.
        LoaderService fetcher = new LoaderService(context.getApplicationContext(), intent);
        EXECUTOR.execute(fetcher);
    }

    private LoaderService(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Example: two ACTION_REQUEST_SYNC_BUDGETS intents with the same extras are launched back
        // to back. The first is added and submitted; the second finds it still in intentsQueue and
        // does nothing. A third launched after the first finishes is queued again.
        synchronized (lock) {
            boolean found = false;
            for (Intent intent : intentsQueue) {
                if (isIntentEquals(this.intent, intent)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                intentsQueue.add(this.intent);
                // The intent stays in intentsQueue until this task's executeSync finishes, which
                // keeps equal requests out while it waits and while it runs.
                BG_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        LoaderService.this.executeSync(LoaderService.this.intent);
                    }
                });
            }
        }

    }

    /**
     * Actually perform sync action
     */
    private void executeSync(Intent intent) {
        // Each request gets a fresh BeanContext, which is closed in the finally block whatever
        // syncOnIntent does.
        BeanContext beanContext = BeanContext.getInstance(this.context);

        try {
            syncOnIntent(beanContext, intent);
        } finally {
            beanContext.close();

            // Removal comes after the work and after closing the context, so equal requests stay
            // blocked for the whole run.
            synchronized (lock) {
                if (intentsQueue != null) {
                    intentsQueue.remove(intent);
                }
            }

            // These two run after every request, including ones that returned early because the
            // user was logged out or offline, and ones that threw.
            CacheInvalidatorService.run(context);
            ReadyForTransactionsCheckService.run(context);
        }
    }

    private void syncOnIntent(BeanContext beanContext, Intent intent) {
        // A logged-out user gets no sync and no messages; the finally block in executeSync still
        // runs.
        if (!beanContext.getDatabaseService().getMyUserService().isLoggedIn()) {
            return;
        }

        Log.getInstance().message("LoaderService started");

        // needSyncAll turns on each step from user data through accounts; otherwise each of those
        // steps needs its own action. Only this action is stopped up front by isOnline; other
        // actions go on to each step's own checkIsOnline.
        boolean needSyncAll = LoaderParams.ACTION_REQUEST_SYNC_ALL.equals(intent.getAction());

        // no network - nothing to do more
        if (needSyncAll && !ConnectivityUtil.isOnline(context)) {
            Log.getInstance().message("LoaderService - no connection");
            return;
        }

        // A missing flag is only logged; getBooleanExtra below then treats the request as not
        // coming from the UI.
        if (!intent.hasExtra(LoaderParams.KEY_IS_FROM_UI)) {
            Log.getInstance().warning("Missing required request param KEY_IS_FOM_UI for LoaderService intent " + intent);
        }
        boolean isCalledFromUi = intent.getBooleanExtra(LoaderParams.KEY_IS_FROM_UI, false);

        // Each step has its own try, so a failure in one is handed to handleException and the
        // following steps still run, in this order.
        if (needSyncAll || LoaderParams.ACTION_REQUEST_SYNC_MY_USER_DATA.equals(intent.getAction())) {
            try {
                // quick online check
                ConnectivityUtil.checkIsOnline(context);

                beanContext.getLoadRunnableService().syncMyUserData();
            } catch (Exception e) {
                handleException(e, isCalledFromUi);
            }
        }

        // This action maps to syncGlobalSettings.
        if (needSyncAll || LoaderParams.ACTION_REQUEST_SYNC_SERVICE_STATUS.equals(intent.getAction())) {
            try {
                // quick online check
                ConnectivityUtil.checkIsOnline(context);

                beanContext.getLoadRunnableService().syncGlobalSettings();
            } catch (Exception e) {
                handleException(e, isCalledFromUi);
            }
        }

        if (needSyncAll || LoaderParams.ACTION_REQUEST_SYNC_MY_USER_SUBSCRIPTION_STATUS.equals(intent.getAction())) {
            try {
                // quick online check
                ConnectivityUtil.checkIsOnline(context);

                beanContext.getLoadRunnableService().syncMyUserSubscriptionStatus();
            } catch (Exception e) {
                handleException(e, isCalledFromUi);
            }
        }

        if (needSyncAll || LoaderParams.ACTION_REQUEST_SYNC_USER_SETTINGS.equals(intent.getAction())) {
            try {
                // quick online check
                ConnectivityUtil.checkIsOnline(context);

                beanContext.getLoadRunnableService().syncLoadUserSettings();
            } catch (Exception e) {
                handleException(e, isCalledFromUi);
            }
        }

        if (needSyncAll || LoaderParams.ACTION_REQUEST_SYNC_DICTIONARIES.equals(intent.getAction())) {
            try {
                // quick online check
                ConnectivityUtil.checkIsOnline(context);

                beanContext.getLoadRunnableService().syncDictionaries();
            } catch (Exception e) {
                handleException(e, isCalledFromUi);
            }
        }

        if (needSyncAll || LoaderParams.ACTION_REQUEST_SYNC_BUDGETS.equals(intent.getAction())) {
            // status starts false and is set to true only after the load returns. Both messages
            // below are sent in either case, carrying that value.
            boolean status = false;
            try {
                // quick online check
                ConnectivityUtil.checkIsOnline(context);

                beanContext.getLoadRunnableService().syncLoadAllBudgets();

                status = true;
            } catch (Exception e) {
                status = false;
                handleException(e, isCalledFromUi);
            }

            beanContext.getMessagingService().newMessage() //
                    .withAction(MsgAction.ListUpdated) //
                    .withDataType(MsgDataType.Budget) //
                    .withSuccessState(status) //
                    .send();

            beanContext.getMessagingService().newMessage() //
                    .withAction(MsgAction.ListUpdated) //
                    .withDataType(MsgDataType.Budget_Permission) //
                    .withSuccessState(status) //
                    .send();
        }

        if (needSyncAll || LoaderParams.ACTION_REQUEST_SYNC_BUDGET_ITEMS.equals(intent.getAction())) {
            boolean status = false;
            try {
                // quick online check
                ConnectivityUtil.checkIsOnline(context);

                ID budgetId = BundleUtil.getId(intent, LoaderParams.KEY_BUDGET_ID);

                // Under ACTION_REQUEST_SYNC_ALL, a KEY_BUDGET_ID extra is ignored and every
                // budget's items load; otherwise a present id limits the load to one budget.
                // Example: action BUDGET_ITEMS with id B calls syncLoadBudgetItemsForBudget(B),
                // while the same action without the extra calls syncLoadAllBudgetItems.
                if (needSyncAll || budgetId == null) {
                    beanContext.getLoadRunnableService().syncLoadAllBudgetItems();
                } else {
                    beanContext.getLoadRunnableService().syncLoadBudgetItemsForBudget(budgetId);
                }
                status = true;

            } catch (Exception e) {
                status = false;
                handleException(e, isCalledFromUi);
            }

            beanContext.getMessagingService().newMessage() //
                    .withAction(MsgAction.ListUpdated) //
                    .withDataType(MsgDataType.BudgetItem) //
                    .withSuccessState(status) //
                    .send();
        }

        if (needSyncAll || LoaderParams.ACTION_REQUEST_SYNC_BUDGET_PLANS.equals(intent.getAction())) {
            boolean status = false;
            try {
                // quick online check
                ConnectivityUtil.checkIsOnline(context);

                ID budgetId = BundleUtil.getId(intent, LoaderParams.KEY_BUDGET_ID);

                // Same rule as for budget items: the id narrows the load only outside sync-all.
                if (needSyncAll || budgetId == null) {
                    beanContext.getLoadRunnableService().syncLoadAllBudgetPlans();
                } else {
                    beanContext.getLoadRunnableService().syncLoadBudgetPlansForBudget(budgetId);
                }
                status = true;

            } catch (Exception e) {
                status = false;
                handleException(e, isCalledFromUi);
            }

            beanContext.getMessagingService().newMessage() //
                    .withAction(MsgAction.ListUpdated) //
                    .withDataType(MsgDataType.BudgetPlan) //
                    .withSuccessState(status) //
                    .send();
        }

        if (needSyncAll || LoaderParams.ACTION_REQUEST_SYNC_BUDGET_PLAN_AMOUNTS.equals(intent.getAction())) {
            boolean status = false;
            // Declared outside the try so both messages can carry it. It is null when the extra is
            // absent, or when the online check throws before the id is read.
            ID budgetPlanId = null;
            try {
                // quick online check
                ConnectivityUtil.checkIsOnline(context);

                budgetPlanId = BundleUtil.getId(intent, LoaderParams.KEY_BUDGET_PLAN_ID);

                if (needSyncAll || budgetPlanId == null) {
                    beanContext.getLoadRunnableService().syncLoadAllBudgetPlanAmounts();
                } else {
                    beanContext.getLoadRunnableService().syncLoadBudgetPlanAmountsForPlan(budgetPlanId);
                }
                status = true;

            } catch (Exception e) {
                status = false;
                handleException(e, isCalledFromUi);
            }

            beanContext.getMessagingService().newMessage() //
                    .withAction(MsgAction.ListUpdated) //
                    .withDataType(MsgDataType.BudgetPlan_Amount) //
                    .withSuccessState(status) //
                    .withId(budgetPlanId) //
                    .send();
            // A second message, for per-item amounts, with the same status and id.
            beanContext.getMessagingService().newMessage() //
                    .withAction(MsgAction.ListUpdated) //
                    .withDataType(MsgDataType.BudgetPlan_ItemAmount) //
                    .withSuccessState(status) //
                    .withId(budgetPlanId) //
                    .send();
        }

        if (needSyncAll || LoaderParams.ACTION_REQUEST_SYNC_FRIENDS.equals(intent.getAction())) {
            boolean status = false;
            try {
                // quick online check
                ConnectivityUtil.checkIsOnline(context);

                beanContext.getLoadRunnableService().syncLoadAllFriends();
                status = true;

            } catch (Exception e) {
                status = false;
                handleException(e, isCalledFromUi);
            }

            beanContext.getMessagingService().newMessage() //
                    .withAction(MsgAction.ListUpdated) //
                    .withDataType(MsgDataType.UserData) //
                    .withSuccessState(status) //
                    .send();
        }

        if (needSyncAll || LoaderParams.ACTION_REQUEST_SYNC_ACCOUNTS.equals(intent.getAction())) {
            boolean status = false;
            try {
                // quick online check
                ConnectivityUtil.checkIsOnline(context);

                beanContext.getLoadRunnableService().syncLoadAllAccounts();
                status = true;

            } catch (Exception e) {
                status = false;
                handleException(e, isCalledFromUi);
            }

            beanContext.getMessagingService().newMessage() //
                    .withAction(MsgAction.ListUpdated) //
                    .withDataType(MsgDataType.Account) //
                    .withSuccessState(status) //
                    .send();
        }

        // This action and the ones after it are not part of ACTION_REQUEST_SYNC_ALL and run only
        // when named exactly.
        if (LoaderParams.ACTION_REQUEST_SYNC_LAST_TRANSACTIONS.equals(intent.getAction())) {
            boolean status = false;
            try {
                // quick online check
                ConnectivityUtil.checkIsOnline(context);

                // Passed on as read, including null when the extra is absent.
                ID budgetId = BundleUtil.getId(intent, LoaderParams.KEY_BUDGET_ID);

                beanContext.getLoadRunnableService().syncLoadLastTransactions(budgetId);
                status = true;
            } catch (Exception e) {
                status = false;
                handleException(e, isCalledFromUi);
            }

            beanContext.getMessagingService().newMessage() //
                    .withAction(MsgAction.ListUpdated) //
                    .withDataType(MsgDataType.BudgetTransaction) //
                    .withSuccessState(status) //
                    .send();
        }

        if (LoaderParams.ACTION_REQUEST_SYNC_FULL_PLAN_DATA.equals(intent.getAction())) {
            // Read before the try so the failure message in the catch can name the plan.
            ID budgetPlanId = BundleUtil.getId(intent, LoaderParams.KEY_BUDGET_PLAN_ID);

            try {
                // quick online check
                ConnectivityUtil.checkIsOnline(context);

                beanContext.getLoadRunnableService().syncLoadFullBudgetPlanData(budgetPlanId);
            } catch (Exception e) {
                handleException(e, isCalledFromUi);

                // Only failure is reported here, marked as finished; a successful run sends no
                // message from this method.
                beanContext.getMessagingService().newMessage() //
                        .withAction(MsgAction.EntityUpdated) //
                        .withId(budgetPlanId) //
                        .withDataType(MsgDataType.BudgetPlan) //
                        .withSuccessState(false) //
                        .withFinished(true) //
                        .send();
            }
        }

        if (LoaderParams.ACTION_REQUEST_SYNC_TRANSACTIONS_BY_FILTER.equals(intent.getAction())) {
            TransactionsFilter filter = (TransactionsFilter) BundleUtil.getParcelable(intent, LoaderParams.KEY_TRANSACTIONS_FILTER);

            // load data from the server
            boolean status = false;
            try {
                // quick online check
                ConnectivityUtil.checkIsOnline(context);

                // A missing KEY_LOAD_ONE_SHOT is treated as true.
                boolean loadOneShot = BundleUtil.getBoolean(intent, LoaderParams.KEY_LOAD_ONE_SHOT, true);

                beanContext.getLoadRunnableService().loadTransactions(filter, loadOneShot);
                status = true;
            } catch (Exception e) {
                status = false;
                handleException(e, isCalledFromUi);
            }

            beanContext.getMessagingService().newMessage() //
                    .withAction(MsgAction.ListUpdated) //
                    .withDataType(MsgDataType.BudgetTransaction) //
                    .withSuccessState(status) //
                    .send();
        }

        if (LoaderParams.ACTION_REQUEST_SYNC_ACCOUNT_WITH_RECALCULATE.equals(intent.getAction())) {
            // Read before the try so the EntityUpdated message names the account whether or not
            // the load succeeded.
            ID accountId = BundleUtil.getId(intent, LoaderParams.KEY_ACCOUNT_ID);

            boolean status = false;
            try {
                // quick online check
                ConnectivityUtil.checkIsOnline(context);

                beanContext.getLoadRunnableService().loadAccountWithRefreshBalance(accountId);
                status = true;
            } catch (Exception e) {
                status = false;
                handleException(e, isCalledFromUi);
            }

            beanContext.getMessagingService().newMessage() //
                    .withAction(MsgAction.EntityUpdated) //
                    .withDataType(MsgDataType.Account) //
                    .withId(accountId) //
                    .withSuccessState(status) //
                    .send();
        }

        if (LoaderParams.ACTION_REQUEST_SYNC_TRANSACTIONS_IN_INTERVAL.equals(intent.getAction())) {
            // All three values are read before the try so they can be echoed in the message even
            // on failure. status stays false if anything in the try throws.
            ID budgetId = BundleUtil.getId(intent, LoaderParams.KEY_BUDGET_ID);
            DateTime startTime = BundleUtil.getDateTime(intent, LoaderParams.KEY_START_TIME);
            DateTime endTime = BundleUtil.getDateTime(intent, LoaderParams.KEY_END_TIME);
            boolean status = false;

            try {
                // quick online check
                ConnectivityUtil.checkIsOnline(context);

                beanContext.getLoadRunnableService().syncLoadTransactionByInterval(budgetId, startTime, endTime, null);
                status = true;
            } catch (Exception e) {
                handleException(e, isCalledFromUi);
            }

            // The message data repeats the requested budget id and interval under the same
            // LoaderParams keys.
            Bundle data = new Bundle();
            BundleUtil.put(data, LoaderParams.KEY_BUDGET_ID, budgetId);
            BundleUtil.put(data, LoaderParams.KEY_START_TIME, startTime);
            BundleUtil.put(data, LoaderParams.KEY_END_TIME, endTime);

            beanContext.getMessagingService().newMessage() //
                    .withAction(MsgAction.ListUpdated) //
                    .withDataType(MsgDataType.BudgetTransaction) //
                    .withSuccessState(status) //
                    .withData(data) //
                    .send();
        }
    }

    /**
     * Every step's failure goes through here; the exception and isCalledFromUi are passed to
     * RemoteException.handleStatic with the application context.
     */
    private void handleException(Exception e, boolean isCalledFromUi) {
        RemoteException.handleStatic(context, e, isCalledFromUi);
    }

}
