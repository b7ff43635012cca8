package com.pellalix.budget.cache.invalidator;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.core.BeanContext;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Refills the file caches through CacheInvalidator on a background thread. Not an Android
 * service: run queues the work, cancel drops work that has not started and the receiver's alarm.
 */
public class CacheInvalidatorService implements Runnable {

    private static final int REQUEST_CODE = 3762;

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private static volatile int generation = 0;

    private final Context context;

    private final int startGeneration;

    private CacheInvalidatorService(Context context, int startGeneration) {
        this.context = context;
        this.startGeneration = startGeneration;
    }

    public static void run(Context context) {
        EXECUTOR.execute(new CacheInvalidatorService(context.getApplicationContext(), generation));
    }

    public static void cancel(Context context) {
        generation++;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = CacheInvalidatorReceiver.createIntent(context, REQUEST_CODE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        pendingIntent.cancel();
    }

    @Override
    public void run() {
        // A cancel after this task was queued (log out) skips it.
        if (startGeneration != generation) {
            return;
        }
        BeanContext beanContext = BeanContext.getInstance(context);
        try {
            new CacheInvalidator(beanContext).invalidateAll();
        } catch (Exception e) {
            Log.getInstance().warning(e);
        } finally {
            beanContext.close();
        }
    }
}
