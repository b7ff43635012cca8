// Stand-in for Play Billing's Purchase (see BillingClient). The main code never creates one; only
// tests in this package do, to fill the store.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    public static final class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }

    final String skuType;
    private final String sku;
    private final String orderId;
    private final String purchaseToken;
    private final int purchaseState;
    private final long purchaseTime;

    /**
     * Takes the fields directly here, whereas Play Billing's public Purchase is built from a JSON
     * purchase string and a signature.
     */
    Purchase(String skuType, String sku, String orderId, String purchaseToken, int purchaseState, long purchaseTime) {
        this.skuType = skuType;
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    /** Epoch milliseconds. */
    public long getPurchaseTime() {
        return purchaseTime;
    }
}
