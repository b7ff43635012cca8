/*
 * Subscription activation outcome: success, validation failure, and the number of bonus days
 * added.
 */
package com.pellalix.budget.serverapi.model.billing.googleplay;

import com.pellalix.budget.core.json.JSONModel;

public class GooglePlayActivateSubscriptionResponseModel extends JSONModel {

    public Boolean success;
    public Boolean purchase_validation_failed;
    public Integer bonus_days_added;
}
