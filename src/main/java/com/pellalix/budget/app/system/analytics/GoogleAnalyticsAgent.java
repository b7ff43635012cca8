/*
 * Sends each agent callback as a Google Analytics hit through the tracker taken from the
 * application's GoogleAnalyticsAppService. Screen appear and retain callbacks first set this
 * agent's screen name on the tracker and send a screen-view hit; the other callbacks send event
 * hits whose category names the kind of action, whose action is the caller's name, and whose extra
 * values go in as custom string fields.
 */
package com.pellalix.budget.app.system.analytics;

import android.content.Context;

import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.app.system.analytics.google.GoogleAnalyticsAppService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

class GoogleAnalyticsAgent implements AnalyticsAgent {

    private final String screenName;
    /**
     * Obtained once at construction; a screen name set on the tracker is kept by it and sent with
     * later hits, not only the next one.
     */
    private final Tracker tracker;

    GoogleAnalyticsAgent(Context context, String screenName) {
        this.screenName = screenName;
        this.tracker = ApplicationContext.getInstance(context).getStaticSingleton(GoogleAnalyticsAppService.class).getTracker();
    }

    @Override
    public String getScreenName() {
        return screenName;
    }

    /**
     * All hits pass through here as the map built by HitBuilders.
     */
    private void send(Map<String, String> build) {
        tracker.send(build);
    }

    @Override
    public void sessionStarted(String info) {
        // setNewSession makes this hit start a new session; info goes in as the action.
        send(new HitBuilders.EventBuilder()
                .setNewSession()
                .setCategory("Session started")
                .setAction(info)
                .build());
    }

    @Override
    public void screenAppeared() {
        // Set before the hit so the screen view is recorded under this agent's name, not the one
        // set on the tracker earlier.
        tracker.setScreenName(screenName);
        send(new HitBuilders.ScreenViewBuilder()
                .set("Status", "Appear")
                .build());
    }

    @Override
    public void screenRetained() {
        tracker.setScreenName(screenName);
        send(new HitBuilders.ScreenViewBuilder()
                .set("Status", "Retain")
                .build());
    }

    @Override
    public void screenClosed() {
        // No screen name is set here, so the event goes under whatever name was last set on the
        // tracker.
        send(new HitBuilders.EventBuilder()
                .setCategory("Screen")
                .setAction("Closed")
                .build());
    }

    @Override
    public void screenAppeared(String context) {

        tracker.setScreenName(screenName);
        // Same hit as the plain appear call plus a Context field holding the caller's string.
        send(new HitBuilders.ScreenViewBuilder()
                .set("Status", "Appear")
                .set("Context", context)
                .build());

    }

    @Override
    public void userLogin(boolean success) {
        // The flag becomes the action text: true gives "Success", false gives "Failed".
        send(new HitBuilders.EventBuilder()
                .setCategory("User login")
                .setAction(success ? "Success" : "Failed")
                .build());

    }

    @Override
    public void nativeBackPressed() {
        // Category and action carry the same fixed text, since there is no caller value to put in
        // the action.
        send(new HitBuilders.EventBuilder()
                .setCategory("Native back pressed")
                .setAction("Native back pressed")
                .build());
    }

    @Override
    public void viewClicked(final String viewName) {
        send(new HitBuilders.EventBuilder()
                .setCategory("View click")
                .setAction(viewName)
                .build());
    }

    @Override
    public void viewClicked(final String viewName, final String result) {
        send(new HitBuilders.EventBuilder()
                .setCategory("View click")
                .setAction(viewName)
                .set("Result", result)
                .build());
    }

    @Override
    public void optionChanged(final String optionName, final String state) {
        send(new HitBuilders.EventBuilder()
                .setCategory("Option changes")
                .setAction(optionName)
                .set("Value", state)
                .build());
    }

    @Override
    public void itemClicked(final String listName, final int position) {
        // Positions are sent as text, so position 3 becomes "3".
        send(new HitBuilders.EventBuilder()
                .setCategory("Item click")
                .setAction(listName)
                .set("Position", String.valueOf(position))
                .build());
    }

    @Override
    public void itemClicked(final String listName, final int position, final String result) {
        send(new HitBuilders.EventBuilder()
                .setCategory("Item click")
                .setAction(listName)
                .set("Position", String.valueOf(position))
                .set("Result", result)
                .build());
    }


    @Override
    public void itemClicked(final String listName, final String customTag) {
        // The tag goes in a Tag field instead of Position, so these hits can be told apart from
        // position-based item clicks.
        send(new HitBuilders.EventBuilder()
                .setCategory("Item click")
                .setAction(listName)
                .set("Tag", customTag)
                .build());
    }

    @Override
    public void swipeToRefresh() {
        send(new HitBuilders.EventBuilder()
                .setCategory("Swipe to refresh")
                .setAction("Swipe to refresh")
                .build());
    }

    @Override
    public void mainMenuAction(final String action) {
        send(new HitBuilders.EventBuilder()
                .setCategory("Main menu")
                .setAction(action)
                .build());
    }

    @Override
    public void eventHappened(final String name) {
        // Hits from both eventHappened overloads share the category "Event"; the second one adds a
        // Result field.
        send(new HitBuilders.EventBuilder()
                .setCategory("Event")
                .setAction(name)
                .build());
    }

    @Override
    public void eventHappened(final String name, final String result) {
        send(new HitBuilders.EventBuilder()
                .setCategory("Event")
                .setAction(name)
                .set("Result", result)
                .build());
    }

    @Override
    public void textInputStarted(final String inputName) {
        // When called through AnalyticsCommonsImpl this is sent once per input name.
        send(new HitBuilders.EventBuilder()
                .setCategory("Text input")
                .setAction(inputName)
                .build());
    }

    @Override
    public void contextMenuClick(final String action) {
        send(new HitBuilders.EventBuilder()
                .setCategory("Context menu click")
                .setAction(action)
                .build());
    }

    @Override
    public void contextMenuSwitch(final String switchName, final boolean checked) {
        send(new HitBuilders.EventBuilder()
                .setCategory("Context menu switch")
                .setAction(switchName)
                .set("Is checked", String.valueOf(checked))
                .build());
    }

    @Override
    public void switchChecked(final String switchName, final boolean checked) {
        // The flag is sent as the text "true" or "false" in the Is checked field.
        send(new HitBuilders.EventBuilder()
                .setCategory("Switch checked")
                .setAction(switchName)
                .set("Is checked", String.valueOf(checked))
                .build());
    }

    @Override
    public void dropdownSelected(final String spinnerName, final int position) {
        // Reports the position passed in, which AnalyticsCommonsImpl already shifts past a leading
        // item that has no id.
        send(new HitBuilders.EventBuilder()
                .setCategory("Dropdown selected")
                .setAction(spinnerName)
                .set("Position", String.valueOf(position))
                .build());
    }

    @Override
    public void dropdownSelected(final String spinnerName, final String customTag) {
        // AnalyticsCommonsImpl uses this overload with the tag "Nothing" when the selection
        // becomes empty.
        send(new HitBuilders.EventBuilder()
                .setCategory("Dropdown selected")
                .setAction(spinnerName)
                .set("Tag", customTag)
                .build());
    }

    @Override
    public void viewStatus(final String viewName, final String status) {
        send(new HitBuilders.EventBuilder()
                .setCategory("View status")
                .setAction(viewName)
                .set("Status", status)
                .build());
    }

    @Override
    public void progress(final String name, final boolean start) {
        send(new HitBuilders.EventBuilder()
                .setCategory("Progress")
                .setAction(name)
                .set("In progress", String.valueOf(start))
                .build());
    }

    @Override
    public void notificationAction(final String notificationName, final String action) {
        // The notification name is built into the category, so name "Reminder" with action "Open"
        // gives category "Notification: Reminder" and action "Open"; each notification name gets
        // its own category.
        send(new HitBuilders.EventBuilder()
                .setCategory("Notification: " + notificationName)
                .setAction(action)
                .build());
    }
}
