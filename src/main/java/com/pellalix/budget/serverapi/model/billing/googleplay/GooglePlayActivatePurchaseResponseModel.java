/*
 * Outcome of activating a purchase: a success flag, flags giving the failure reason, the access
 * extension in milliseconds and any bonus days granted.
 */
package com.pellalix.budget.serverapi.model.billing.googleplay;

import com.pellalix.budget.core.json.JSONModel;

public class GooglePlayActivatePurchaseResponseModel extends JSONModel {

    public Boolean success;
    public Boolean purchase_validation_failed;
    public Boolean already_activated;
    public Long extension_time_millis;
    public Integer bonus_days_added;
    public Boolean owned_by_another_user;
}
