/*
 * Turns a component's lifecycle calls into screen events and builds the component's agent from its
 * holder on first use. The agent handed out is always the same wrapper, and the holder's agent is
 * placed inside it the first time getAnalyticsAgent runs, named after the parent holder's screen
 * when there is one.
 */
package com.pellalix.budget.app.system.analytics;

import com.pellalix.budget.common.base.Log;

class HolderAnalyticsController extends AnalyticsController {

    private final AnalyticsHolder analyticsHolder;
    private boolean isAnalyticsAgentCreatedFromHolder = false;
    /**
     * Created with the controller and returned from every getAnalyticsAgent call, so callers never
     * get null even if creation failed.
     */
    private final WrappedStatusAnalyticsAgent wrappedStatusAnalyticsAgent = new WrappedStatusAnalyticsAgent();
    /**
     * True only between a create with no saved state and the next start.
     */
    private boolean isAppearOnStart = false;

    HolderAnalyticsController(AnalyticsHolder analyticsHolder) {
        this.analyticsHolder = analyticsHolder;
    }

    @Override
    public void componentOnCreate(Object savedInstanceState) {
        if (savedInstanceState == null) {
            isAppearOnStart = true;
        }
    }

    @Override
    public void componentOnStart() {
        // The first start after such a create reports appeared and every other start reports
        // retained, so a component restored from saved state reports retained.
        if (isAppearOnStart) {
            getAnalyticsAgent().screenAppeared();
            isAppearOnStart = false;
        } else {
            getAnalyticsAgent().screenRetained();
        }
    }

    @Override
    public void componentOnStop() {
        getAnalyticsAgent().screenClosed();
    }

    @Override
    public void componentOnResume() {
        wrappedStatusAnalyticsAgent.screenResumed();
    }

    @Override
    public void componentOnPause() {
        wrappedStatusAnalyticsAgent.screenPaused();
    }

    @Override
    public void setAnalyticsAgent(AnalyticsAgent analyticsAgent) {
        // The agent comes only from the holder, so an outside agent is ignored with a warning.
        Log.getInstance().warning(AnalyticsLogger.LOG_KEY + ": Call is not supported");
    }

    @Override
    public AnalyticsAgent getAnalyticsAgent() {
        if (analyticsHolder != null) {
            if (!isAnalyticsAgentCreatedFromHolder) {
                try {
                    //screen name will be attached to created one
                    String parentName = null;
                    try {
                        Object analyticsParent = analyticsHolder.geAnalyticsParentIfExists();
                        if (analyticsParent != null && analyticsParent instanceof AnalyticsHolder) {
                            try {
                                // A failure here only drops the parent prefix; creation below
                                // still runs.
                                parentName = ((AnalyticsHolder) analyticsParent).getAnalyticsAgent().getScreenName();
                            } catch (Exception e) {
                                Log.getInstance().warning(new Exception(AnalyticsLogger.LOG_KEY + ": failed to get parent name for " + analyticsHolder.getClass().getCanonicalName(), e));
                            }
                        }
                        AnalyticsAgent newAgent = analyticsHolder.createAnalyticsAgent(new AnalyticsFactoryImpl(analyticsHolder.getAnalyticsContext(), parentName));
                        // A null agent is logged but still passed to the wrapper.
                        if (newAgent == null) {
                            Log.getInstance().warning(AnalyticsLogger.LOG_KEY +
                                    ": agent factory returned null for " + analyticsHolder.getClass().getCanonicalName());
                        }
                        wrappedStatusAnalyticsAgent.setAnalyticsAgent(newAgent);
                    } catch (Exception e) {
                        Log.getInstance().warning(new Exception(AnalyticsLogger.LOG_KEY + ": failed to create agent for " + analyticsHolder.getClass().getCanonicalName(), e));
                    }
                } finally {
                    // Set in finally so a failed creation is not retried: later calls just return
                    // the wrapper as it stands.
                    isAnalyticsAgentCreatedFromHolder = true;
                }
            }
        }
        return wrappedStatusAnalyticsAgent;
    }

}
