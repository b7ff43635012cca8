/*
 * Prefixes goal messages with "[GOAL]" so they stand out in the app log.
 */
package com.pellalix.budget.app.system.analytics.google;

import com.pellalix.budget.common.base.Log;

final class GoalLog {

    static void message(String message) {
        Log.getInstance().message("[GOAL] " + message);
    }

}
