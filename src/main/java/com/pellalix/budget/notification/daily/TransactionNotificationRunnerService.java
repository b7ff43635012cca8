/*
 * Runs transaction reminder checks off the calling thread. The static run wraps the context and
 * action in a runner and queues it on a shared single-thread executor, so checks execute one at a
 * time in the order they were submitted. Each run first queues notification setup, then opens a
 * BeanContext, dispatches on the action and closes the context afterwards. A check action compares
 * the user's latest transaction time with a cutoff built from the reminder settings; a
 * later-button action shows the reminder with no time test.
 */
package com.pellalix.budget.notification.daily;

import android.content.Context;

import com.pellalix.budget.app.system.dev.DevConstants;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.base.MessageLogger;
import com.pellalix.budget.core.BeanContext;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.base.AbstractInstant;

public class TransactionNotificationRunnerService implements Runnable {
    public static final String ACTION_CHECK_REMINDER = "ACTION_CHECK_REMINDER";
    public static final String ACTION_REMINDER_ON_LATER = "ACTION_REMINDER_ON_LATER";

    private static final MessageLogger messageLogger = MessageLogger.get("TransactionNotificationRunnerService");

    /**
     * Tasks on this executor never overlap each other, but it is separate from the setup service's
     * executor, so setup and checks can run at the same time.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final String action;

    public static void run(Context context, String action) {
        TransactionNotificationRunnerService runner = new TransactionNotificationRunnerService(context, action);
        EXECUTOR.execute(runner);
    }

    private TransactionNotificationRunnerService(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    @Override
    public void run() {
        // This only queues setup on the setup service's own executor, so setup may not have
        // finished when the check below runs.
        TransactionNotificationSetupService.run(context);

        BeanContext beanContext = BeanContext.getInstance(context);
        try {
            messageLogger.message("Run " + context);
            // These are two independent tests; an action that matches neither constant only
            // triggers setup and logging.
            if (ACTION_CHECK_REMINDER.equals(action)) {
                checkReminder(beanContext, false);
            }
            if (ACTION_REMINDER_ON_LATER.equals(action)) {
                checkReminder(beanContext, true);
            }
        } catch (Exception ex) {
            // Failures are handed to RemoteException.handleStatic rather than escaping into the
            // executor thread.
            RemoteException.handleStatic(ex);
        } finally {
            // Closed on every path, including after a handled failure.
            beanContext.close();
        }
    }

    /**
     * Nothing happens unless a user is logged in and has accounts or budgets; the later-button
     * path skips the time test entirely.
     */
    private void checkReminder(BeanContext beanContext, boolean byLaterButton) throws Exception {
        if (beanContext.getAuthorizationService().isUserLoggedIn()) {
            if (beanContext.getSyncUtilsService().isHaveAccountOrBudgets()) {
                if (byLaterButton) {
                    TransactionsNotificationService transactionsNotificationService = beanContext.getNotificationCenter().getTransactionsNotificationService();
                    transactionsNotificationService.showReminder();
                } else {
                    AbstractInstant myLastTransactionCreationTime = beanContext.getDatabaseService()
                            .getBudgetTransactionsService().getMyLastTransactionCreationTime();
                    // With no transaction of the user's own yet, the readiness time stands in; if
                    // that is also null, no notification is shown.
                    if (myLastTransactionCreationTime == null) {
                        messageLogger.message("First transaction not found");
                        myLastTransactionCreationTime = beanContext.getUserTimings().getReadyForTransactionsTime();
                    }

                    if (myLastTransactionCreationTime != null) {
                        TransactionReminderSettings reminderSettings = beanContext.getBusinessService().getTransactionReminderSettings();
                        messageLogger.message("Checking with startTime = " + myLastTransactionCreationTime + " and interval " + reminderSettings.getReminderConditionName());
                        // The always condition shows the sticky notification rather than the
                        // reminder, and it never reaches getStartNotificationTime.
                        if (TransactionReminderSettings.CONDITION_NOTIFY_ALWAYS.equals(reminderSettings.getReminderConditionName())) {
                            TransactionsNotificationService transactionsNotificationService = beanContext.getNotificationCenter().getTransactionsNotificationService();
                            transactionsNotificationService.showNotification();
                        } else if (myLastTransactionCreationTime.isBefore(getStartNotificationTime(reminderSettings.getReminderTime(), reminderSettings.getReminderConditionName()))) {
                            TransactionsNotificationService transactionsNotificationService = beanContext.getNotificationCenter().getTransactionsNotificationService();
                            transactionsNotificationService.showReminder();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the cutoff: midnight today minus a day count chosen by the condition and by whether
     * the reminder hour is before noon. For two_days at 09:00 the count is 2, so a transaction
     * made yesterday is not before the cutoff and no reminder appears. For one_day at 20:00 the
     * count is 0, so any transaction made before today triggers one. An unknown condition name
     * keeps the count at 0.
     */
    private DateTime getStartNotificationTime(LocalTime newNotificationTime, String reminderConditionName) {
        // Tester mode sets the cutoff to thirty seconds ago, so any older last transaction
        // triggers the reminder.
        if (DevConstants.TESTER_MODE_TRANSACTION_NOTIFICATION) {
            DevConstants.log("TRANSACTION REMINDER SETTINGS INTERVAL RETURNED 30 SECONDS");
            return DateTime.now().minusSeconds(30);// tester mode
        }

        DateTime todayStartDateTime = LocalDate.now().toDateTimeAtStartOfDay();
        int daysCount = 0;

        // reminder times before noon look one more day back
        if (reminderConditionName.equals(TransactionReminderSettings.CONDITION_NOTIFY_IF_ONE_DAY)) {
            if (newNotificationTime.getHourOfDay() < 12) {
                daysCount = 1;
            }
        }
        if (reminderConditionName.equals(TransactionReminderSettings.CONDITION_NOTIFY_IF_TWO_DAYS)) {
            if (newNotificationTime.getHourOfDay() < 12) {
                daysCount = 2;
            } else {
                daysCount = 1;
            }
        }
        if (reminderConditionName.equals(TransactionReminderSettings.CONDITION_NOTIFY_IF_THREE_DAYS)) {
            if (newNotificationTime.getHourOfDay() < 12) {
                daysCount = 3;
            } else {
                daysCount = 2;
            }
        }
        return todayStartDateTime.minusDays(daysCount);
    }
}
