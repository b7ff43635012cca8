/*
 * Request identifying one Google Play subscription by package name, product ID and purchase token.
 */
package com.pellalix.budget.serverapi.model.billing.googleplay;

import com.pellalix.budget.core.json.JSONModel;

public class GetGooglePlaySubscriptionDetailsRequestModel extends JSONModel {

    public String package_name;
    public String product_id;
    public String purchase_token;

}
