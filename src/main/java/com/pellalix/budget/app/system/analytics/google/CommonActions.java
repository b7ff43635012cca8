/*
 * Reports notable user actions to Google Analytics as events in the "Important action" category.
 * Each public method passes its own fixed action name to one private helper. The helper runs on
 * the caller's thread and does nothing in demo mode. On every call it looks up the app-wide
 * tracker through GoogleAnalyticsAppService.
 */
package com.pellalix.budget.app.system.analytics.google;

import android.content.Context;

import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.app.system.analytics.AnalyticsLogger;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.core.demo.Demo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CommonActions {

    /**
     * Every public entry point goes through here, so the demo check and the error handling apply
     * to all of them. The action name becomes the event action, which lets reports split the
     * single category by action.
     */
    private static void logAction(Context context, String actionName) {
        if (Demo.isDemo(context)) {
            return;
        }
        
        // Any exception from the lookup or the send is caught and logged as a warning, so a failed
        // analytics call never reaches the code that reported the action.
        try {
            // The message is written to the app's own analytics log before the event is built, so
            // the action is recorded locally even if the tracker lookup then fails.
            AnalyticsLogger.message("Important action: " + actionName);

            Tracker tracker = ApplicationContext.getInstance(context)
                    .getStaticSingleton(GoogleAnalyticsAppService.class)
                    .getTracker();

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Important action")
                    .setAction(actionName)
                    .build());

        } catch (Exception e) {
            Log.getInstance().warning(e);
        }
    }

    public static void firstLaunch(Context context) {
        logAction(context, "First launch");
    }
    public static void transaction(Context context) {
        logAction(context, "Transaction");
    }
    public static void transfer(Context context) {
        logAction(context, "Transfer");
    }
    public static void planningAmount(Context context) {
        logAction(context, "Planning amount");
    }
    public static void surveyInvitationShown(Context context) {
        logAction(context, "In-app survey invitation - shown");
    }
    public static void surveyInvitationAccepted(Context context) {
        logAction(context, "In-app survey invitation - accepted");
    }
    public static void surveyInvitationRejected(Context context) {
        logAction(context, "In-app survey invitation - rejected");
    }
    
    public static void rateInvitationShown(Context context) {
        logAction(context, "Rate invitation - shown");
    }
    public static void rateInvitationAccepted(Context context) {
        logAction(context, "Rate invitation - accepted");
    }
    public static void rateInvitationRejected(Context context) {
        logAction(context, "Rate invitation - rejected");
    }
    
    public static void surveyInvitationSubmitted(Context context) {
        logAction(context, "In-app survey invitation - submitted");
    }
    public static void rateGooglePlayProposed(Context context) {
        logAction(context, "In-app survey invitation - result: rate google play proposed");
    }
    public static void rateGooglePlayClicked(Context context) {
        logAction(context, "In-app survey invitation - result: rate google play clicked");
    }
    public static void rateGooglePlayRejected(Context context) {
        logAction(context, "In-app survey invitation - result: rate google play rejected");
    }

}
