/*
 * Product entry for a trial promo code, which carries no data beyond its type.
 */
package com.pellalix.budget.serverapi.xml.models.productlist;

public class ProductSpecTrialPromoCode extends ProductSpec {

    ProductSpecTrialPromoCode(){
        super(TYPE_TRIAL_PROMO_CODE);
    }

}
