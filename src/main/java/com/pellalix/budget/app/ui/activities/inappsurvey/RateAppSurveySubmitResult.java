/*
 * Carries the server's answer on whether to propose a store rating.
 */
package com.pellalix.budget.app.ui.activities.inappsurvey;

public class RateAppSurveySubmitResult {
    public Boolean proposeGooglePlayRating;
}
