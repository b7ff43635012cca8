/*
 * Connects a TransactionsLoader to the app. It saves each finished step and the final completion
 * through DeepLoaderSettings, and sends a transactions-list-updated message at most once per ten
 * seconds unless forced. Checked exceptions from the settings are rethrown unchecked so they reach
 * the loader.
 */
package com.pellalix.budget.syncservices.transactionsautosync;

import android.os.SystemClock;

import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.syncservices.types.TransactionsLoader;

import org.joda.time.DateTime;

class LoaderListener implements TransactionsLoader.Listener {

    private final BeanContext beanContext;
    private final DeepLoaderSettings settings;
    /**
     * {@link SystemClock#elapsedRealtime()}
     */
    private volatile long lastNotificationTime = 0;

    LoaderListener(BeanContext beanContext, DeepLoaderSettings settings) {
        this.beanContext = beanContext;
        this.settings = settings;
    }

    private void notify(final boolean forceNotify) {

        // Throttles on uptime: if the last send was at 100 s, a call at 105 s is skipped because
        // 100 is not below 95, and a call at 111 s sends. The initial 0 lets the first call
        // through once uptime passes ten seconds.
        if (forceNotify || lastNotificationTime < (SystemClock.elapsedRealtime() - TimeUnits.seconds(10))) {
            lastNotificationTime = SystemClock.elapsedRealtime();

            beanContext.getMessagingService().newMessage()
                    .withDataType(MsgDataType.BudgetTransaction)
                    .withAction(MsgAction.ListUpdated)
                    .send();
        }
    }

    @Override
    public void onSyncStart() {

    }

    @Override
    public void onSyncStop() {

    }

    @Override
    public void onSyncNotify(boolean forceNotify) {
        notify(forceNotify);
    }

    @Override
    public void onSyncStepDone(DateTime startTimeToActualTillNow, DateTime timeToActualTillNow, int skipCount) {
        try {
            settings.setLoadProgress(timeToActualTillNow, skipCount);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void onSyncDone() {
        try {
            settings.setLoadDone();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
