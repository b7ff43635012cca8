/*
 * Trial request that carries a single budget ID.
 */
package com.pellalix.budget.serverapi.model.billing.promo;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

public class RequestTrialRequestModel extends JSONModel{

    public ID budget_id;
}
