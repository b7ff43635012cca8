/*
 * Runs the app's background entry points for users logged in through the screens. Each test plays
 * the system's side itself: it sends a PendingIntent, calls the messaging service, or invokes a
 * NetworkCallback. It then lets the app's queued work run with AppHost steps such as "wait 2".
 * Server effects are checked by counting lines in the request log named by the stub.log system
 * property. Local effects are read through a BeanContext that is opened briefly and closed again.
 * Notifications, alarms, widgets and shortcuts are inspected through Robolectric shadows of the
 * application's system services.
 */
package com.pellalix.budget.app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.pellalix.budget.R;
import com.pellalix.budget.app.desktopwidget.AccountsListSingleLineWidgetProvider;
import com.pellalix.budget.app.launcher.DefaultLauncherActivity;
import com.pellalix.budget.app.system.gcm.AppFirebaseMessagingService;
import com.pellalix.budget.app.ui.activities.account.AccountsListActivity;
import com.pellalix.budget.app.ui.activities.settings.NotificationWidgetSettingsActivity;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.notification.daily.TransactionNotificationServiceTriggerReceiver;
import com.pellalix.budget.notification.daily.TransactionReminderSettings;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * System jobs (no screen of their own): Robolectric delivers the system's part (the widget update,
 * the alarm, the push, the network callback, the shortcut launch) to the app's own components,
 * for a user logged in through the screens against the backend stand-in.
 */
@RunWith(AppRunner.class)
public class SystemJobsTest {

    /**
     * Robolectric's application for the current test, from which the system services below are
     * taken.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Walks the view tree depth-first and joins the text of each visible TextView, each followed
     * by '|'. This lets tests search for whole labels like "Cash|" instead of loose substrings;
     * for example, a row with visible "Cash" and "100" yields "Cash|100|". Visibility is checked
     * only on the TextView itself, so text inside a hidden parent group is still collected.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Calls the stand-in received on a path (its log has one line a call). */
    private static int calls(String path) throws Exception {
        int n = 0;
        // A match needs a slash before the path and a space after it, so a longer path that merely
        // starts with the same text is not counted. Any HTTP method and any status count.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8)) {
            if (line.contains("/" + path + " ")) n++;
        }
        return n;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Looks up an active notification by id alone, ignoring any tag, and returns null when none is
     * posted. The tests use the null result to check that a notification was removed.
     */
    private Notification posted(int id) {
        for (android.service.notification.StatusBarNotification n : shadowOf(notifications()).getActiveNotifications()) {
            if (n.getId() == id) return n.getNotification();
        }
        return null;
    }

    /** The home-screen widget shows the not-logged-in view, then the active accounts; a tap opens the accounts list. */
    @Test
    public void homeScreenAccountsWidget() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(AccountsListSingleLineWidgetProvider.class, R.layout.desktop_widget_accounts_list);
        View view = widgets.getViewFor(widgetId);
        // Before login the widget has no account rows, so the account-name view is absent.
        assertNull(view.findViewById(R.id.DesktopWidget_AccountListItem_AccountName));
        view.findViewById(R.id.DesktopWidget_AccountList_Container).performClick();
        // While logged out, a tap on the widget goes to the launcher.
        assertEquals(DefaultLauncherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(app).getNextStartedActivityForResult();

        AppHost host = Users.loggedIn("j60@example.com");
        // The view is read again after login so that the assertions see the widget as updated for
        // the logged-in user.
        view = widgets.getViewFor(widgetId);
        String shown = texts(view);
        // Balances are searched as bare numbers, so any currency formatting around them passes.
        assertTrue(shown, shown.contains("Cash|") && shown.contains("Card|") && shown.contains("100") && shown.contains("250"));
        view.findViewById(R.id.DesktopWidget_AccountList_Container).performClick();
        // The wait lets the tap's activity start be processed before the top activity is checked.
        host.step("wait 1");
        assertTrue(String.valueOf(host.top()), host.top() instanceof AccountsListActivity);
    }

    /** Enabled in its settings, the notification-bar widget shows the accounts; its tap opens those settings. */
    @Test
    public void notificationBarAccountsWidget() throws Exception {
        Users.loggedIn("j61@example.com");
        AppHost host = AppHost.launch(new Intent(app, NotificationWidgetSettingsActivity.class), System.out);
        // Turning the switch on posts the widget as notification id 85, and the wait lets that
        // work finish.
        host.step("tap Settings_Item_WidgetNotification_EnabledSwitch");
        host.step("wait 2");
        Notification widget = posted(85);
        assertNotNull(widget);
        // contentView holds the widget's RemoteViews; applying it inflates real views whose texts
        // can then be read.
        String shown = texts(widget.contentView.apply(app, null));
        assertTrue(shown, shown.contains("Cash|") && shown.contains("Card|"));
        // The tap target is read back from the shadow of the notification's contentIntent.
        assertEquals(NotificationWidgetSettingsActivity.class.getName(),
                shadowOf(widget.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The daily alarm armed at login fires the reminder; Later hides it and re-arms it after the chosen interval. */
    @Test
    public void dailyReminder() throws Exception {
        AppHost host = Users.loggedIn("j62@example.com");
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        BeanContext beanContext = BeanContext.getInstance(app);
        // The condition is set to notify always, so the reminder is shown when the alarm fires.
        beanContext.getBusinessService().getTransactionReminderSettings().setReminderConditionName(TransactionReminderSettings.CONDITION_NOTIFY_ALWAYS);
        beanContext.close();
        PendingIntent daily = null;
        // Among the alarms armed at login, the reminder is the one whose intent targets the
        // trigger receiver and that repeats daily. If several match, the last one wins.
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(TransactionNotificationServiceTriggerReceiver.class.getName())
                    && alarm.interval == AlarmManager.INTERVAL_DAY) {
                daily = alarm.operation;
            }
        }
        assertNotNull(daily);
        daily.send();
        host.step("wait 1");
        Notification shown = posted(12993);
        assertNotNull(shown);
        // actions[0] must be the Later action, which is sent below.
        assertEquals(app.getString(R.string.Notification_TransactionsReminder_ActionLater), String.valueOf(shown.actions[0].title));

        // The time is taken before Later is sent, so the re-armed trigger can be bounded on both
        // sides.
        long before = System.currentTimeMillis();
        shown.actions[0].actionIntent.send();
        host.step("wait 1");
        assertNull(posted(12993));
        ScheduledAlarm later = null;
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // The last RTC_WAKEUP alarm in the list is taken as the one Later armed.
            if (alarm.type == AlarmManager.RTC_WAKEUP) later = alarm;
        }
        assertNotNull(later);
        // The reminder must be re-armed one hour ahead. For example, with before = 1,000,000 ms
        // the trigger must lie between 4,600,000 ms and the current time plus 3,600,000 ms.
        assertTrue(later.triggerAtTime >= before + 60 * 60 * 1000L && later.triggerAtTime <= System.currentTimeMillis() + 60 * 60 * 1000L);
        // Firing the re-armed alarm posts the reminder again, this time with its regular title.
        later.operation.send();
        host.step("wait 1");
        assertEquals(app.getString(R.string.Notification_TransactionsReminder_Title),
                String.valueOf(posted(12993).extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    /**
     * Builds a data-update push addressed to this device's own id, with type and data naming the
     * changed entity. The extras field is added only when given, for example
     * {"ShowNotification":true}. The method is public and static so other tests can build the same
     * message.
     */
    public static RemoteMessage push(BeanContext beanContext, String type, String data, String extras) throws Exception {
        Map<String, String> message = new HashMap<>();
        message.put("targetDeviceId", beanContext.getBusinessService().getMyDeviceId().toString());
        message.put("category", "DataUpdate");
        message.put("action", "EntityModification");
        message.put("type", type);
        message.put("data", data);
        if (extras != null) message.put("extras", extras);
        return new RemoteMessage.Builder("app@fcm.googleapis.com").setData(message).build();
    }

    /** A friend's request, announced by push, is loaded by the sync and shown as a notification that opens the profile. */
    @Test
    public void friendStatusNotification() throws Exception {
        AppHost host = Users.loggedIn("j63@example.com");
        Users.registerVerified("j63f@example.com", "Fred");
        String fred = Users.token("j63f@example.com");
        // Fred's user id is taken from his user-data JSON with a regex on the first quoted "id"
        // field.
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"id\"\\s*:\\s*\"([^\"]+)\"")
                .matcher(Users.post("v1/UserAccount/LoadMyUserData", "{}", fred));
        assertTrue(id.find());
        String fredId = id.group(1);
        BeanContext beanContext = BeanContext.getInstance(app);
        try {
            // The request is sent with Fred's token, naming this user as friend_id and using
            // action_id 1.
            Users.post("v1/Friends/PerformFriendAction", "{\"friend_id\":\"" + beanContext.getBusinessService().getMyUserId()
                    + "\",\"action_id\":1}", fred);
            AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
            // The push carries only Fred's id; the notification checked below is built after the
            // wait lets the triggered sync run.
            service.onMessageReceived(push(beanContext, "Entity_UserInfo", fredId, "{\"ShowNotification\":true}"));
            host.step("wait 2");
        } finally {
            beanContext.close();
        }
        // The friend notification is posted with Fred's id as its tag and 2377 as its id, so it is
        // looked up by both.
        Notification shown = shadowOf(notifications()).getNotification(fredId, 2377);
        assertNotNull(shown);
        assertTrue(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)).contains("Fred"));
        assertEquals("com.pellalix.budget.app.ui.activities.user.UserProfileActivity",
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Offline a local write waits in the queue; when the network comes back the sync sends it to the stand-in. */
    @Test
    public void backgroundSync() throws Exception {
        AppHost host = Users.loggedIn("j64@example.com");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the connection can be restored later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // This baseline keeps SaveAccount calls made during login out of the comparison.
        int sent = calls("v1/Accounts/SaveAccount");

        BeanContext beanContext = BeanContext.getInstance(app);
        try {
            AccountListItem cash = null;
            for (AccountListItem account : beanContext.getBusinessService().getAccounts(AccountFilter.OnlyActive)) {
                if (account.getName().equals("Cash")) cash = account;
            }
            // Cash must be among the active accounts; otherwise cash stays null and this call
            // fails.
            beanContext.getBusinessService().setAccountName(cash.getId(), "Wallet");
            host.step("wait 2");
            // While offline, no further SaveAccount request may appear after the wait.
            assertEquals(sent, calls("v1/Accounts/SaveAccount"));

            shadowOf(connectivity).setActiveNetworkInfo(online);
            // Each NetworkCallback the app registered is invoked by hand, announcing the returned
            // network the way the system would.
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
            host.step("wait 2");
            // Exactly one SaveAccount is sent, and afterwards no account is left waiting to be
            // sent.
            assertEquals(sent + 1, calls("v1/Accounts/SaveAccount"));
            assertNull(beanContext.getDatabaseService().getAccountService().getNextSendAccount());
        } finally {
            beanContext.close();
        }
    }

    /** A new Firebase token reaches the server once; a data message for this device loads the changed setting. */
    @Test
    public void push() throws Exception {
        AppHost host = Users.loggedIn("j66@example.com");
        AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
        service.onNewToken("token-1");
        host.step("wait 1");
        // The same token arrives a second time, but the server must receive it only once.
        service.onNewToken("token-1");
        host.step("wait 1");
        assertEquals(1, calls("v1/UserAccount/SetFirebaseDeviceToken"));

        // another device of the same user turns the notification-bar widget on
        Users.post("v1/UserSettings/SaveUserSettings", "{\"save_model\":{\"type\":\"notification_widget_bar_settings\","
                + "\"name\":\"notification_bar_widget\",\"value\":\"{\\\"is_widget_enabled\\\":true}\",\"version_time\":\"Timestamp("
                + System.currentTimeMillis() + ")\"}}", Users.token("j66@example.com"));
        BeanContext beanContext = BeanContext.getInstance(app);
        try {
            // A fresh service instance handles the second message.
            service = Robolectric.setupService(AppFirebaseMessagingService.class);
            service.onMessageReceived(push(beanContext, "Entity_UserSettings",
                    "{\"type\":\"notification_widget_bar_settings\",\"name\":\"notification_bar_widget\"}", null));
            host.step("wait 2");
            // The push names only the settings key; the enabled flag can only come from the server
            // data the push made the app load.
            assertTrue(beanContext.getBusinessService().getWidgetNotificationItemSettings().isEnabled());
        } finally {
            beanContext.close();
        }
    }

    /** After login the derived data is computed into the file cache. */
    @Test
    public void cache() throws Exception {
        Users.loggedIn("j67@example.com");
        // listFiles returns null when the entity directory does not exist, which the null check
        // covers.
        File[] entries = new File(app.getCacheDir(), "entity").listFiles();
        assertTrue(entries != null && entries.length > 0);
    }

    /**
     * Returns the launch intent of the shortcut with the given id, or fails the test when no
     * shortcut has that id.
     */
    private static Intent shortcut(List<ShortcutInfo> shortcuts, String id) {
        for (ShortcutInfo info : shortcuts) {
            if (info.getId().equals(id)) return info.getIntent();
        }
        throw new AssertionError("no shortcut " + id);
    }

    /** After a new login the deep load brings the older transactions of the user's accounts into the local database. */
    @Test
    public void deepLoad() throws Exception {
        AppHost host = Users.loggedIn("j65@example.com");
        BeanContext beanContext = BeanContext.getInstance(app);
        String transactionId;
        try {
            AccountListItem cash = beanContext.getBusinessService().getAccounts(AccountFilter.OnlyActive).get(0);
            // The id is generated locally and kept so the transaction can be looked up after the
            // re-login.
            transactionId = beanContext.getDatabaseService().getMyUserService().generateId().toString();
            // Forty days back is 40 × 86,400,000 = 3,456,000,000 ms before now, which makes it one
            // of the older transactions the deep load must bring in.
            long monthAgo = System.currentTimeMillis() - 40L * 24 * 60 * 60 * 1000;
            Users.post("v1/Transactions/SaveTransaction", "{\"save_model\":{\"id\":\"" + transactionId + "\",\"account_id\":\""
                    + cash.getId() + "\",\"perform_date\":\"Timestamp(" + monthAgo + ")\",\"creation_time\":\"Timestamp(" + monthAgo
                    + ")\",\"transaction_kind_id\":12,\"status_id\":3,\"transaction_value\":\"5\",\"balance_change_amount\":\"5\"}}",
                    Users.token("j65@example.com"));
        } finally {
            beanContext.close();
        }
        // Shortcut id_5 leads to the screen with the log-out item, which the next steps use.
        host.top().startActivity(shortcut(app.getSystemService(ShortcutManager.class).getDynamicShortcuts(), "id_5"));
        host.run(java.util.Arrays.asList("wait 1", "tap Settings_Item_LogOut", "tap dialog_log_out_cmd_yes", "wait 1"));
        // A launch with no intent starts at the login screen, where the same user logs in again by
        // typing the credentials.
        host = AppHost.launch(System.out);
        host.run(java.util.Arrays.asList("tap loginWithExistingUser", "type loginInput j65@example.com",
                "type passwordInput " + Users.PASSWORD, "tap btnLogin", "wait 3"));
        beanContext = BeanContext.getInstance(app);
        try {
            // The transaction that was saved only on the server must now be in the local database.
            assertNotNull(beanContext.getDatabaseService().getBudgetTransactionsService().getTransactionById(
                    com.pellalix.budget.core.id.ID.fromString(transactionId)));
        } finally {
            beanContext.close();
        }
    }

    /** After login the five dynamic shortcuts exist and open their screens; the log-out removes them. */
    @Test
    public void appShortcuts() throws Exception {
        AppHost host = Users.loggedIn("j68@example.com");
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> dynamic = shortcuts.getDynamicShortcuts();
        // Login publishes exactly five dynamic shortcuts.
        assertEquals(5, dynamic.size());

        // Shortcut id_4 must open the screen whose dump contains the accounts list tab layout.
        host.top().startActivity(shortcut(dynamic, "id_4"));
        host.step("wait 1");
        String screen = host.screen();
        assertTrue(screen, screen.contains("Fragment_AccountsListContainer_TabLayout"));

        host.top().startActivity(shortcut(dynamic, "id_5"));
        host.step("wait 1");
        host.step("tap Settings_Item_LogOut");
        host.step("tap dialog_log_out_cmd_yes");
        host.step("wait 1");
        // After log-out the app reports no logged-in user and the dynamic shortcut list is empty.
        assertFalse(ApplicationContext.isUserLoggedIn(app));
        assertTrue(shortcuts.getDynamicShortcuts().isEmpty());
    }

    /** The fourth opening of the transaction wizard offers the pinned shortcut, which opens the launcher's new-transaction screen. */
    @Test
    public void pinnedNewTransactionShortcut() throws Exception {
        AppHost host = Users.loggedIn("j69@example.com");
        // the wizard opens the subscription screen above itself (the stand-in answers unpaid): back to the main screen each time
        for (int i = 0; i < 4; i++) {
            while (i > 0 && !(host.top() instanceof com.pellalix.budget.app.ui.activities.main.MainActivity)) host.step("back");
            host.run(java.util.Arrays.asList("tap MainScreen_AddTransactionFab", "wait 1"));
        }
        while (!(host.top() instanceof com.pellalix.budget.app.ui.activities.transactions.TransactionWizardActivity)) host.step("back");
        host.run(java.util.Arrays.asList("tap Dialog_TransactionLauncherNotification_AddShortcut"));
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Exactly one pinned shortcut exists after the offer is accepted.
        assertEquals(1, pinned.size());

        // The pinned shortcut's intent is launched as a fresh app start.
        host = AppHost.launch(pinned.get(0).getIntent(), System.out);
        // (unpaid, it opens the subscription screen above itself)
        String screen = host.screen();
        // The stack in the screen dump must begin at NewTransactionLauncherActivity.
        assertTrue(screen, screen.contains("(stack: NewTransactionLauncherActivity"));
    }
}
