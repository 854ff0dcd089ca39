// Stand-in for Play Billing's BillingClient: nothing reaches Google Play. It connects at once, offers
// one in-app product with a price for every requested sku, and answers unpaid: no purchase exists and
// a launched purchase flow ends cancelled. Only a test's own call to recordTestPurchase creates a
// purchase. Listeners are called on the calling thread, before the call returns.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    /** The price every offered product has. */
    private static final String PRICE = "$1.99";

    /** Purchases recorded by tests, shared by every client as the Play account would be. */
    private static final List<Purchase> purchases = new ArrayList<>();
    /** Clients between startConnection and endConnection; they hear of recorded purchases. */
    private static final List<BillingClient> connectedClients = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test hook: records a PURCHASED, not yet acknowledged in-app purchase of the sku, then reports
     * it as OK to the PurchasesUpdatedListener of every connected client. Later queryPurchases calls
     * return it.
     */
    public static Purchase recordTestPurchase(String sku) {
        Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
        purchases.add(purchase);
        List<Purchase> update = new ArrayList<>();
        update.add(purchase);
        for (BillingClient client : new ArrayList<>(connectedClients)) {
            client.purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), update);
        }
        return purchase;
    }

    /**
     * Test hook for a fresh install: forgets every purchase recorded by recordTestPurchase and
     * every client connected so far, so only clients connected afterwards hear of new purchases.
     */
    public static void clearTestPurchases() {
        purchases.clear();
        connectedClients.clear();
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        if (!connectedClients.contains(this)) {
            connectedClients.add(this);
        }
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
        connectedClients.remove(this);
    }

    /**
     * Answers even before startConnection; Play Billing answers SERVICE_DISCONNECTED while not
     * connected.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        if (SkuType.INAPP.equals(params.getSkuType())) {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(PRICE));
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /**
     * The flow starts (written to the Android log under "BillingClient") and the user leaves it:
     * the update listener hears USER_CANCELED, no purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i("BillingClient", "Purchase flow launched for " + activity.getClass().getSimpleName() + "; cancelled");
        purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> owned = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            owned.addAll(purchases);
        }
        return new Purchase.PurchasesResult(owned);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.acknowledge();
                listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
                return;
            }
        }
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED));
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without a listener or enablePendingPurchases, where Play Billing's build()
         * throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
