// Stand-in for the billing service: purchases kept in the app's preferences.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import billing.AcknowledgeListener;
import billing.AcknowledgeParams;
import billing.BillingAcknowledger;
import billing.BillingListener;
import billing.BillingQueryListener;
import billing.PurchaseListener;

public class BillingClient {
    private Context app;
    private PurchaseListener purchaseListener;
    private boolean ready;

    public static Builder newBuilder(Context context) {
        Builder builder = new Builder();
        builder.client.app = context.getApplicationContext();
        return builder;
    }

    public static class Builder {
        private final BillingClient client = new BillingClient();

        public Builder setListener(PurchaseListener listener) {
            client.purchaseListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no checks; the Play Billing builder throws if no purchases listener is set
         * or pending purchases were not enabled.
         */
        public BillingClient build() {
            return client;
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingListener listener) {
        ready = !prefs(app).getBoolean("billingUnavailable", false);
        // The listener runs before startConnection returns; the Play Billing client connects
        // asynchronously and reports later.
        listener.onBillingSetupFinished(ready ? ok() : new BillingResult(3, "Billing is unavailable"));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String id = params.details.getSku();
        Log.i("StandIn", "purchase flow launched: " + id);
        if (ids(app, "owned").contains(id)) {
            Log.i("StandIn", "purchase flow answer: paid");
            // The answer reaches the purchases listener before launchBillingFlow returns, with no
            // purchase screen; the Play Billing client shows its own screen and answers later.
            purchaseListener.onPurchasesUpdated(ok(), Collections.singletonList(purchase(id)));
        } else {
            Log.i("StandIn", "purchase flow answer: cancelled, not paid");
            purchaseListener.onPurchasesUpdated(new BillingResult(1, "User cancelled"), null);
        }
        return ok();
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, BillingQueryListener listener) {
        Set<String> unlisted = ids(app, "unlisted");
        List<SkuDetails> details = new ArrayList<>();
        for (String id : params.ids) {
            if (!unlisted.contains(id)) {
                details.add(new SkuDetails(id, "$0.99"));
            }
        }
        listener.onSkuDetailsResponse(ok(), details);
    }

    // Only "inapp" products can be owned here.
    public void queryPurchasesAsync(String type, BillingAcknowledger listener) {
        List<Purchase> purchases = new ArrayList<>();
        if (type.equals("inapp")) {
            for (String id : ids(app, "owned")) {
                purchases.add(purchase(id));
            }
        }
        listener.onQueryPurchasesResponse(ok(), purchases);
    }

    public void acknowledgePurchase(AcknowledgeParams params, AcknowledgeListener listener) {
        String id = params.getPurchaseToken().substring("token:".length());
        add(app, "acknowledged", id);
        Log.i("StandIn", "purchase acknowledged: " + id);
        listener.onAcknowledgePurchaseResponse(ok());
    }

    // Test hooks and accessor (the game calls none of them).
    public static void setUnavailable(Context context, boolean unavailable) {
        prefs(context).edit().putBoolean("billingUnavailable", unavailable).apply();
    }

    public static void addOwned(Context context, String productId) {
        add(context, "owned", productId);
    }

    public static void unlist(Context context, String productId) {
        add(context, "unlisted", productId);
    }

    public static boolean isAcknowledged(Context context, String productId) {
        return ids(context, "acknowledged").contains(productId);
    }

    private Purchase purchase(String id) {
        return new Purchase(id, isAcknowledged(app, id));
    }

    private static BillingResult ok() {
        return new BillingResult(0, "");
    }

    private static Set<String> ids(Context context, String key) {
        return new HashSet<>(prefs(context).getStringSet(key, new HashSet<>()));
    }

    private static void add(Context context, String key, String id) {
        Set<String> ids = ids(context, key);
        ids.add(id);
        prefs(context).edit().putStringSet(key, ids).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("stand-ins", Context.MODE_PRIVATE);
    }
}
