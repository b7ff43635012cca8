/*
 * Builds the Google Analytics tracker and the GoalLogger that shares it. Other classes reach both
 * through the app's static singleton of this class. Hits are dispatched every 30 seconds, dry run
 * is off so hits are really sent, the session timeout is 60 seconds, and advertising ID collection
 * is on.
 */
package com.pellalix.budget.app.system.analytics.google;

import android.content.Context;

import com.pellalix.budget.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsAppService {

    private final GoogleAnalytics googleAnalytics;
    private final Tracker tracker;
    private final GoalLogger goalLogger;

    public GoogleAnalyticsAppService(Context context) {
        this.googleAnalytics = GoogleAnalytics.getInstance(context);

        googleAnalytics.setLocalDispatchPeriod(30);
        googleAnalytics.setDryRun(false);

        this.tracker = googleAnalytics.newTracker(context.getString(R.string.ga_tracking_id));
        tracker.setSessionTimeout(60L);
        tracker.enableAdvertisingIdCollection(true);

        this.goalLogger = new GoalLogger(context.getApplicationContext(), tracker);

    }

    public Tracker getTracker() {
        return tracker;
    }

    public GoalLogger getGoalLogger() {
        return goalLogger;
    }
}
