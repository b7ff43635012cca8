/*
 * Provides an analytics controller whose five component lifecycle hooks only log a warning tagged
 * with AnalyticsLogger.LOG_KEY and do nothing else, while it still stores an agent that callers
 * set and read back.
 */
package com.pellalix.budget.app.system.analytics;

import com.pellalix.budget.common.base.Log;

class StandaloneAnalyticsController extends AnalyticsController {
	
	private static final AnalyticsAgent STUB_AGENT = new StubAnalyticsAgent();
	private AnalyticsAgent analyticsAgent;
	
	@Override
	public void componentOnCreate(Object component) {
		Log.getInstance().warning(AnalyticsLogger.LOG_KEY + ": Call is not supported");
	}

	@Override
	public void componentOnStart() {
		Log.getInstance().warning(AnalyticsLogger.LOG_KEY + ": Call is not supported");
	}

	@Override
	public void componentOnStop() {
		Log.getInstance().warning(AnalyticsLogger.LOG_KEY + ": Call is not supported");
	}

	@Override
	public void componentOnResume() {
		Log.getInstance().warning(AnalyticsLogger.LOG_KEY + ": Call is not supported");
	}

	@Override
	public void componentOnPause() {
		Log.getInstance().warning(AnalyticsLogger.LOG_KEY + ": Call is not supported");
	}

	@Override
	public void setAnalyticsAgent(AnalyticsAgent analyticsAgent) {
		this.analyticsAgent = analyticsAgent;
	}

	@Override
	public AnalyticsAgent getAnalyticsAgent() {
		// Falls back to the shared stub while no agent has been set, or after null was set, so
		// callers never get null and their event calls are simply dropped.
		return analyticsAgent != null ? analyticsAgent : STUB_AGENT;
	}
}
