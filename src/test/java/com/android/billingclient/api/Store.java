package com.android.billingclient.api;

/**
 * Test code's hand on the billing stand-in's store (its package-private lists): the products it lists
 * with their prices, and, for the one test that needs it, a purchase the user has paid for.
 */
public final class Store {

    private Store() {
    }

    /** The store lists a product: its details answer the app's queries for its sku. */
    public static void list(String sku, String type, String title, String price, long priceMicros) {
        BillingClient.skuDetails.add(new SkuDetails(sku, type, title, "", price, priceMicros));
    }

    /** The user has paid for the product: a purchase flow for it ends with this purchase. */
    public static void paid(String sku, String type) {
        BillingClient.purchases.add(new Purchase(type, sku, "GPA.0001", "token-" + sku,
                Purchase.PurchaseState.PURCHASED, System.currentTimeMillis()));
    }

    /** Back to the stand-in's own answer: nothing listed, nothing paid. */
    public static void clear() {
        BillingClient.skuDetails.clear();
        BillingClient.purchases.clear();
    }
}
