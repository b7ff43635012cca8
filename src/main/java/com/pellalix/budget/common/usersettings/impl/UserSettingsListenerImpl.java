/*
 * Reacts to user setting changes by running follow-up work on one background thread shared by all
 * instances. onUserSettingsChanged only queues the work, and handleUserSettingsChanged dispatches
 * on the type and name from UserSettingsSpec: reminder changes rerun notification setup, account
 * changes send an Account EntityUpdated message, refresh the cached available-balance flag and
 * update the account widgets, and notification widget changes update the widgets. Each BeanContext
 * obtained is closed in a finally block.
 */
package com.pellalix.budget.common.usersettings.impl;

import android.content.Context;

import com.pellalix.budget.app.desktopwidget.AccountWidgetsUpdateService;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.common.usersettings.UserSettingsListener;
import com.pellalix.budget.common.usersettings.UserSettingsSpec;
import com.pellalix.budget.common.usersettings.data.AccountSettings;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.notification.daily.TransactionNotificationSetupService;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UserSettingsListenerImpl implements UserSettingsListener {

    /**
     * A single thread makes queued changes run one at a time, in the order they were reported.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(1);

    private final Context context;

    public UserSettingsListenerImpl( Context context ) {
        this.context = context;
    }

    @Override
    public void onUserSettingsChanged( final String type, final String name ) {
        // The caller returns at once; all handling happens later on the executor thread.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                handleUserSettingsChanged(type, name);
            }
        });
    }

    private void handleUserSettingsChanged( final String type, final String name ) {
        if (UserSettingsSpec.TransactionReminder.TYPE.equals(type)) {
            if (UserSettingsSpec.TransactionReminder.NAME_SETTINGS.equals(name)) {
                TransactionNotificationSetupService.run(context);
            }
        }

        //Send event about account settings changed
        if (UserSettingsSpec.AccountSettings.TYPE.equals(type)) {
            BeanContext beanContext = BeanContext.getInstance(context);
            try {
                beanContext.getMessagingService().newMessage().withAction(MsgAction.EntityUpdated)
                        .withDataType(MsgDataType.Account)
                        .withId(UserSettingsSpec.AccountSettings.obtainIdByName(name))
                        .send();
            } finally {
                // Closed in finally so the context is released even if sending fails.
                beanContext.close();
            }
        }

        //Update isDisplayAvailableBalance value
        if(UserSettingsSpec.AccountSettings.TYPE.equals(type)) {
            ID accountId = UserSettingsSpec.AccountSettings.obtainIdByName(name);
            BeanContext beanContext = BeanContext.getInstance(context);
            try {
                AccountSettings converter = beanContext.getBusinessService().getAccountSettings(accountId);
                beanContext.getInMemoryCache().setAccountAvailableBalanceEnabled(accountId, converter.isDisplayAvailableBalance());
            } catch (Exception e) {
                RemoteException.handleStatic(e);
            } finally {
                beanContext.close();
            }
            AccountWidgetsUpdateService.Companion.run(context);
        }

        if (UserSettingsSpec.NotificationWidgetSettings.TYPE.equals(type)) {
            if (UserSettingsSpec.NotificationWidgetSettings.NAME_SETTINGS.equals(name)) {
                AccountWidgetsUpdateService.Companion.run(context);
            }
        }
    }
}
