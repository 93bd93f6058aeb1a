// Stand-in for the Play billing client (not served): told when a purchase is consumed.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(int responseCode, String purchaseToken);
}
