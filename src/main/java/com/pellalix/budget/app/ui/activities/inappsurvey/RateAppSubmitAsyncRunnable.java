/*
 * Sends a finished in-app survey to the server as a background task and reports whether the server
 * asks for a store rating. execute builds a save-survey request with a fixed type, one item per
 * rating and an optional trimmed comment. It posts the request through the bean context's server
 * API and copies the response flag into a result object. Any exception from the call propagates
 * out of execute.
 */
package com.pellalix.budget.app.ui.activities.inappsurvey;

import com.pellalix.budget.app.framework.async.AsyncRunnable;
import com.pellalix.budget.app.utils.TextUtils;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.serverapi.model.useraccount.SaveUserSurveyRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.SaveUserSurveyResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.SurveyItemModel;

public class RateAppSubmitAsyncRunnable implements AsyncRunnable<InAppSurvey, RateAppSurveySubmitResult> {
    @Override
    public RateAppSurveySubmitResult execute(BeanContext beanContext, InAppSurvey param) throws Exception {
        final SaveUserSurveyRequestModel request = new SaveUserSurveyRequestModel();
        request.type = "Android in-app survey";
        request.survey_items = new JSONList<>();
        // String.valueOf on an unset Integer produces the text "null", so an unset rating is sent
        // as that text.
        request.survey_items.add(createItem("Design", String.valueOf(param.design)));
        request.survey_items.add(createItem("Comfort", String.valueOf(param.comfort)));
        request.survey_items.add(createItem("Functions", String.valueOf(param.functions)));
        // A comment is added only when it is not empty; for example, " Great app " is sent as
        // "Great app".
        if (TextUtils.isNotEmpty(param.comments)) {
            request.survey_items.add(createItem("Comments", param.comments.trim()));
        }

        final SaveUserSurveyResponseModel response = beanContext.getServerApi().saveUserSurvey(request);

        final RateAppSurveySubmitResult result = new RateAppSurveySubmitResult();
        result.proposeGooglePlayRating = response.ask_store_rating;
        return result;
    }

    private SurveyItemModel createItem(final String name, final String value) {
        final SurveyItemModel item = new SurveyItemModel();
        item.name = name;
        item.value = value;
        return item;
    }
}
