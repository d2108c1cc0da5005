// Stand-in for the Play Billing Library's BillingClient: talks to the in-process store
// (BillingServiceStandIn) the way the library talks to the Play Store; reports go to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private final BillingServiceStandIn store;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.listener = listener;
        this.store = new BillingServiceStandIn(context);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(BillingClientStateListener l) {
        System.out.println("[BillingClient] startConnection");
        main.post(() -> l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        System.out.println("[BillingClient] querySkuDetailsAsync " + params.skus + " " + params.type);
        Bundle ask = new Bundle();
        ask.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(params.skus));
        Bundle got = store.getSkuDetails(3, packageName, params.type, ask);
        List<SkuDetails> list = new ArrayList<>();
        try {
            for (String json : got.getStringArrayList("DETAILS_LIST")) {
                list.add(new SkuDetails(json));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> l.onSkuDetailsResponse(new BillingResult(got.getInt("RESPONSE_CODE")), list));
    }

    // The person on the buy screen agrees; the store decides whether it is paid.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails details = params.skuDetails;
        System.out.println("[BillingClient] launchBillingFlow " + details.getSku());
        int code = store.getBuyIntent(3, packageName, details.getSku(), details.json.optString("type"), null)
                .getInt("RESPONSE_CODE");
        List<Purchase> purchases = null;
        if (code == BillingResponseCode.OK) {
            Intent data = BillingServiceStandIn.answerBuyScreen(true);
            code = data.getIntExtra("RESPONSE_CODE", BillingResponseCode.USER_CANCELED);
            if (code == BillingResponseCode.OK) {
                try {
                    purchases = Collections.singletonList(new Purchase(
                            data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE")));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        BillingResult result = new BillingResult(code);
        List<Purchase> done = purchases;
        main.post(() -> listener.onPurchasesUpdated(result, done));
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        Bundle got = store.getPurchases(3, packageName, skuType, null);
        List<String> data = got.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = got.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        List<Purchase> list = new ArrayList<>();
        try {
            for (int i = 0; i < data.size(); i++) {
                list.add(new Purchase(data.get(i), signatures.get(i)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("[BillingClient] queryPurchases " + skuType + " -> " + list.size());
        return new Purchase.PurchasesResult(list);
    }
}
