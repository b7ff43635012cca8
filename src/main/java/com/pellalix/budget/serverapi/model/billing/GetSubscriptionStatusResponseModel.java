/*
 * Subscription status snapshot: trial and subscription flags, whether access is active, three Joda
 * DateTime moments for access, payment notice and subscription expiry, and the trial days still
 * available.
 */
package com.pellalix.budget.serverapi.model.billing;

import com.pellalix.budget.core.json.JSONModel;

import org.joda.time.DateTime;

public class GetSubscriptionStatusResponseModel extends JSONModel {

    public Boolean is_trial;
    public Boolean is_trial_available;
    public Boolean is_subscription;
    public Boolean is_active;
    public DateTime access_expiration_time;
    public DateTime notify_payment_missing_time;
    public DateTime subscription_expiration_time;
    public Integer trial_days_available;
}
