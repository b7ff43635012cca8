/*
 * Checks under Robolectric when each invitation's settings class lets it come back, building every
 * settings object from a SettingMapImpl whose stored JSON is written by hand. The dismissal cases
 * use dismissed to store a last-shown time and a shown count, placing each case just past a whole
 * number of days. The guide and trial cases instead drive the objects through their own calls and
 * read canShow or needShow after each step. Firebase is initialised before every test, so each
 * test can read garbled stored text.
 */
package com.pellalix.budget.businessobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.databaseservices.impl.data.ifaces.SettingMapImpl;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * When the overview's invitations may come back, read from the user settings the app stores for
 * them (share accounts, create plan, budgeting guide, subscription expired, trial started).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InvitationSettingsRulesTest {

    /** As the manifest's FirebaseInitProvider does: garbled settings are logged to Crashlytics. */
    @Before
    public void initFirebase() {
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    /**
     * Only the stored JSON changes between cases, and the category and key stay fixed. The tests
     * pass null, empty, "{}" and unparseable text to cover how an absent or unreadable setting
     * reads.
     */
    private static SettingMapImpl stored(String json) {
        return new SettingMapImpl("AppInvitation", "test", json, null);
    }

    /**
     * Builds the JSON of an invitation dismissed daysAgo days back and shown times times. The
     * extra minute keeps a boundary case strictly past its limit: dismissed(7, 1) stores a time 7
     * days and 1 minute ago, so the week check passes however long the test takes to reach
     * canShow.
     */
    private static String dismissed(long daysAgo, int times) {
        long at = System.currentTimeMillis() - TimeUnits.days(daysAgo) - TimeUnits.minutes(1);
        return "{\"last_shown_time\":" + at + ",\"count_times_shown\":" + times + "}";
    }

    @Test
    public void shareAccountsWaitsAWeekAfterADismissalAndStopsAfterTwo() {
        // Null stored text counts as never shown. 6 and 7 days bracket the week's wait, and a
        // count of 2 blocks even after 30 days, so the count limit holds whatever the wait.
        assertTrue(new ShareAccountsInvitationSettings(stored(null)).canShow());
        assertFalse(new ShareAccountsInvitationSettings(stored(dismissed(6, 1))).canShow());
        assertTrue(new ShareAccountsInvitationSettings(stored(dismissed(7, 1))).canShow());
        assertFalse(new ShareAccountsInvitationSettings(stored(dismissed(30, 2))).canShow());
    }

    @Test
    public void createPlanWaitsThreeDaysAfterADismissalAndStopsAfterTwo() {
        // Empty text reads like null, as never shown, and 2 and 3 days bracket the three-day wait.
        assertTrue(new PlanInvitationSettings(stored("")).canShow());
        assertFalse(new PlanInvitationSettings(stored(dismissed(2, 1))).canShow());
        assertTrue(new PlanInvitationSettings(stored(dismissed(3, 1))).canShow());
        assertFalse(new PlanInvitationSettings(stored(dismissed(30, 2))).canShow());
    }

    @Test
    public void guideStopsOnceClickedOrOpenedFromHelpAndCountsItsProposals() {
        // Nothing is saved here, so getProposeCount and getProposedTime show only the calls made
        // on this object in memory.
        GuideInvitationSettings fresh = new GuideInvitationSettings(stored("{}"), null);
        assertTrue(fresh.canShow());
        assertEquals(0, fresh.getProposeCount());
        fresh.proposed();
        fresh.proposed();
        assertEquals(2, fresh.getProposeCount());
        assertNotNull(fresh.getProposedTime());

        fresh.setClicked();
        assertFalse(fresh.canShow());
        // The stored opened_manually flag alone blocks the invitation, with no click recorded.
        assertFalse(new GuideInvitationSettings(stored("{\"opened_manually\":true}"), null).canShow());
        // Garbled stored text reads as nothing stored.
        assertTrue(new GuideInvitationSettings(stored("{not json"), null).canShow());
    }

    @Test
    public void subscriptionExpiredIsHiddenOnlyOnTheDayItWasDismissed() {
        // Both strings come from the local calendar in the yyyy-MM-dd form the setting stores. The
        // case assumes the day does not change between these lines.
        String today = DateTimeFormat.forPattern("yyyy-MM-dd").print(LocalDate.now());
        String yesterday = DateTimeFormat.forPattern("yyyy-MM-dd").print(LocalDate.now().minusDays(1));
        assertFalse(new SubscriptionExpiredNotificationSettings(stored("{\"last_shown\":\"" + today + "\"}")).canShow());
        assertTrue(new SubscriptionExpiredNotificationSettings(stored("{\"last_shown\":\"" + yesterday + "\"}")).canShow());
    }

    @Test
    public void trialStartedShowsUntilItsButtonIsClicked() {
        // Empty JSON means the button has not been clicked yet.
        TrialNotificationSettings settings = new TrialNotificationSettings(stored("{}"));
        assertTrue(settings.needShow());
        settings.setClicked();
        assertFalse(settings.needShow());
    }
}
