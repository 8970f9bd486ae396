/*
 * Stand-in for Google Play in-app billing, which can't be had here. It launches the store's
 * purchase screen for result, hands the result back, lists owned purchases and consumes them.
 * It answers unpaid (cancelled) unless a test's own call to setPaidForTest sets it paid.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_SKU = "sku";
    public static final String EXTRA_PAYLOAD = "payload";

    /** Whether the store charges: only a test's own call sets it. */
    private static boolean paid = false;

    private final List<Purchase> owned = new ArrayList<>();
    private Purchase pending;
    private int pendingRequestCode = -1;

    public interface PurchaseListener {
        /** purchase is null when the purchase was not paid. */
        void onPurchaseFinished(Purchase purchase);
    }

    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, String payload) {
        pending = new Purchase(sku, payload);
        pendingRequestCode = requestCode;
        if (paid) {
            owned.add(pending); // the store charges on its own screen, whether or not its result comes back
        }
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(EXTRA_SKU, sku).putExtra(EXTRA_PAYLOAD, payload), requestCode);
    }

    /** Returns false when the result is not the purchase screen's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, PurchaseListener listener) {
        if (pending == null || requestCode != pendingRequestCode) {
            return false;
        }
        Purchase purchase = pending;
        pending = null;
        pendingRequestCode = -1;
        listener.onPurchaseFinished(resultCode == Activity.RESULT_OK && owned.contains(purchase) ? purchase : null);
        return true;
    }

    public List<Purchase> queryPurchases() {
        return new ArrayList<>(owned);
    }

    public void consume(Purchase purchase) {
        owned.remove(purchase);
    }
}
