/*
 * Request carrying a promo code to activate a trial.
 */
package com.pellalix.budget.serverapi.model.billing.promo;

import com.pellalix.budget.core.json.JSONModel;

public class ActivateTrialPromoCodeRequestModel extends JSONModel{

    public String promo_code;
}
