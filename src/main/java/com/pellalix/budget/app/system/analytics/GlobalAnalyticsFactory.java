/*
 * Gives an agent with a null screen name, built without any holder or parent.
 */
package com.pellalix.budget.app.system.analytics;

import android.content.Context;

public class GlobalAnalyticsFactory {

    public static AnalyticsAgent getDetachedInstance(Context context) {
        return new SafeChainAnalyticsAgent(context, null);
    }
}
