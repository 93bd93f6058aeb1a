/*
 * start must run before launchPurchase, because it builds the client with this object as the
 * listener and starts connecting; the setup result is not acted on. The results of a purchase flow
 * arrive in onPurchasesUpdated, which sends each purchase's product, order id and token to the
 * server. Only a successful server answer leads to consumeAsync, so a purchase the server rejected
 * or never received stays unconsumed.
 */
package com.bratelor.meditationchallenge;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bratelor.meditationchallenge.rest.model.IapData;
import com.bratelor.meditationchallenge.rest.model.IapResponse;

import java.util.List;

import app.network.ApiCallback;
import app.network.ApiClient;
import app.network.ApiError;
import app.ui.ResultForwarder;

/**
 * The activity's billing client: buys a challenge's Play product, reports a completed purchase to
 * purchases/android and then consumes it, which refreshes the library (ResultForwarder).
 */
public class ActivityHandler implements PurchasesUpdatedListener {

    public MainActivity activity;

    public BillingClient client;

    public void start(MainActivity activity) {
        this.activity = activity;
        // setListener routes purchase results to onPurchasesUpdated.
        client = BillingClient.newBuilder(activity).setListener(this).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void launchPurchase(String productId) {
        // A one-time in-app product; it can be bought again only after it has been consumed.
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setSku(productId).setType(BillingClient.SkuType.INAPP).build());
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Cancelled or failed flows, and a null list, stop here.
        if (responseCode != BillingClient.BillingResponse.OK || purchases == null)
            return;
        for (Purchase purchase : purchases) {
            // Each purchase is reported on its own, and each callback keeps its own purchase for
            // the consume step.
            ApiClient.api.sendPurchase(new IapData(purchase.getSku(), purchase.getOrderId(), purchase.getPurchaseToken()))
                    .enqueue(new ApiCallback<IapResponse>() {
                        @Override
                        public void onResponse(IapResponse response) {
                            // Consumption waits for the server to accept the purchase.
                            client.consumeAsync(purchase.getPurchaseToken(), new ResultForwarder(ActivityHandler.this));
                        }

                        @Override
                        public void onErrorResponse(ApiError error) {
                        }
                    }.toRetrofitCallback());
        }
    }
}
