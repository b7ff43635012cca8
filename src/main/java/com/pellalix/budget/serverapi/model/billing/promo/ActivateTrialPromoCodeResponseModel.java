/*
 * Response with one flag telling whether the promo code activated.
 */
package com.pellalix.budget.serverapi.model.billing.promo;

import com.pellalix.budget.core.json.JSONModel;

public class ActivateTrialPromoCodeResponseModel extends JSONModel{

    public Boolean is_success;
}
