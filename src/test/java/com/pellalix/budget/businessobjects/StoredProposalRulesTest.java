/*
 * Drives stored proposal states through BusinessService against the database that AppRunner
 * starts. After every save the test fetches a new settings object from the service, so each check
 * reads the state back from storage and not from the object in memory. A BeanContext is opened
 * before each test and closed after it; the what's-new test logs in first through the database
 * login step. The rate and survey cases walk their counts up to the limit: two "later" proposals
 * still allow the rate invitation, a third ends it, and a second survey deferral stops further
 * checks.
 */
package com.pellalix.budget.businessobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.myuser.UserLoginDto;
import com.pellalix.budget.start.AppRunner;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The states the what's-new screen, the rate buttons ("rate" = clicked, "later" = proposed) and
 * the in-app survey store in the user settings, read back through the app's business service with
 * the limits its global settings give when the server sent none.
 */
@RunWith(AppRunner.class)
public class StoredProposalRulesTest {

    private BeanContext beanContext;
    private BusinessService businessService;

    @Before
    public void openApp() {
        // closeApp closes this context after every test.
        beanContext = BeanContext.getInstance(RuntimeEnvironment.getApplication());
        businessService = beanContext.getBusinessService();
    }

    // the user settings belong to a logged-in user: the database step of the login
    private void logIn() throws Exception {
        // Only these fields are filled, and the ID and DeviceId strings must parse through
        // fromString.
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
    public void whatsNewIsSkippedOnTheFirstCheckOfANewUserAndShownOncePerVersion() throws Exception {
        logIn();
        // The first check of a new user returns false, and asking again for the same version stays
        // false. A later version is then offered until setShownOnVersion records it.
        assertFalse(businessService.getWhatsNewSettings().needForceShow("2.0.0"));
        assertFalse(businessService.getWhatsNewSettings().needForceShow("2.0.0"));

        assertTrue(businessService.getWhatsNewSettings().needForceShow("2.1.0"));
        businessService.getWhatsNewSettings().setShownOnVersion("2.1.0");
        assertFalse(businessService.getWhatsNewSettings().needForceShow("2.1.0"));
    }

    @Test
    public void rateInvitationEndsWhenClickedOrOnceProposedAsOftenAsTheLimitAllows() throws Exception {
        // Each pass fetches a new object, marks one proposal and saves it, so the count builds up
        // in storage. After two passes the invitation may still show; after the third the limit
        // ends it.
        for (int i = 0; i < 2; i++) {
            RateGooglePlayProposalSettings later = businessService.getRateGooglePlayProposalSettings();
            later.proposed();
            later.save();
        }
        assertTrue(businessService.getRateGooglePlayProposalSettings().canShow());
        RateGooglePlayProposalSettings later = businessService.getRateGooglePlayProposalSettings();
        later.proposed();
        later.save();
        assertFalse(businessService.getRateGooglePlayProposalSettings().canShow());
    }

    @Test
    public void rateInvitationEndsAtOnceWhenRated() throws Exception {
        // A click ends the invitation on its first save, with no proposal counted.
        RateGooglePlayProposalSettings rated = businessService.getRateGooglePlayProposalSettings();
        rated.setClicked();
        rated.save();
        assertFalse(businessService.getRateGooglePlayProposalSettings().canShow());
    }

    @Test
    public void surveyIsCheckedUntilSentOrDeferredPastTheLimitAndAFlaggedOneIsNotCheckedAgain() throws Exception {
        // A fresh survey setting needs a check. Once it is flagged to show, it is shown and not
        // checked again.
        InAppSurveyUserSettings survey = businessService.getInAppSurveyUserSettings();
        assertTrue(survey.needCheck());
        survey.setNeedShow();
        survey.save();
        survey = businessService.getInAppSurveyUserSettings();
        assertTrue(survey.isNeedShow());
        assertFalse(survey.needCheck());

        // Deferring clears the show flag and counts one deferral, so checking resumes.
        survey.defer();
        survey.save();
        survey = businessService.getInAppSurveyUserSettings();
        assertFalse(survey.isNeedShow());
        assertEquals(1, survey.getDeferCount());
        assertTrue(survey.needCheck());
        // The second deferral is saved together with a new show flag. It leaves the survey neither
        // shown nor checked, so the deferral limit outweighs the flag.
        survey.defer();
        survey.setNeedShow();
        survey.save();
        survey = businessService.getInAppSurveyUserSettings();
        assertFalse(survey.isNeedShow());
        assertFalse(survey.needCheck());

        // Submitting also ends checking; the show flag is cleared first.
        survey.resetNeedShow();
        survey.setSubmitted();
        survey.save();
        assertFalse(businessService.getInAppSurveyUserSettings().needCheck());
    }
}
