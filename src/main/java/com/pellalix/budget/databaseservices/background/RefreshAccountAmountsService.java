/*
 * Recomputes stored account amounts in the background, first for accounts overall and then for
 * each account's budget transactions, sending an update message after each stage. startService and
 * run share static flags guarded by one lock. A request that arrives while a run is waiting pushes
 * its start back. Any requests that arrive during the work cause one further run afterwards.
 */
package com.pellalix.budget.databaseservices.background;

import android.content.Context;

import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.service.DatabaseService;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RefreshAccountAmountsService
        implements Runnable {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private static final Object lock = new Object();
    /**
     * isRunning holds from the moment run takes the lock until its work ends, and isRelaunch
     * records requests that arrive in that span.
     */
    private static volatile boolean isRunning = false;
    private static volatile boolean isRelaunch = false;

    private final Context context;

    private RefreshAccountAmountsService(Context context) {
        this.context = context;
    }

    public static void startService(Context context) {
        synchronized (lock) {
            if (!isRunning) {
                RefreshAccountAmountsService refreshAccountAmountsService = new RefreshAccountAmountsService(context.getApplicationContext());
                EXECUTOR.execute(refreshAccountAmountsService);
            } else {
                // A run is already waiting or working, so it is flagged instead of queuing another
                // run. notifyAll wakes a run still in its delay so that it restarts the delay.
                isRelaunch = true;
                lock.notifyAll();
            }
        }
    }

    @Override
    public void run() {
        synchronized (lock) {
            isRunning = true;
            try {
                // Waiting releases the lock, so startService can set isRelaunch meanwhile. Each
                // such request wakes this wait and the loop below waits again. For example, a
                // start at 0 s and a request at 0.5 s begin the work at about 1.5 s.
                lock.wait(1000);
            } catch (InterruptedException ie) {
                Log.getInstance().warning(ie);
            }

            while (isRelaunch) {
                isRelaunch = false;
                try {
                    lock.wait(1000);
                } catch (InterruptedException ie) {
                    Log.getInstance().warning(ie);
                }
            }
        }

        Log.getInstance().message("RefreshAccountAmountsService started");

        BeanContext beanContext = BeanContext.getInstance(context);
        try {
            DatabaseService databaseService = beanContext.getDatabaseService();

            databaseService.getAccountService().refreshAccountAmounts();

            beanContext.getMessagingService().newMessage()
                    .withDataType(MsgDataType.Account)
                    .withAction(MsgAction.EntityUpdated)
                    .send();

            for (Account account : databaseService.getAccountService().getAllAccounts()) {
                databaseService.getBudgetTransactionsService().refreshAccountAmountsForAccount(account);
            }

            beanContext.getMessagingService().newMessage()
                    .withDataType(MsgDataType.BudgetTransaction)
                    .withAction(MsgAction.ListUpdated)
                    .send();
        } catch (Exception ex) {
            Log.getInstance().warning(ex);
        } finally {
            beanContext.close();
        }

        // A request made during the work leaves isRelaunch set. Because isRunning is now false,
        // startService queues a fresh run, which the single-thread executor starts only after this
        // one returns.
        boolean needRelaunch;
        synchronized (lock) {
            isRunning = false;

            needRelaunch = isRelaunch;
            if (isRelaunch)
                isRelaunch = false;
        }

        if (needRelaunch) {
            startService(context);
        }
    }
}
