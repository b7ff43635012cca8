/*
 * Reacts to login, logout and per-user startup by driving app-wide services from the shared
 * BeanContext. Login refreshes the push token and marks login complete, then always falls through
 * to applicationSetupForUser. That method runs the syncs, shortcut setup, cache and notification
 * services, stores device specs and finally schedules the sync service. Logout only removes user
 * shortcuts. Each entry point passes exceptions to RemoteException.handleStatic instead of
 * throwing them.
 */
package com.pellalix.budget.common.event;

import com.pellalix.budget.app.system.gcm.AppFirebaseMessagingKt;
import com.pellalix.budget.app.utils.DeviceSpecUtils;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.cache.invalidator.CacheInvalidatorService;
import com.pellalix.budget.common.checks.ReadyForTransactionsCheckService;
import com.pellalix.budget.common.shortcuts.MainShortcutHandlerKt;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.notification.daily.TransactionNotificationSetupService;
import com.pellalix.budget.syncservices.sync.SyncManager;
import com.pellalix.budget.syncservices.transactionsautosync.TransactionsBackgroundAutoSyncService;

public class GlobalEventHandlerImpl implements GlobalEventHandler {

    private final BeanContext beanContext;

    public GlobalEventHandlerImpl(BeanContext beanContext) {
        this.beanContext = beanContext;
    }

    @Override
    public void userLoggedIn() {
        try {
            AppFirebaseMessagingKt.refreshUserFirebaseToken(beanContext.getContext().getApplicationContext());
            beanContext.getUserTimings().setUserLoginCompleted();
        } catch (Exception ex) {
            RemoteException.handleStatic(ex);
        }
        // Sits outside the try, so setup still runs when the token refresh or the timing update
        // fails.
        applicationSetupForUser();
    }

    @Override
    public void userLoggedOut() {
        try {
            MainShortcutHandlerKt.removeAllUserShortcuts(beanContext.getContext());
        } catch (Exception ex) {
            RemoteException.handleStatic(ex);
        }
    }

    @Override
    public void applicationSetupForUser() {
        // One try covers every step, so an exception in any step skips all the steps after it,
        // including the delayed sync start.
        try {
            syncOnInit();
            MainShortcutHandlerKt.setupUserShortcuts(beanContext.getContext());

            CacheInvalidatorService.run(beanContext.getContext());
            ReadyForTransactionsCheckService.run(beanContext.getContext());
            TransactionNotificationSetupService.run(beanContext.getContext());
            beanContext.getNotificationCenter().getTransactionsNotificationService().restoreNotification();

            final DeviceSpecUtils deviceSpecUtils = DeviceSpecUtils.INSTANCE;
            deviceSpecUtils.storeDeviceSpecs(beanContext.getContext());

            AppFirebaseMessagingKt.refreshUserFirebaseToken(beanContext.getContext().getApplicationContext());

            // Scheduled last, after the forced syncs and local setup have been started.
            SyncManager.startServiceDelayed(beanContext.getContext());
        } catch (Exception ex) {
            RemoteException.handleStatic(ex);
        }
    }

    /**
     * Starts background transaction auto-sync, forces the subscription status and budget syncs,
     * then triggers a service-status sync; its exceptions reach the caller's catch.
     */
    private void syncOnInit() {
        TransactionsBackgroundAutoSyncService.Companion.run(this.beanContext.getContext());
        beanContext.getSyncTriggerService().syncMyUserSubscriptionStatusForce();
        beanContext.getSyncTriggerService().syncBudgetsForce();
        beanContext.getSyncTriggerService().syncServiceStatus();
    }
}
