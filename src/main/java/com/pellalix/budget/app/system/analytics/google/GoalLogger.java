/*
 * Records one-off goals such as registration, login and purchase, and sends goal events to the
 * shared tracker. Each goal is handled on a new thread. Under a process-wide lock, that thread
 * loads the goal from the signed-in user's settings and sends its hit only if the goal is not yet
 * achieved. When no user is signed in, the hit is sent and nothing is stored.
 */
package com.pellalix.budget.app.system.analytics.google;

import android.content.Context;

import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.demo.Demo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoalLogger {

    /**
     * Shared with TransactionsCounterGoalHandler so that loading, checking and saving goals never
     * overlap. Without it, two threads could both read a goal as unachieved and send it twice.
     */
    static final Object lock = new Object();

    public static GoalLogger getInstance(Context context) {
        return ApplicationContext.getInstance(context)
                .getStaticSingleton(GoogleAnalyticsAppService.class)
                .getGoalLogger();
    }

    private final Context context;
    private final Tracker tracker;

    public GoalLogger(Context context, Tracker tracker) {
        this.context = context;
        this.tracker = tracker;
    }

    private void logGoal(String goalName) {
        if (Demo.isDemo(context)) {
            return;
        }

        // A new thread for each call keeps the database work off the caller's thread.
        new Thread(new GoalLoggerTask(goalName)).start();
    }

    public void userRegistered() {
        logGoal(Goal.GOAL_REGISTRATION);
    }

    public void userLoggedIn() {
        logGoal(Goal.GOAL_LOGIN);
    }

    public void starterWizardCompleted() {
        logGoal(Goal.GOAL_STARTER_WIZARD_COMPLETED);
    }

    public void madeInAppPurchase() {
        logGoal(Goal.GOAL_PURCHASE_MADE);
    }

    /**
     * Called by Goal.setAchieved and directly by the task below. It sends the event without any
     * check of its own.
     */
    void hitGoalAchieved(String goalName) {
        GoalLog.message("Achieved - " + goalName);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Goal")
                .setAction(goalName)
                .build());
    }

    private class GoalLoggerTask implements Runnable {

        final String goalName;

        private GoalLoggerTask(String goalName) {
            this.goalName = goalName;
        }

        @Override
        public void run() {
            synchronized (lock) {
                BeanContext beanContext = null;

                try {
                    beanContext = BeanContext.getInstance(context);

                    if (beanContext.getAuthorizationService().isUserLoggedIn()) {

                        Goal goal = new Goal(GoalLogger.this, goalName);
                        goal.load(beanContext.getDatabaseService().getUserSettingsService());

                        if (!goal.isAchieved()) {
                            goal.setAchieved();
                            goal.save();
                        }

                    } else {
                        hitGoalAchieved(goalName);
                    }

                } catch (Exception e) {
                    Log.getInstance().warning(e);
                } finally {
                    if (beanContext != null) {
                        // Closed in finally so the context is released whether the goal was
                        // stored, skipped or failed.
                        beanContext.close();
                    }
                }
            }
        }

    }

}
