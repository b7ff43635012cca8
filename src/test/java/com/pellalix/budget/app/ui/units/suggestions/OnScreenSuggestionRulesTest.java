/*
 * Checks when an on-screen suggestion asks to be shown again. Each suggestion key has its own
 * record in the user settings group "on_screen_suggestion", which holds its last show and last
 * interaction times in milliseconds. Each test logs in a user through MyUserService first and
 * closes the BeanContext afterwards. Time passing is simulated by movedBack, which overwrites a
 * stored time and saves it before the next needShow is asked.
 */
package com.pellalix.budget.app.ui.units.suggestions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.myuser.UserLoginDto;
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap;
import com.pellalix.budget.start.AppRunner;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * When an on-screen suggestion (the saved balloon's) shows again, from what its user settings remember: a show
 * rests it an hour, a dismissal five days, a use or a third dismissal for good. Time passing is written as the
 * remembered times moved back.
 */
@RunWith(AppRunner.class)
public class OnScreenSuggestionRulesTest {

    /**
     * Milliseconds, to match System.currentTimeMillis in movedBack.
     */
    private static final long HOUR = 3_600_000L;
    private static final long DAY = 24 * HOUR;

    private BeanContext beanContext;

    @Before
    public void logIn() throws Exception {
        // A fresh login before each test gives a user that the suggestion settings can be stored
        // for.
        beanContext = BeanContext.getInstance(RuntimeEnvironment.getApplication());
        UserLoginDto login = new UserLoginDto();
        login.id = ID.fromString("1-1-a1-b2");
        login.deviceId = DeviceId.fromString("a1-b2");
        login.token = "token";
        login.firstName = "Ann";
        login.versionTime = DateTime.now();
        beanContext.getDatabaseService().getMyUserService().login(login);
    }

    @After
    public void closeApp() {
        beanContext.close();
    }

    @Test
    public void aShowRestsTheSuggestionAnHourAndADismissalFiveDays() throws Exception {
        // A key never used before is due to be shown.
        assertTrue(suggestion("a").needShow());
        suggestion("a").setShown();
        assertFalse(suggestion("a").needShow());
        // One minute past the hour of rest the suggestion is due again; the extra minute keeps the
        // check clear of the exact limit.
        movedBack("a", "last_show_time", HOUR + 60_000);
        assertTrue(suggestion("a").needShow());

        suggestion("a").setHidden();
        assertFalse(suggestion("a").needShow());
        // Each move sets the time to now minus the given span, not an earlier stored time minus
        // it. So four days and then five days plus a minute are two separate points in time, not a
        // sum of nine.
        movedBack("a", "last_interaction_time", 4 * DAY);
        assertFalse(suggestion("a").needShow());
        movedBack("a", "last_interaction_time", 5 * DAY + 60_000);
        assertTrue(suggestion("a").needShow());
    }

    @Test
    public void aUseOrAThirdDismissalEndsTheSuggestion() throws Exception {
        // After a use, even six days later, the suggestion is not shown.
        suggestion("used").setUsed();
        movedBack("used", "last_interaction_time", 6 * DAY);
        assertFalse(suggestion("used").needShow());

        // Two dismissals still let the suggestion come back after six days. The third dismissal
        // ends it.
        for (int i = 0; i < 2; i++) {
            suggestion("hidden").setHidden();
        }
        movedBack("hidden", "last_interaction_time", 6 * DAY);
        assertTrue(suggestion("hidden").needShow());
        suggestion("hidden").setHidden();
        movedBack("hidden", "last_interaction_time", 6 * DAY);
        assertFalse(suggestion("hidden").needShow());
    }

    /**
     * The settings are fetched from the service on each call, so each check goes through the
     * service instead of reusing an object from an earlier step.
     */
    private OnScreenSuggestionSettings suggestion(String key) {
        return beanContext.getOnScreenSuggestionsService().getOnScreenSuggestionSettings(key);
    }

    private void movedBack(String key, String time, long by) throws Exception {
        // Opens this key's record in the "on_screen_suggestion" settings group, writes the named
        // time as now minus `by`, and saves it so that the next needShow call sees it.
        SettingMap map = beanContext.getDatabaseService().getUserSettingsService().getAsMap("on_screen_suggestion", key);
        map.set(time, System.currentTimeMillis() - by);
        map.save();
    }
}
