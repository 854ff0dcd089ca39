// Stand-in for Play Billing's PurchasesUpdatedListener: told how a purchase flow ended and of
// purchases recorded by tests.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
