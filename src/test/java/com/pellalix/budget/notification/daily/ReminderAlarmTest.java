/*
 * Sets up a logged-in user with one active Cash account, marks the user ready for transactions and
 * sets the reminder to 20:00. It then calls the receiver's onReceive for each alarm action and
 * reads back the titles of the notifications that Robolectric's notification manager recorded.
 * Changing the stored condition between checks switches which notification the same check action
 * produces.
 */
package com.pellalix.budget.notification.daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pellalix.budget.R;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.account.SaveAccountDto;
import com.pellalix.budget.databaseservices.dto.myuser.UserLoginDto;
import com.pellalix.budget.start.AppRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The reminder alarm's broadcast reaches the app's receiver, which decides in the background:
 * a user who became ready for transactions today gets no "no transactions for a day" reminder at
 * 20:00; "remind me later" shows the reminder at once; the "always" condition shows the plain
 * notification instead.
 */
@RunWith(AppRunner.class)
public class ReminderAlarmTest {

    /**
     * Polls every 50 ms, at most 200 times (about 10 s), until at least one notification is
     * recorded. It returns their titles and then cancels them all, so the next call sees only
     * notifications shown after this one.
     */
    private static List<String> shownTitles(Context app) throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 200 && titles.isEmpty(); i++) {
            Thread.sleep(50);
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                // String.valueOf turns a notification without a title into the text null rather
                // than failing.
                titles.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
            }
        }
        manager.cancelAll();
        return titles;
    }

    private static void alarm(Context app, String action) {
        // Hands the receiver an intent carrying only the action, as if the alarm had fired,
        // without scheduling anything.
        new TransactionNotificationServiceTriggerReceiver().onReceive(app, new Intent(action));
    }

    @Test
    public void reminderFollowsTheConditionAndTheLaterButton() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BeanContext beanContext = BeanContext.getInstance(app);
        try {
            UserLoginDto login = new UserLoginDto();
            login.id = ID.fromString("1-1-a1-b2");
            // The device id matches the last two parts of the user id.
            login.deviceId = DeviceId.fromString("a1-b2");
            login.token = "token";
            login.firstName = "Ann";
            login.versionTime = DateTime.now();
            beanContext.getDatabaseService().getMyUserService().login(login);
            SaveAccountDto account = new SaveAccountDto();
            // The account id comes from the user service after login.
            account.id = beanContext.getDatabaseService().getMyUserService().generateId();
            account.name = "Cash";
            account.currencyId = 840;
            account.initialBalance = BigDecimal.ZERO;
            account.balance = BigDecimal.ZERO;
            account.isActive = true;
            account.balanceLimit = BigDecimal.ZERO;
            beanContext.getDatabaseService().getAccountService().saveAccountFromUi(account);
            beanContext.getUserTimings().setReadyForTransactions();
            beanContext.getBusinessService().getTransactionReminderSettings().setReminderTime(new org.joda.time.LocalTime(20, 0));

            // one runner thread: the later button's run follows the check's, so its reminder is
            // the only notification once the check has shown nothing
            alarm(app, TransactionNotificationServiceTriggerReceiver.ACTION_CHECK_REMINDER);
            alarm(app, TransactionNotificationServiceTriggerReceiver.ACTION_REMINDER_ON_LATER);
            List<String> titles = shownTitles(app);
            assertEquals(1, titles.size());
            // The later run shows the reminder's title, not the plain notification's.
            assertEquals(app.getString(R.string.Notification_TransactionsReminder_Title), titles.get(0));

            beanContext.getBusinessService().getTransactionReminderSettings()
                    .setReminderConditionName(TransactionReminderSettings.CONDITION_NOTIFY_ALWAYS);
            // The earlier titles were cancelled by shownTitles, so only this check's notification
            // is counted.
            alarm(app, TransactionNotificationServiceTriggerReceiver.ACTION_CHECK_REMINDER);
            titles = shownTitles(app);
            assertEquals(1, titles.size());
            assertEquals(app.getString(R.string.Notification_TransactionsNotification_Title), titles.get(0));
        } finally {
            // Closed even when an assertion fails, so the context does not outlive the test.
            beanContext.close();
        }
    }
}
