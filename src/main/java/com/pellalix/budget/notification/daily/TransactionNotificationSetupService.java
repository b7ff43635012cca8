/*
 * Queues a TransactionNotificationSetupServiceRunner on a private single-thread executor; run
 * returns at once, and queued setups execute one at a time in call order.
 */
package com.pellalix.budget.notification.daily;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TransactionNotificationSetupService {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static void run(Context context) {
        TransactionNotificationSetupServiceRunner runner = new TransactionNotificationSetupServiceRunner(context);
        EXECUTOR.execute(runner);
    }

}
