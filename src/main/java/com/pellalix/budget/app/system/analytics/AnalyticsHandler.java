/*
 * Gets and replaces the analytics agent of a component.
 */
package com.pellalix.budget.app.system.analytics;

public interface AnalyticsHandler {
    AnalyticsAgent getAnalyticsAgent();

    void setAnalyticsAgent(AnalyticsAgent analyticsAgent);
}
