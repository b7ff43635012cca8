/*
 * Response wrapping the Google Play subscription details in a single model from the common
 * package.
 */
package com.pellalix.budget.serverapi.model.billing.googleplay;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.model.common.GooglePlaySubscriptionDetailsModel;

public class GetGooglePlaySubscriptionDetailsResponseModel extends JSONModel {

    public GooglePlaySubscriptionDetailsModel subscription_details;
}
