/*
 * Wraps a single AnalyticsAgent and decides per event whether it reaches that agent, based on a
 * resumed flag set by screenResumed and cleared by screenPaused. Screen lifecycle events go
 * through agentForce and reach the agent whenever one is set; all other events go through agent()
 * and reach it only between screenResumed and screenPaused. When an event is gated off, or no
 * agent is set, the call goes to the shared stub and is dropped. The flag starts false, so the
 * wrapper must be marked resumed before any user events are recorded.
 */
package com.pellalix.budget.app.system.analytics;

final class WrappedStatusAnalyticsAgent implements AnalyticsAgent {
	
	private static final AnalyticsAgent STUB_AGENT = new StubAnalyticsAgent();
	/**
	 * Starts false, so clicks and other user events that arrive before the first screenResumed
	 * call are dropped.
	 */
	private boolean isScreenResumed = false;
	/**
	 * Null until setAnalyticsAgent is called; the two helpers below substitute the stub in that
	 * case.
	 */
	private AnalyticsAgent analyticsAgent;
	
	void screenResumed() {
		isScreenResumed = true;
	}
	
	void screenPaused() {
		isScreenResumed = false;
	}
	
	// Events are only forwarded while the screen is resumed
	private AnalyticsAgent agent() {
		return isScreenResumed && analyticsAgent != null ? analyticsAgent : STUB_AGENT;
	}
	
	// Forwards regardless of the screen state
	private AnalyticsAgent agentForce() {
		return analyticsAgent != null ? analyticsAgent : STUB_AGENT;
	}
	
	public void setAnalyticsAgent(AnalyticsAgent analyticsAgent) {
		this.analyticsAgent = analyticsAgent;
	}

	@Override
	public String getScreenName() {
		// Unlike the event methods, this reads the field directly with no stub fallback, so
		// setAnalyticsAgent must have been called with a non-null agent first.
		return analyticsAgent.getScreenName();
	}

	@Override
	public void sessionStarted(String viewTitle) {	
		// This and the next four screen lifecycle events use agentForce, so they are sent even
		// while paused; for example, screenClosed arriving after screenPaused still reaches the
		// agent.
		agentForce().sessionStarted(viewTitle);
	}

	@Override
	public void screenAppeared() {
		agentForce().screenAppeared();
	}

	@Override
	public void screenRetained() {
		agentForce().screenRetained();
	}

	@Override
	public void screenClosed() {
		agentForce().screenClosed();
	}

	@Override
	public void screenAppeared(String viewTitle) {
		agentForce().screenAppeared(viewTitle);
	}

	@Override
	public void userLogin(boolean userLoggedIn) {
		// From here on, each event uses agent(), so it reaches the wrapped agent only while the
		// screen is resumed and is silently dropped otherwise.
		agent().userLogin(userLoggedIn);
	}

	@Override
	public void viewClicked(String viewTitle) {	
		agent().viewClicked(viewTitle);
	}

	@Override
	public void viewClicked(String viewTitle, String droplistOption) {	
		agent().viewClicked(viewTitle, droplistOption);
	}

	@Override
	public void optionChanged(String viewTitle, String droplistOption) {	
		agent().optionChanged(viewTitle, droplistOption);
	}

	@Override
	public void nativeBackPressed() {
		agent().nativeBackPressed();
	}

	@Override
	public void itemClicked(String listTitle, int itemIndex) {	
		// Adds one before forwarding, so a zero-based index 0 is reported as 1; the three-argument
		// overload does the same, while dropdownSelected passes its position unchanged.
		agent().itemClicked(listTitle, itemIndex + 1);
	}

	@Override
	public void itemClicked(String listTitle, int itemIndex, String itemTitle) {	
		agent().itemClicked(listTitle, itemIndex + 1, itemTitle);
	}

	@Override
	public void itemClicked(String listTitle, String itemTitle) {	
		agent().itemClicked(listTitle, itemTitle);
	}

	@Override
	public void swipeToRefresh() {
		agent().swipeToRefresh();
	}

	@Override
	public void mainMenuAction(String menuItemTitle) {	
		agent().mainMenuAction(menuItemTitle);
	}

	@Override
	public void eventHappened(String category) {	
		agent().eventHappened(category);
	}

	@Override
	public void eventHappened(String category, String description) {	
		agent().eventHappened(category, description);
	}

	@Override
	public void textInputStarted(String fieldTitle) {	
		agent().textInputStarted(fieldTitle);
	}

	@Override
	public void contextMenuClick(String actionTitle) {
		agent().contextMenuClick(actionTitle);
	}

	@Override
	public void contextMenuSwitch(String actionTitle, boolean removeCategory) {
		agent().contextMenuSwitch(actionTitle, removeCategory);
	}

	@Override
	public void switchChecked(String viewTitle, boolean checked) {	
		agent().switchChecked(viewTitle, checked);
	}

	@Override
	public void dropdownSelected(String viewTitle, int position) {	
		agent().dropdownSelected(viewTitle, position);
	}

	@Override
	public void dropdownSelected(String viewTitle, String option) {	
		agent().dropdownSelected(viewTitle, option);
	}

	@Override
	public void viewStatus(String viewTitle, String status) {	
		agent().viewStatus(viewTitle, status);
	}

	@Override
	public void progress(String viewTitle, boolean checked) {	
		agent().progress(viewTitle, checked);
	}

	@Override
	public void notificationAction(String message, String actionTitle) {	
		agent().notificationAction(message, actionTitle);
	}
}
