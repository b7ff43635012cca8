/*
 * Runs one full sync pass on the executor declared below. It rechecks login, re-arms the periodic
 * alarm and checks connectivity, then sends every kind of pending local change before loading
 * fresh server data. The global status shows in progress for the pass. Any exception ends the pass
 * and goes to RemoteException.handleStatic. The finally block always resets progress, closes the
 * bean context and runs the cache and ready-for-transactions checks.
 */
package com.pellalix.budget.syncservices.sync;

import android.content.Context;

import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.cache.invalidator.CacheInvalidatorService;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.checks.ReadyForTransactionsCheckService;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.syncservices.runnable.SyncRunnableService;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SyncService implements Runnable {

    /**
     * With one worker thread, runs never overlap. Extra launches wait in the queue. LoaderService
     * runs its loads here too: a load that overlapped the sends would take the server's answer from
     * before an item was sent and then delete the item, no longer marked to send, as gone.
     */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;

    public static void launch(Context context) {
        // The application context is kept because the run outlives its caller while it waits in
        // the queue.
        SyncService runnable = new SyncService(context.getApplicationContext());

        EXECUTOR.execute(runnable);
    }

    private SyncService(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Log.getInstance().message("SyncService started");

        // A queued run may start after logout, so login is checked again here.
        boolean isLogged = ApplicationContext.isUserLoggedIn(context);
        if (!isLogged) {
            return;
        }

        // Arming the next alarm before the work means a pass that throws still leads to another
        // one later.
        SyncManager.scheduleNextExecute(context);

        BeanContext beanContext = BeanContext.getInstance(context);
        try {
            ConnectivityUtil.checkIsOnline(context);
            beanContext.getSingletonHolder().getGlobalSyncStatusService().setSyncProgress(true);

            SyncRunnableService runnable = beanContext.getSyncRunnableService();

            runnable.syncSendUserSettingsAwaiting();
            runnable.syncLoadUsersAndFriendsAwaiting();


            runnable.syncSendAccountsAwaiting();
            runnable.syncSendAccountPermissionsAwaiting();

            runnable.syncSendBudgetsAwaiting();
            runnable.syncSendBudgetPermissionsAwaiting();
            runnable.syncSendBudgetItemsAwaiting();

            runnable.syncSendBudgetPlansAwaiting();
            runnable.syncSendBudgetPlanAmountsAwaiting();
            runnable.syncSendBudgetPlanItemAmountsAwaiting();

            runnable.syncSendTransactionsAwaiting();

            runnable.syncSendUserCurrenciesAwaiting();

            runnable.syncSendUsersAndFriendsAwaiting();

            // Placed between the sends and the loads, so an exception in any send skips it and the
            // status still shows sync needed for the next pass.
            beanContext.getSingletonHolder().getGlobalSyncStatusService().setSyncNeeded(false);


            runnable.syncLoadUserSettingsAwaiting();

            runnable.syncLoadAccountsAwaiting();
            runnable.syncLoadBudgetsAwaiting();
            runnable.syncLoadBudgetItemsAwaiting();

            runnable.syncLoadBudgetPlansAwaiting();
            runnable.syncLoadBudgetPlanAmountsAwaiting();
            runnable.syncLoadBudgetPlanItemAmountsAwaiting();

            runnable.syncLoadTransactionsAwaiting();

            runnable.syncLoadUserCurrenciesAwaiting();
        } catch (Exception ex) {
            RemoteException.handleStatic(ex);
        } finally {
            beanContext.getSingletonHolder().getGlobalSyncStatusService().setSyncProgress(false);

            beanContext.close();

            CacheInvalidatorService.run(context);
            ReadyForTransactionsCheckService.run(context);
        }
    }

}
