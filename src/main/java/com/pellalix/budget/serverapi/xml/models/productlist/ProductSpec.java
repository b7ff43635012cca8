/*
 * Base type for the entries of a parsed product list. Each NAME string matches the "type"
 * attribute of an XML item, and the matching TYPE int is stored so that lists can be filtered.
 */
package com.pellalix.budget.serverapi.xml.models.productlist;

public class ProductSpec {

    public static final String NAME_TRIAL_PROMO_CODE = "trial_promo_code";
    public static final String NAME_GOOGLE_PLAY = "google_play";

    public static final int TYPE_TRIAL_PROMO_CODE = 1;
    public static final int TYPE_GOOGLE_PLAY = 2;

    private final int type;

    /**
     * This constructor is package-private, so instances come only from the subclasses in this
     * package.
     */
    ProductSpec(final int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
