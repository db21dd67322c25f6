/*
 * Part of the stand-in for Google Play Billing (not served by any registry): the store behind BillingClient.
 * Products come from stubs/billing-catalogue.txt. The store answers unpaid: it owns nothing and every billing flow
 * ends as cancelled by the user. Only a test may set it to paid (the package-private field below, used by a
 * test-side class in this package); then a billing flow buys the product and the store keeps it as owned.
 */
package com.android.billingclient.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class Store {

    static boolean paid = false;
    static final List<Purchase> owned = new ArrayList<>();
    private static List<JSONObject> catalogue;

    private Store() {
    }

    /** The catalogue entry of a product of the given type, as Play's product JSON, or null. */
    static synchronized JSONObject find(String productId, String type) {
        if (catalogue == null) {
            catalogue = new ArrayList<>();
            try {
                for (String line : Files.readAllLines(new File("stubs/billing-catalogue.txt").toPath(), StandardCharsets.UTF_8)) {
                    String[] f = line.trim().split("\\s+");
                    if (f.length < 5 || f[0].startsWith("#")) continue;
                    JSONObject item = new JSONObject()
                            .put("productId", f[0]).put("type", f[1]).put("title", f[0])
                            .put("price", f[3] + " " + f[2])
                            .put("price_amount_micros", Math.round(Double.parseDouble(f[2]) * 1000000))
                            .put("price_currency_code", f[3]);
                    if (!f[4].equals("-")) item.put("subscriptionPeriod", f[4]);
                    catalogue.add(item);
                }
            } catch (Exception e) {
                Log.w("BillingStandIn", "no catalogue: " + e);
            }
        }
        for (JSONObject item : catalogue)
            if (item.optString("productId").equals(productId) && item.optString("type").equals(type)) return item;
        return null;
    }

    static synchronized Purchase buy(String packageName, String productId, String type) throws JSONException {
        String token = UUID.randomUUID().toString();
        Purchase purchase = new Purchase(new JSONObject()
                .put("orderId", "GPA." + token.substring(0, 8)).put("packageName", packageName)
                .put("productId", productId).put("type", type).put("purchaseTime", System.currentTimeMillis())
                .put("purchaseToken", token).put("purchaseState", Purchase.PurchaseState.PURCHASED)
                .put("acknowledged", false).put("autoRenewing", type.equals(BillingClient.SkuType.SUBS)));
        owned.add(purchase);
        return purchase;
    }

    static synchronized List<Purchase> owned(String type) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : owned) if (p.type().equals(type)) list.add(p);
        return list;
    }

    static synchronized Purchase byToken(String token) {
        for (Purchase p : owned) if (p.getPurchaseToken().equals(token)) return p;
        return null;
    }
}
