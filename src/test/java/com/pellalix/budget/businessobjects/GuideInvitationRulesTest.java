package com.pellalix.budget.businessobjects;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.budget.databaseservices.impl.data.ifaces.SettingMapImpl;

import org.junit.Test;

/**
 * The "budget in 5 steps" guide invitation: it keeps being offered until the user clicks it or
 * opens the guide from the help screen, and its first-time hint shows once.
 */
public class GuideInvitationRulesTest {

    private static GuideInvitationSettings settings() {
        return new GuideInvitationSettings(new SettingMapImpl("AppInvitation", "BudgetingGuide", "", null), null);
    }

    @Test
    public void invitationStopsOnceClickedOrOnceTheGuideIsOpenedFromHelp() {
        GuideInvitationSettings offered = settings();
        offered.proposed();
        offered.proposed();
        assertTrue(offered.canShow());
        offered.setClicked();
        assertFalse(offered.canShow());

        GuideInvitationSettings openedFromHelp = settings();
        openedFromHelp.openedManually();
        assertFalse(openedFromHelp.canShow());
    }

    @Test
    public void hintIsNeededOnlyTheFirstTime() {
        GuideInvitationSettings settings = settings();
        assertTrue(settings.checkNeedShowSnack());
        assertFalse(settings.checkNeedShowSnack());
    }
}
