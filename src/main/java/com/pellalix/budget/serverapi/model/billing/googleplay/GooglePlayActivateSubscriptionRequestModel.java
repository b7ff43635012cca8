/*
 * Request to activate a Google Play subscription; its fields match the purchase activation request
 * one for one.
 */
package com.pellalix.budget.serverapi.model.billing.googleplay;

import com.pellalix.budget.core.json.JSONModel;

import org.joda.time.DateTime;

public class GooglePlayActivateSubscriptionRequestModel extends JSONModel {

    public String package_name;
    public String google_play_product_id;
    public String purchase_token;

    public String google_play_order_id;
    public DateTime google_play_purchase_time;
}
