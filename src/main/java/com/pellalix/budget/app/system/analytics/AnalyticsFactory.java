/*
 * Builds the analytics agent for a named screen.
 */
package com.pellalix.budget.app.system.analytics;

public interface AnalyticsFactory {

    AnalyticsAgent createForScreen(String  screen);

}
