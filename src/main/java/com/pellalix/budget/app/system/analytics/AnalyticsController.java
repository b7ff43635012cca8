/*
 * Base for per-component analytics controllers; the static factories pick the holder-backed or
 * standalone subclass, and subclasses supply the agent and the lifecycle hooks.
 */
package com.pellalix.budget.app.system.analytics;

public abstract class AnalyticsController {

    private AnalyticsCommons analyticsCommons;

    public static AnalyticsController newInstanceForHolder(AnalyticsHolder analyticsHolder) {
        return new HolderAnalyticsController(analyticsHolder);
    }

    public static AnalyticsController newStandaloneInstance() {
        return new StandaloneAnalyticsController();
    }

    public abstract AnalyticsAgent getAnalyticsAgent();

    public abstract void setAnalyticsAgent(AnalyticsAgent analyticsAgent);

    public abstract void componentOnCreate(Object savedInstanceState);

    public abstract void componentOnStart();

    public abstract void componentOnStop();

    public abstract void componentOnResume();

    public abstract void componentOnPause();


    /**
     * Created on first call and then reused, so all inputs of one controller share one
     * started-input set.
     */
    public AnalyticsCommons getAnalyticsCommons() {
        if (analyticsCommons == null) {
            analyticsCommons = new AnalyticsCommonsImpl(this);
        }
        return analyticsCommons;
    }
}
