/*
 * Response with one flag telling whether the trial request succeeded.
 */
package com.pellalix.budget.serverapi.model.billing.promo;

import com.pellalix.budget.core.json.JSONModel;

public class RequestTrialResponseModel extends JSONModel{

    public Boolean is_success;
}
