/*
 * Implements every agent callback by passing a fixed callback name and the call's arguments to one
 * private log helper, and returns the screen name it was built with from getScreenName. The helper
 * is the single place through which all of these calls go, so a change in how calls are recorded
 * belongs there rather than in the individual overrides.
 */
package com.pellalix.budget.app.system.analytics;

class AnalyticsAgentLogger implements AnalyticsAgent {

    private static boolean LOGGING_ENABLED = true;

    /**
     * Set once in the constructor and never changed, so getScreenName always returns the
     * constructor argument, including null if null was passed.
     */
    private final String screenName;

    protected AnalyticsAgentLogger(String screenName) {
        this.screenName = screenName;
    }

    @Override
    public String getScreenName() {
        return screenName;
    }

    @Override
    public void sessionStarted(String info) {
        log("sessionStarted", info);
    }

    @Override
    public void screenAppeared() {
        log("screenAppeared");
    }

    @Override
    public void screenRetained() {
        log("screenRetained");
    }

    @Override
    public void screenClosed() {
        log("screenClosed");
    }

    @Override
    public void screenAppeared(String context) {
        log("screenAppeared", context);
    }

    @Override
    public void userLogin(boolean success) {
        // The boolean is boxed into the varargs array, so the helper receives a Boolean, not a
        // primitive.
        log("userLogin", success);
    }

    @Override
    public void viewClicked(final String viewName) {
        log("viewClicked", viewName);
    }

    @Override
    public void nativeBackPressed() {
        log("nativeBackPressed");
    }

    @Override
    public void viewClicked(final String viewName, final String result) {
        log("viewClicked", viewName, result);
    }

    @Override
    public void optionChanged(final String optionName, final String state) {
        log("optionChanged", optionName, state);
    }

    @Override
    public void itemClicked(final String listName, final int position) {
        // The int position reaches the helper as an Integer; the overload taking a String as its
        // second argument reaches the helper under the same method name with a String in that
        // slot, so the two can only be told apart by argument type.
        log("itemClicked", listName, position);
    }

    @Override
    public void itemClicked(final String listName, final int position, final String result) {
        log("itemClicked", listName, position, result);
    }

    @Override
    public void itemClicked(final String listName, final String result) {
        log("itemClicked", listName, result);
    }

    @Override
    public void swipeToRefresh() {
        log("swipeToRefresh");
    }

    @Override
    public void mainMenuAction(final String action) {
        log("mainMenuAction", action);
    }

    @Override
    public void eventHappened(final String name) {
        log("eventHappened", name);
    }

    @Override
    public void eventHappened(final String name, final String result) {
        log("eventHappened", name, result);
    }

    @Override
    public void textInputStarted(final String inputName) {
        log("textInputStarted", inputName);
    }

    @Override
    public void contextMenuClick(final String action) {
        log("contextMenuClick", action);
    }

    @Override
    public void contextMenuSwitch(final String switchName, final boolean checked) {
        log("contextMenuSwitch", switchName, checked);
    }

    @Override
    public void switchChecked(final String switchName, final boolean checked) {
        log("switchChecked", switchName, checked);
    }

    @Override
    public void dropdownSelected(final String spinnerName, final int position) {
        log("dropdownSelected", spinnerName, position);
    }

    @Override
    public void dropdownSelected(final String spinnerName, final String position) {
        log("dropdownSelected", spinnerName, position);
    }

    @Override
    public void viewStatus(final String viewName, final String status) {
        log("viewStatus", viewName, status);
    }

    @Override
    public void progress(final String name, final boolean start) {
        log("progress", name, start);
    }

    @Override
    public void notificationAction(final String notificationName, final String action) {
        log("notificationAction", notificationName, action);
    }

    /**
     * Receives the callback name first and then the callback's own arguments in declaration order;
     * a callback with no arguments passes an empty array.
     */
    private void log(final String methodName, Object... args) {
    }
}
