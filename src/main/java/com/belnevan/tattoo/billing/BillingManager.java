/*
 * Wraps the Play Billing client as a process-wide singleton for one in-app product. init builds
 * the client and starts connecting. A successful setup caches the product's price and sets the
 * purchased flag from purchases already acknowledged. purchase() looks up the product and launches
 * the purchase flow, and onPurchasesUpdated marks the product bought, acknowledges it and notifies
 * the listener. getInstance returns null until init has run, and after dispose every later
 * purchase call only shows the error toast.
 */
package com.belnevan.tattoo.billing;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Set once by init and never cleared, not even by dispose, so a later init call cannot build a
     * new client.
     */
    private static BillingManager instance;
    private BillingClient billingClient;
    private Listener listener;
    /**
     * Only ever assigned true, in onBillingSetupFinished or onPurchasesUpdated, so once set it
     * stays set for the life of the instance.
     */
    private boolean purchased;
    /**
     * Filled from the product details once the query started in onBillingSetupFinished succeeds;
     * until then getPrice returns this initial value.
     */
    private String price = "";

    private class BillingException extends Exception {
        BillingException(String message) {
            super(message);
        }
    }

    public interface Listener {
        void onPurchased();
    }

    /**
     * The connection starts right away; its outcome arrives asynchronously in
     * onBillingSetupFinished, and this object also receives purchase updates because it is the
     * client's listener.
     */
    private BillingManager(Context context) {
        BillingClient.Builder builder = BillingClient.newBuilder(context.getApplicationContext());
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        billingClient.startConnection(this);
    }

    /**
     * A second call is ignored, so the client stays bound to the application context from the
     * first call.
     */
    public static void init(Context context) {
        if (instance != null) {
            return;
        }
        instance = new BillingManager(context.getApplicationContext());
    }

    private void showError(Context context) {
        Toast.makeText(context.getApplicationContext(), "Billing error.\nImpossible to make a payment.\nPlease, try again later.", Toast.LENGTH_SHORT).show();
    }

    public static BillingManager getInstance() {
        return instance;
    }

    @Override
    public void onBillingServiceDisconnected() {
        if(billingClient != null)
            billingClient.startConnection(this);
    }


    public void purchase(Activity activity) {
        // With no client, or when its isReady() check fails, the user sees a toast and the failure is
        // reported. No flow starts.
        if (billingClient == null || !billingClient.isReady()) {
            showError(activity.getApplicationContext());
            Timber.w(new BillingException("BillingManager is unavailable on purchase request"));
            return;
        }
        // The callback ignores the result code and launches the flow for the first returned
        // detail; a null or empty list means nothing happens and the user gets no message.
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType("inapp").setSkusList(Collections.singletonList("com.belnevan.tattoo.ui.purchase.main_purchase")).build(), (result, list) -> {
            if (list != null && !list.isEmpty()) {
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build());
            }
        });
    }

    @Override
    public void onBillingSetupFinished(BillingResult responseCode) {
        // 0 is the library's OK code; only -1, the service-disconnected code, triggers a retry.
        // Any other failure leaves the client unready, so purchase() then shows the error toast.
        if (responseCode.getResponseCode() != 0) {
            Timber.w(new BillingException("Billing connection error. code = " + responseCode.getResponseCode()));
            if (responseCode.getResponseCode() == -1) {
                billingClient.startConnection(this);
            }
            return;
        }
        // Asks for details of the single product only to cache its display price.
        List<String> skuList = new ArrayList<>(Collections.singletonList("com.belnevan.tattoo.ui.purchase.main_purchase"));
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(skuDetailsParams.build(), (result, skuDetails) -> {
            if (result.getResponseCode() == 0 && skuDetails != null && !skuDetails.isEmpty()) {
                SkuDetails skuDetail = skuDetails.get(0);
                price = skuDetail.getPrice();
            }
        });
        // Read right after the SKU query is started, without waiting for it. Only entries where
        // isAcknowledged() holds count as bought.
        final List<Purchase> purchases = billingClient.queryPurchases("inapp").getPurchasesList();
        if (purchases == null) return;
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals("com.belnevan.tattoo.ui.purchase.main_purchase") && purchase.isAcknowledged()) {
                purchased = true;
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancellations and errors arrive with a non-zero code and are dropped without notifying
        // the listener.
        if (purchases == null || billingResult.getResponseCode() != 0) return;
        for (Purchase purchase : purchases) {
            // A purchase that is still pending does not match here, so the listener waits for a
            // later update in which its state is PURCHASED.
            if (purchase.getSku().equals("com.belnevan.tattoo.ui.purchase.main_purchase") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                purchased = true;
                // When isAcknowledged() is false the purchase is acknowledged. The result of that call is
                // ignored.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams.Builder parametrs = AcknowledgePurchaseParams.newBuilder();
                    parametrs.setPurchaseToken(purchase.getPurchaseToken());

                    billingClient.acknowledgePurchase(parametrs.build(), result -> {
                        //do nothing
                    });
                }
                // The listener is used without a null check, so setListener must be called before
                // a purchase can complete; the return stops after the first matching purchase.
                listener.onPurchased();
                return;
            }
        }
    }

    public void setListener(Listener listener) {this.listener = listener;}

    /**
     * After this the reconnect in onBillingServiceDisconnected stops and purchase() takes its
     * unavailable branch; calling dispose twice would hit a null client.
     */
    public void dispose() {
        billingClient.endConnection();
        billingClient = null;
    }

    public String getPrice() {
        return price;
    }

    public boolean isPurchased() {
        return purchased;
    }
}
