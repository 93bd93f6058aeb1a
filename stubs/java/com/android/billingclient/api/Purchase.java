// Stand-in for the Play billing client (not served): a completed purchase.
package com.android.billingclient.api;

public class Purchase {

    private final String sku;
    private final String orderId;
    private final String purchaseToken;

    /**
     * Play billing builds a Purchase from signed JSON instead.
     */
    public Purchase(String sku, String orderId, String purchaseToken) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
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
}
