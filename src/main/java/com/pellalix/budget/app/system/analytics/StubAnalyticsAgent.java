/*
 * Implements each event method of AnalyticsAgent with an empty body, so it can stand in wherever
 * an agent is needed but nothing should be recorded. StandaloneAnalyticsController returns it when
 * no agent has been set, and WrappedStatusAnalyticsAgent returns it when there is no agent or when
 * a gated event arrives while the screen is not resumed. It holds no fields, so one instance can
 * be shared freely. getScreenName is the one method with behaviour.
 */
package com.pellalix.budget.app.system.analytics;

import com.pellalix.budget.common.base.Log;

final class StubAnalyticsAgent implements AnalyticsAgent {
	
	@Override
	public String getScreenName() {
		// Logs a warning and returns a fixed non-null placeholder, so a caller that reads the name
		// from the stub gets a string rather than null, and the log shows that the stub was asked.
		Log.getInstance().warning(AnalyticsLogger.LOG_KEY + ": should not be called!");
		return "WARNING";
	}

	/**
	 * This and every event method below has an empty body: dropped events leave no trace, not even
	 * a log line, so missing analytics are not visible in the log.
	 */
	@Override
	public void sessionStarted(String viewTitle) {	
	}

	@Override
	public void screenAppeared() {
	}

	@Override
	public void screenRetained() {
	}

	@Override
	public void screenClosed() {
	}

	@Override
	public void screenAppeared(String viewTitle) {
	}

	@Override
	public void userLogin(boolean userLoggedIn) {
	}

	@Override
	public void viewClicked(String viewTitle) {	
	}

	@Override
	public void nativeBackPressed() {
	}

	@Override
	public void viewClicked(String viewTitle, String droplistOption) {	
	}

	@Override
	public void optionChanged(String viewTitle, String droplistOption) {	
	}

	@Override
	public void itemClicked(String listTitle, int itemIndex) {	
	}

	@Override
	public void itemClicked(String listTitle, int itemIndex, String itemTitle) {	
	}

	@Override
	public void itemClicked(String listTitle, String itemTitle) {	
	}

	@Override
	public void swipeToRefresh() {
	}

	@Override
	public void mainMenuAction(String menuItemTitle) {	
	}

	@Override
	public void eventHappened(String category) {	
	}

	@Override
	public void eventHappened(String category, String description) {	
	}

	@Override
	public void textInputStarted(String fieldTitle) {	
	}

	@Override
	public void contextMenuClick(String actionTitle) {
	}

	@Override
	public void contextMenuSwitch(String actionTitle, boolean removeCategory) {
	}

	@Override
	public void switchChecked(String viewTitle, boolean checked) {	
	}

	@Override
	public void dropdownSelected(String viewTitle, int position) {	
	}

	@Override
	public void dropdownSelected(String viewTitle, String option) {	
	}

	@Override
	public void viewStatus(String viewTitle, String status) {	
	}

	@Override
	public void progress(String viewTitle, boolean checked) {	
	}

	@Override
	public void notificationAction(String message, String actionTitle) {	
	}
}
