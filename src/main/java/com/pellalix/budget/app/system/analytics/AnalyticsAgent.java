package com.pellalix.budget.app.system.analytics;

/**
 * One agent per screen; every event it sends is reported under the name from getScreenName.
 */
public interface AnalyticsAgent {

    String getScreenName();

    void sessionStarted(String info);

    /**
     * Reported on the first start after a fresh creation; later starts, including after restore
     * from saved state, report screenRetained instead.
     */
    void screenAppeared();

    void screenRetained();

    void screenClosed();

    /**
     * Screen appeared on top of another screen
     *
     * @param context
     */
    void screenAppeared(String context);

    void userLogin(boolean success);

    void viewClicked(String viewName);

    void nativeBackPressed();

    void viewClicked(String viewName, String result);

    void optionChanged(String optionName, String state);

    /**
     * User selected some item in list or element of grid, etc
     *
     * @param listName
     * @param position
     */
    void itemClicked(String listName, int position);

    void itemClicked(String listName, int position, String result);

    void itemClicked(String listName, String customTag);

    void swipeToRefresh();

    void mainMenuAction(String action);

    void eventHappened(String name);

    void eventHappened(String name, String result);

    /**
     * Reported once per input name per AnalyticsCommons, on the first edit only.
     */
    void textInputStarted(String inputName);

    /**
     * User clicked on context menu action
     *
     * @param action
     */
    void contextMenuClick(String action);

    /**
     * User changed switch in context menu
     *
     * @param switchName
     * @param checked
     */
    void contextMenuSwitch(String switchName, boolean checked);

    /**
     * User changed switch on the screen
     *
     * @param switchName
     * @param checked
     */
    void switchChecked(String switchName, boolean checked);

    /**
     * Position excludes a leading placeholder item, so the first real item is 0.
     */
    void dropdownSelected(String spinnerName, int position);

    void dropdownSelected(String spinnerName, String customTag);

    void viewStatus(String viewName, String status);

    void progress(String name, boolean start);

    void notificationAction(String notificationName, String action);

}
