/*
 * Each test uses its own user, logged in by settings(), which opens the settings screen from the
 * side menu. A test then checks one settings job in up to three ways: the screen dump, values read
 * through a short-lived BeanContext, and the server's copy fetched with the user's token.
 * Robolectric shadows expose what the app arranged with the system, such as scheduled alarms,
 * posted notifications, toasts, dialogs and activities the package manager can resolve. The about
 * test tees System.out to catch the host's lines about intents that open outside activities.
 * reminderAlarm finds the reminder check alarm by its intent action, and webView finds a WebView
 * anywhere in a view tree.
 */
package com.pellalix.budget.app.ui.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.app.ui.activities.auth.LoginActivity;
import com.pellalix.budget.businessobjects.info.UserCurrencyInfo;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.notification.daily.TransactionNotificationServiceTriggerReceiver;
import com.pellalix.budget.notification.daily.TransactionReminderSettings;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings jobs from the main screen's side menu through the settings screens, against the backend stand-in.
 */
@RunWith(AppRunner.class)
public class SettingsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logged in on the main screen, opens settings from the side menu. */
    private static AppHost settings(String address) throws Exception {
        AppHost host = Users.loggedIn(address);
        host.step("tap BottomMenu_OpenSideMenu_Item");
        // Settings is tapped by its visible text in the side menu.
        host.step("tap Settings");
        return host;
    }

    private static String stubLog() throws Exception {
        // This needs the stub.log system property, which names the file where the backend logs
        // requests.
        return new String(Files.readAllBytes(Paths.get(System.getProperty("stub.log"))), StandardCharsets.UTF_8);
    }

    /** The armed daily reminder check, or null. */
    private static ShadowAlarmManager.ScheduledAlarm reminderAlarm(Context app) {
        // The loop scans every alarm the app scheduled, and the action of each pending intent's
        // saved intent identifies the reminder check. The first match is returned.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (TransactionNotificationServiceTriggerReceiver.ACTION_CHECK_REMINDER.equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
        }
        // With the reminder switched off, no matching alarm remains and the result is null.
        return null;
    }

    /**
     * The search is depth first: the view itself, then each child in order. It returns the first
     * WebView found, or null when there is none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** Settings open from the side menu (from the shortcut: see SystemJobsTest); each row opens its screen. */
    @Test
    public void openSettingsAndItsScreens() throws Exception {
        AppHost host = settings("j44@example.com");
        assertTrue(host.top() instanceof SettingsActivity);
        // Each pair holds a settings row id and the simple class name of the activity it should
        // open. Comparing names avoids importing each activity.
        String[][] rows = {
                {"Settings_Item_Currencies", "CurrencySettingsActivity"},
                {"Settings_Item_Statistics", "StatisticsSettingsActivity"},
                {"Settings_Item_Reminder", "ReminderSettingsActivity"},
                {"Settings_Item_WidgetNotification", "NotificationWidgetSettingsActivity"},
                {"Settings_Item_Subscriptions", "ManageSubscriptionsActivity"},
                {"Settings_Item_Security", "SecuritySettingsActivity"},
                {"Settings_Item_ChangeLog", "WhatsNewActivity"},
                {"Settings_Item_About", "AboutActivity"}};
        for (String[] row : rows) {
            host.step("tap " + row[0]);
            assertEquals(row[0], row[1], host.top().getClass().getSimpleName());
            // Back returns to settings after each row, so the next row is on screen to tap.
            host.step("back");
            assertTrue(row[0], host.top() instanceof SettingsActivity);
        }
    }

    /** The new name is saved and reaches the server. */
    @Test
    public void editMyName() throws Exception {
        AppHost host = settings("j45@example.com");
        host.step("tap Settings_Item_MyUserName");
        host.step("type Dialog_EditUserName_FirstNameEditText Anna");
        host.step("type Dialog_EditUserName_LastNameEditText Berg");
        host.step("tap AccountSettings_Item_UserName_Dialog_Btn_Save");
        host.step("wait 2");
        // The full name shows, in quotes, in the screen dump.
        assertTrue(host.screen().contains("\"Anna Berg\""));
        BeanContext beanContext = BeanContext.getInstance(app);
        // The local user record holds the new last name.
        assertEquals("Berg", beanContext.getDatabaseService().getMyUserService().getMyUser().getLastName());
        beanContext.close();
        // The server's copy of the user comes from LoadMyUserData with the user's token.
        String server = Users.post("v1/UserAccount/LoadMyUserData", "{}", Users.token("j45@example.com"));
        assertTrue(server, server.contains("\"first_name\":\"Anna\"") && server.contains("\"last_name\":\"Berg\""));
    }

    /** A currency is added from the dictionary, moved and removed; the list is saved and synced. */
    @Test
    public void myCurrencies() throws Exception {
        AppHost host = settings("j46@example.com");
        host.step("tap Settings_Item_Currencies");
        host.step("tap addCurrencyButton");
        // The currency is picked from the dictionary list by its displayed text.
        host.step("tap EUR - Euro");
        host.step("wait 2");
        BeanContext beanContext = BeanContext.getInstance(app);
        List<String> codes = new ArrayList<>();
        for (UserCurrencyInfo c : beanContext.getBusinessService().getUserCurrencies()) codes.add(c.getCode());
        // The list starts with USD, and EUR is added after it.
        assertEquals(List.of("USD", "EUR"), codes);

        // After Down is tapped the order becomes EUR, USD, and that order is saved.
        host.step("tap ListItem_Settings_UserCurrency_Down");
        host.step("wait 2");
        codes.clear();
        for (UserCurrencyInfo c : beanContext.getBusinessService().getUserCurrencies()) codes.add(c.getCode());
        assertEquals(List.of("EUR", "USD"), codes);
        String server = Users.post("v1/UserAccount/LoadMyUserData", "{}", Users.token("j46@example.com"));
        // Two occurrences of "is_enabled":true split the text into 3 parts, so the server holds
        // exactly two enabled currencies.
        assertTrue(server, server.contains("\"is_enabled\":true,\"version_time\"") && server.split("\"is_enabled\":true").length == 3);

        host.step("tap ListItem_Settings_UserCurrency_Remove");
        host.step("wait 2");
        codes.clear();
        for (UserCurrencyInfo c : beanContext.getBusinessService().getUserCurrencies()) codes.add(c.getCode());
        assertEquals(List.of("USD"), codes);
        beanContext.close();
        server = Users.post("v1/UserAccount/LoadMyUserData", "{}", Users.token("j46@example.com"));
        // After the removal, 2 parts mean one currency is still enabled. The removed one is kept
        // on the server with is_enabled false.
        assertTrue(server, server.contains("\"is_enabled\":false") && server.split("\"is_enabled\":true").length == 2);
    }

    /** The reminder's switch, time and condition are saved, synced, and the alarm follows them. */
    @Test
    public void dailyReminder() throws Exception {
        AppHost host = settings("j47@example.com");
        host.step("tap Settings_Item_Reminder");
        // The reminder alarm is already armed when the screen opens.
        assertTrue(reminderAlarm(app) != null);
        host.step("tap Fragment_ReminderSettings_Item_EnabledSwitch");
        host.step("wait 2");
        // Switching the reminder off cancels its alarm.
        assertEquals(null, reminderAlarm(app));
        String server = Users.post("v1/UserSettings/GetUserSettings", "{\"type\":\"transaction_reminder\",\"name\":\"reminder_settings\"}", Users.token("j47@example.com"));
        // The settings value is JSON held inside a JSON string, so its quotes arrive as \" and the
        // Java literal matches a backslash followed by a quote.
        assertTrue(server, server.contains("\\\"is_enabled\\\":false"));

        // The reminder is switched back on, and then the time and the condition are changed.
        host.step("tap Fragment_ReminderSettings_Item_EnabledSwitch");
        host.step("tap Fragment_ReminderSettings_Item_Time");
        host.step("time 21:30");
        host.step("tap Dialog_TimeChooser_Btn_Ok");
        host.step("tap Fragment_ReminderSettings_Item_Condition");
        // The condition is chosen by its displayed text, taken from the string resource.
        host.step("tap " + app.getString(R.string.Fragment_Settings_Reminder_ConditionValue_TwoDays));
        host.step("wait 2");
        BeanContext beanContext = BeanContext.getInstance(app);
        TransactionReminderSettings stored = beanContext.getBusinessService().getTransactionReminderSettings();
        beanContext.close();
        assertTrue(stored.isEnabled());
        assertEquals(new LocalTime(21, 30), stored.getReminderTime());
        assertEquals(TransactionReminderSettings.CONDITION_NOTIFY_IF_TWO_DAYS, stored.getReminderConditionName());
        server = Users.post("v1/UserSettings/GetUserSettings", "{\"type\":\"transaction_reminder\",\"name\":\"reminder_settings\"}", Users.token("j47@example.com"));
        assertTrue(server, server.contains("\\\"is_enabled\\\":true") && server.contains(stored.getReminderConditionName()));
        // The next reminder is 21:30 today, or tomorrow if 21:30 has already passed.
        DateTime next = new LocalTime(21, 30).toDateTimeToday();
        if (!next.isAfterNow()) next = next.plusDays(1);
        // The wall-clock delay is moved onto the elapsedRealtime base that the alarm uses. At
        // 20:30 the expected value is elapsedRealtime plus 3,600,000 ms.
        long expected = SystemClock.elapsedRealtime() + next.getMillis() - System.currentTimeMillis();
        // A 60 s margin covers the time between scheduling the alarm and this check.
        assertTrue(Math.abs(reminderAlarm(app).getTriggerAtMs() - expected) < 60_000);
    }

    /** My login addresses come from the server; attaching Google ends as the sign-in lets it (cancelled). */
    @Test
    public void security() throws Exception {
        AppHost host = settings("j48@example.com");
        host.step("tap Settings_Item_Security");
        host.step("wait 1");
        // The login address shown on the screen comes from the server.
        assertTrue(host.screen().contains("\"j48@example.com\""));
        host.step("tap Fragment_SecuritySettings_Btn_AttachGoogleAccount");
        // Google's sign-in (outside the app) is cancelled
        shadowOf(host.top()).receiveResult(new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms"), Activity.RESULT_CANCELED, null);
        host.step("wait 1");
        assertEquals(app.getString(R.string.Login_Notification_GoogleFailed), String.valueOf(ShadowToast.getTextOfLatestToast()));
        // After the cancelled sign-in, the stub never receives an AttachGoogleAccount request.
        assertFalse(stubLog().contains("AttachGoogleAccount"));
    }

    /** The notification widget's settings are saved and synced, and the widget follows. */
    @Test
    public void notificationWidget() throws Exception {
        AppHost host = settings("j49@example.com");
        host.step("tap Settings_Item_WidgetNotification");
        host.step("tap Settings_Item_WidgetNotification_EnabledSwitch");
        // Enabling the widget and tapping plus once brings the account number to 4.
        host.step("tap Settings_Item_WidgetNotification_Btn_plus");
        host.step("wait 2");
        assertTrue(host.screen().contains("Settings_Item_WidgetNotification_ViewNumberValues com.google.android.material.textview.MaterialTextView \"4\""));
        BeanContext beanContext = BeanContext.getInstance(app);
        assertTrue(beanContext.getBusinessService().getWidgetNotificationItemSettings().isEnabled());
        assertEquals(4, beanContext.getBusinessService().getWidgetNotificationItemSettings().getNumberAccounts());
        beanContext.close();
        String server = Users.post("v1/UserSettings/GetUserSettings", "{\"type\":\"notification_widget_bar_settings\",\"name\":\"notification_bar_widget\"}", Users.token("j49@example.com"));
        // These keys are escaped the same way as in the reminder value above.
        assertTrue(server, server.contains("\\\"is_widget_enabled\\\":true") && server.contains("\\\"number_accounts_no_show\\\":4"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The widget's notification is looked up by its id, and it is present while the widget is
        // enabled.
        assertTrue(shadowOf(notifications).getNotification(85) != null);

        host.step("tap Settings_Item_WidgetNotification_EnabledSwitch");
        host.step("wait 2");
        // Switching the widget off removes that notification.
        assertEquals(null, shadowOf(notifications).getNotification(85));
    }

    /** The version, the licence texts, the privacy policy from the server, the website and e-mail links. */
    @Test
    public void about() throws Exception {
        // a browser and a mail app on the device
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // This registers a browser activity with a VIEW filter for http and https, so the app
        // finds an activity for web links.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        packages.addActivityIfNotPresent(mail);
        // This registers a mail activity for SENDTO mailto, so the e-mail link also resolves.
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        packages.addIntentFilterForActivity(mail, mailto);

        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // System.out is teed here and restored in finally.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                seen.write(b);
            }
        }, true));
        try {
            AppHost host = settings("j50@example.com");
            host.step("tap Settings_Item_About");
            assertTrue(host.screen().contains("About_AppVersion com.google.android.material.textview.MaterialTextView \"2.1.1.1\""));
            // Each row pairs a document button with the URL its dialog must load. The privacy
            // policy comes from the stub's base URL in the stub.url property.
            String[][] documents = {
                    {"About_Btn_LicenseAgreement", "file:///android_asset/" + app.getString(R.string.Spec_LicenseFile)},
                    {"About_Btn_LicenseOpenSource", "file:///android_asset/open-source-licences.html"},
                    {"About_Btn_PrivacyPolicy", System.getProperty("stub.url") + "system/documents/GetPrivacyPolicy?lang=en"}};
            for (String[] d : documents) {
                host.step("tap " + d[0]);
                // The document opens in a dialog, so the latest dialog's decor view is searched
                // for the WebView.
                String url = shadowOf(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl();
                assertEquals(d[1], url);
                if (url.startsWith("file:///android_asset/")) {
                    assertTrue(app.getAssets().open(url.substring(22)).read() > 0);
                } else {
                    // The server document is fetched over HTTP and must not be empty.
                    assertTrue(Users.get(url).length() > 0);
                }
                // Back closes the document dialog before the next button is tapped.
                host.step("back");
            }
            host.step("tap About_Btn_Site");
            host.step("tap About_Btn_Email");
            String shown = seen.toString(StandardCharsets.UTF_8.name());
            // The site link comes from a string resource, and the e-mail intent is matched only by
            // its mailto scheme.
            assertTrue(shown.contains("would open: Intent { act=android.intent.action.VIEW dat=" + app.getString(R.string.DalronixSiteLink)));
            assertTrue(shown.contains("would open: Intent { act=android.intent.action.SENDTO dat=mailto:"));
        } finally {
            System.setOut(out);
        }
    }

    /** After login, a user who saw an older version's what's new is shown this version's once, and it is recorded (from settings: J44). */
    @Test
    public void whatsNew() throws Exception {
        // the user saw what's new of an older version on another device
        Users.registerVerified("j51@example.com", "Jo");
        String token = Users.token("j51@example.com");
        // The value is a JSON string recording the user's last shown version as 1.0.0.
        Users.post("v1/UserSettings/SaveUserSettings", "{\"save_model\":{\"type\":\"WhatsNewSettings\",\"name\":\"Android-Budget\",\"value\":\"{\\\"latest_shown_version\\\":\\\"1.0.0\\\"}\"}}", token);
        AppHost host = Users.logIn("j51@example.com");
        // the main screen opens both, in the order their checks end: what's new shows over or after the onboarding
        if (!(host.top() instanceof WhatsNewActivity)) Users.passOnboarding(host);
        // The failure message is the screen dump.
        assertTrue(host.screen(), host.top() instanceof WhatsNewActivity);
        WebView web = webView(host.top().getWindow().getDecorView());
        // The what's new page loads the asset named by its string resource.
        assertEquals("file:///android_asset/" + app.getString(R.string.Spec_WhatsNewFile), shadowOf(web).getLastLoadedUrl());
        String server = Users.post("v1/UserSettings/GetUserSettings", "{\"type\":\"WhatsNewSettings\",\"name\":\"Android-Budget\"}", token);
        // The server now records 2.0.0 as the latest shown version.
        assertTrue(server, server.contains("\\\"latest_shown_version\\\":\\\"2.0.0\\\""));
    }

    /** The dialog shows the sync state; confirming wipes the data, the shortcuts and the reminder, and login comes back. */
    @Test
    public void logOut() throws Exception {
        AppHost host = settings("j54@example.com");
        // the reminder shows (its "later" alarm)
        new TransactionNotificationServiceTriggerReceiver().onReceive(app, new Intent(TransactionNotificationServiceTriggerReceiver.ACTION_REMINDER_ON_LATER));
        host.step("wait 2");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
        // Before logout the app has dynamic shortcuts.
        assertFalse(app.getSystemService(ShortcutManager.class).getDynamicShortcuts().isEmpty());
        host.step("tap Settings_Item_LogOut");
        String dialog = host.screen();
        // Everything has already synced, so the dialog shows the done text and not the awaiting
        // one.
        assertTrue(dialog, dialog.contains("Settings_Confirmation_LogOut_SyncText_Done") && !dialog.contains("Settings_Confirmation_LogOut_SyncText_Awaiting"));
        host.step("tap dialog_log_out_cmd_yes");
        host.step("wait 2");
        // Confirming logout returns to the login screen.
        assertTrue(host.screen(), host.top() instanceof LoginActivity);
        assertFalse(ApplicationContext.isUserLoggedIn(app));
        BeanContext beanContext = BeanContext.getInstance(app);
        // Local data is wiped, so the user currency list is empty.
        assertTrue(beanContext.getBusinessService().getUserCurrencies().isEmpty());
        beanContext.close();
        // Logout also removes the app's dynamic shortcuts and its posted notifications.
        assertTrue(app.getSystemService(ShortcutManager.class).getDynamicShortcuts().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
