/*
 * Checks the transaction-count goals (first, ten and hundred transactions) and the one-week and
 * one-month usage goals, normally on a new thread started by count(). The whole check runs under
 * GoalLogger.lock, so it never overlaps with GoalLogger's own goal tasks. Each goal is loaded,
 * updated and saved within one run. Achieved goals are only read, so once a goal's flag is saved
 * its hit is not sent again.
 */
package com.pellalix.budget.app.system.analytics.google;

import android.content.Context;

import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.service.data.UserSettingsService;

public class TransactionsCounterGoalHandler implements Runnable {

    public static void count(Context context) {
        new TransactionsCounterGoalHandler(context)
                .executeAsync();
    }


    private final Context context;
    private final GoalLogger goalLogger;

    private TransactionsCounterGoalHandler(Context context) {
        // The application context is kept because the work runs later on another thread.
        this.context = context.getApplicationContext();
        this.goalLogger = GoalLogger.getInstance(context);
    }

    public void executeAsync() {
        new Thread(this).start();
    }

    public void executeSync() {
        run();
    }

    @Override
    public void run() {
        synchronized (GoalLogger.lock) {
            BeanContext beanContext = null;

            try {
                beanContext = BeanContext.getInstance(context);

                UserSettingsService userSettingsService = beanContext.getDatabaseService().getUserSettingsService();

                Goal goalFirstTransaction     = getGoal(userSettingsService, Goal.GOAL_ADDED_FIRST_TRANSACTION);
                Goal goalTenTransactions      = getGoal(userSettingsService, Goal.GOAL_ADDED_TEN_TRANSACTIONS);
                Goal goalHundredTransactions  = getGoal(userSettingsService, Goal.GOAL_ADDED_HUNDRED_TRANSACTIONS);

                // The transaction count is only queried while at least one of the three goals is
                // still open.
                if (goalFirstTransaction.needAchieve() || goalTenTransactions.needAchieve() || goalHundredTransactions.needAchieve()) {

                    // Each of the three goals gets a start time on its first pass here, including
                    // goals that are already achieved.
                    goalFirstTransaction.startTimeIfNeeded();
                    goalTenTransactions.startTimeIfNeeded();
                    goalHundredTransactions.startTimeIfNeeded();

                    int transactionCount = beanContext.getDatabaseService().getBudgetTransactionsService().getMyTransactionsCount();

                    // Each threshold is checked separately, so one run can close several goals.
                    // With 12 transactions, the first and ten goals are achieved and the hundred
                    // goal stays open.
                    if (transactionCount >= 1) {
                        goalFirstTransaction.setAchievedIfNot();
                    }
                    if (transactionCount >= 10) {
                        goalTenTransactions.setAchievedIfNot();
                    }
                    if (transactionCount >= 100) {
                        goalHundredTransactions.setAchievedIfNot();
                    }

                    goalFirstTransaction.save();
                    goalTenTransactions.save();
                    goalHundredTransactions.save();
                }

                // Timed goals are checked on every run, whatever the count. Goal.setAchievedIfTime
                // compares each limit with the elapsed milliseconds.
                checkGoalTimed(userSettingsService, Goal.GOAL_USES_APP_FOR_ONE_WEEK, TimeUnits.days(7L));
                checkGoalTimed(userSettingsService, Goal.GOAL_USES_APP_FOR_ONE_MONTH, TimeUnits.days(30L));

            } catch (Exception e) {
                Log.getInstance().warning(e);
            } finally {
                if (beanContext != null) {
                    beanContext.close();
                }
            }
        }
    }

    private Goal getGoal(UserSettingsService userSettingsService, String name) throws Exception {
        Goal goal = new Goal(goalLogger, name);
        goal.load(userSettingsService);
        return goal;
    }

    /**
     * The first run stores and saves the start time, and later runs compare against it. For
     * example, the week goal is reached on the first run made seven or more days after that start.
     */
    private void checkGoalTimed(UserSettingsService userSettingsService, String goalName, long timeLimit) throws Exception {
        Goal goal = new Goal(goalLogger, goalName);
        goal.load(userSettingsService);

        if (!goal.isAchieved()) {
            goal.startTimeIfNeeded();
            goal.setAchievedIfTime(timeLimit);

            goal.save();
        }
    }

}
