package com.pellalix.budget.businessobjects;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.budget.databaseservices.impl.data.ifaces.SettingMapImpl;

import org.junit.Test;

/**
 * What's new after login: a user who already has transactions sees it at once, and nobody sees it
 * again for the version it was last shown on.
 */
public class WhatsNewRulesTest {

    private static WhatsNewSettings settings(String storedJson, boolean hasEnoughTransactions) {
        return new WhatsNewSettings(new SettingMapImpl("WhatsNewSettings", "Android-Budget", storedJson, null), hasEnoughTransactions);
    }

    @Test
    public void shownOnceForEachVersionAndAtOnceToAUserWithTransactions() throws Exception {
        assertTrue(settings("", true).needForceShow("2.0.0"));

        WhatsNewSettings shownBefore = settings("{\"latest_shown_version\":\"2.0.0\"}", false);
        assertFalse(shownBefore.needForceShow("2.0.0"));
        assertTrue(shownBefore.needForceShow("2.1.0"));
    }
}
