/*
 * Holds the SKU, order id and purchase token reported for an Android in-app purchase; Jackson
 * writes each under the snake_case key named by its annotation.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of the in-app purchase report (purchases/android).
 */
public class IapData extends ModelBase {

    @JsonProperty("sku")
    public String sku;

    @JsonProperty("order_id")
    public String orderId;

    @JsonProperty("purchase_token")
    public String purchaseToken;

    public IapData(String sku, String orderId, String purchaseToken) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }
}
