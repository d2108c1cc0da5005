// Stand-in for the Play Store's in-app billing service v3, run in process: a catalogue, the
// owned purchases and a buy screen that tests answer. Nothing is paid unless setPays(true).
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    private static final Map<String, String> CATALOGUE = new ConcurrentHashMap<>();
    // token -> {sku, type, purchase JSON, signature}
    private static final Map<String, String[]> OWNED = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile boolean pays;
    // {sku, payload, packageName, type}
    private static volatile String[] pending;

    private final Context context;

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    public static void addProduct(String sku, String title, String description, String price, String currency) {
        CATALOGUE.put(sku, json("productId", sku, "type", "inapp", "price", price, "price_currency_code", currency,
                "title", title, "description", description));
    }

    public static void setPays(boolean value) {
        pays = value;
    }

    public static void reset() {
        CATALOGUE.clear();
        OWNED.clear();
        pays = false;
        pending = null;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        int code = apiVersion == 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
        System.out.println("[BillingServiceStandIn] isBillingSupported " + apiVersion + " " + type + " -> " + code);
        return code;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            String json = CATALOGUE.get(sku);
            if (json != null && "inapp".equals(type)) { // the catalogue holds "inapp" products only
                details.add(json);
            }
        }
        System.out.println("[BillingServiceStandIn] getSkuDetails " + skusBundle.getStringArrayList("ITEM_ID_LIST")
                + " -> " + details.size() + " known");
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", 0);
        out.putStringArrayList("DETAILS_LIST", details);
        return out;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle out = new Bundle();
        int code = !CATALOGUE.containsKey(sku) ? 4 : owns(sku) ? 7 : 0;
        System.out.println("[BillingServiceStandIn] getBuyIntent " + sku + " -> " + code);
        out.putInt("RESPONSE_CODE", code);
        if (code == 0) {
            Intent screen = new Intent("com.android.vending.billing.PURCHASE")
                    .putExtra("sku", sku).putExtra("payload", developerPayload);
            out.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            pending = new String[] {sku, developerPayload, packageName, type};
        }
        return out;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (String[] p : OWNED.values()) {
            if (p[1].equals(type)) {
                skus.add(p[0]);
                data.add(p[2]);
                signatures.add(p[3]);
            }
        }
        System.out.println("[BillingServiceStandIn] getPurchases " + type + " -> " + skus);
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", 0);
        out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return out;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        int code = OWNED.remove(purchaseToken) != null ? 0 : 8;
        System.out.println("[BillingServiceStandIn] consumePurchase " + purchaseToken + " -> " + code);
        return code;
    }

    /** The person's answer on the buy screen for the last pending buy. */
    public static Intent answerBuyScreen(boolean ok) {
        String[] buy = pending;
        pending = null;
        Intent data = new Intent();
        if (buy == null || !ok || !pays) {
            System.out.println("[BillingServiceStandIn] answerBuyScreen ok=" + ok + " pays=" + pays + " -> canceled");
            return data.putExtra("RESPONSE_CODE", 1);
        }
        String token = UUID.randomUUID().toString();
        String json = json("orderId", "GPA." + Math.abs(RANDOM.nextLong()), "packageName", buy[2],
                "productId", buy[0], "purchaseTime", System.currentTimeMillis(), "purchaseState", 0,
                "developerPayload", buy[1], "purchaseToken", token);
        byte[] noise = new byte[64];
        RANDOM.nextBytes(noise);
        String signature = Base64.getEncoder().encodeToString(noise);
        OWNED.put(token, new String[] {buy[0], buy[3], json, signature});
        System.out.println("[BillingServiceStandIn] answerBuyScreen ok -> bought " + buy[0]);
        return data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    public static int resultCodeOf(Intent data) {
        return data.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    private static boolean owns(String sku) {
        for (String[] p : OWNED.values()) {
            if (p[0].equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private static String json(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return new JSONObject(map).toString();
    }
}
