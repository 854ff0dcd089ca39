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

import i.a.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Single shared instance. purchased becomes true when main_purchase is found at setup or reported
 * as PURCHASED in an update.
 */
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {

    private static BillingManager instance;
    private BillingClient billingClient;
    private Listener listener;
    private boolean purchased;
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
     * Connection starts immediately, and its result arrives in onBillingSetupFinished.
     */
    private BillingManager(Context context) {
        BillingClient.Builder builder = BillingClient.newBuilder(context.getApplicationContext());
        builder.b();
        builder.setListener(this);
        billingClient = builder.a();
        billingClient.startConnection(this);
    }

    /**
     * Repeat calls are ignored. getInstance returns null until this runs.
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
        // Reconnects on every drop unless dispose has cleared the client.
        if(billingClient != null)
            billingClient.startConnection(this);
    }


    public void purchase(Activity activity) {
        // With no client, or when its b() check fails, the user sees a toast and the failure is
        // reported. No flow starts.
        if (billingClient == null || !billingClient.b()) {
            showError(activity.getApplicationContext());
            a_2.b(new BillingException("BillingManager is unavailable on purchase request"));
            return;
        }
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType("inapp").setSkusList(Collections.singletonList("com.belnevan.tattoo.ui.purchase.main_purchase")).build(), (result, list) -> {
            // A null or empty SKU list ends silently, without an error toast.
            if (list != null && !list.isEmpty()) {
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build());
            }
        });
    }

    @Override
    public void onBillingSetupFinished(BillingResult responseCode) {
        if (responseCode.a() != 0) {
            a_2.b(new BillingException("Billing connection error. code = " + responseCode.a()));
            // -1 is SERVICE_DISCONNECTED, the only code retried. Other failures are logged once
            // and left.
            if (responseCode.a() == -1) {
                billingClient.startConnection(this);
            }
            return;
        }
        List<String> skuList = new ArrayList<>(Collections.singletonList("com.belnevan.tattoo.ui.purchase.main_purchase"));
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(skuList).setType("inapp");
        // price fills in asynchronously, so getPrice returns "" until then.
        billingClient.querySkuDetailsAsync(skuDetailsParams.build(), (result, skuDetails) -> {
            if (result.a() == 0 && skuDetails != null && !skuDetails.isEmpty()) {
                SkuDetails skuDetail = skuDetails.get(0);
                price = skuDetail.a();
            }
        });
        // Read right after the SKU query is started, without waiting for it. Only entries where
        // f() holds count as bought.
        final List<Purchase> purchases = billingClient.a("inapp").a();
        if (purchases == null) return;
        for (Purchase purchase : purchases) {
            if (purchase.e().equals("com.belnevan.tattoo.ui.purchase.main_purchase") && purchase.f()) {
                purchased = true;
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Failed or cancelled results are dropped without notifying the listener.
        if (purchases == null || billingResult.a() != 0) return;
        for (Purchase purchase : purchases) {
            if (purchase.e().equals("com.belnevan.tattoo.ui.purchase.main_purchase") && purchase.b() == Purchase.PurchaseState.PURCHASED) {
                purchased = true;
                // When f() is false the purchase is acknowledged. The result of that call is
                // ignored.
                if (!purchase.f()) {
                    AcknowledgePurchaseParams.Builder parametrs = AcknowledgePurchaseParams.newBuilder();
                    parametrs.a(purchase.c());

                    billingClient.acknowledgePurchase(parametrs.build(), result -> {
                        //do nothing
                    });
                }
                // setListener must have been called before a purchase completes, or this throws
                // NullPointerException.
                listener.onPurchased();
                return;
            }
        }
    }

    public void setListener(Listener listener) {this.listener = listener;}

    /**
     * Call once. A second call dereferences the null client.
     */
    public void dispose() {
        billingClient.a();
        billingClient = null;
    }

    public String getPrice() {
        return price;
    }

    public boolean isPurchased() {
        return purchased;
    }
}
