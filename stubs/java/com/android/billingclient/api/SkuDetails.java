// Stand-in for Play Billing's SkuDetails: a product offered by the stand-in BillingClient.
package com.android.billingclient.api;

public final class SkuDetails {

    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
