package com.android.billingclient.api;

/**
 * Test code's hand on the billing stand-in's store (its package-private purchases): for the one test that
 * needs it, a purchase the user has paid for.
 */
public final class Store {

    private Store() {
    }

    /** The user has paid for the product: a purchase flow for it ends with this purchase. */
    public static void paid(String sku, String type) {
        BillingClient.purchases.add(new Purchase(type, sku, "GPA.0001", "token-" + sku,
                Purchase.PurchaseState.PURCHASED, System.currentTimeMillis()));
    }

    /** Back to the stand-in's own answer: nothing paid. */
    public static void clear() {
        BillingClient.purchases.clear();
    }
}
