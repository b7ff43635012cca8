/*
 * Builds a screen's agent with its name prefixed by the parent's name and, in demo mode, by "DEMO:
 * ".
 */
package com.pellalix.budget.app.system.analytics;

import android.content.Context;

import com.pellalix.budget.core.demo.Demo;

class AnalyticsFactoryImpl implements AnalyticsFactory {

    private final Context context;
    private final String parentName;

    AnalyticsFactoryImpl(Context context, String parentName) {
        this.context = context;
        this.parentName = parentName;
    }

    @Override
    public AnalyticsAgent createForScreen(String screenName) {
        if (parentName != null) {
            screenName = parentName + " - " + screenName;
        }
        // The prefix check keeps it from doubling: parent "DEMO: Budgets" and screen "Edit" give
        // "DEMO: Budgets - Edit".
        if (Demo.isDemo(context) && !screenName.startsWith("DEMO: ")) {
            screenName = "DEMO: " + screenName;
        }
        return new SafeChainAnalyticsAgent(context, screenName);
    }
}
