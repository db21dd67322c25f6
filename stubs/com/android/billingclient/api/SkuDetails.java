/* Part of the stand-in for Google Play Billing (not served by any registry); see BillingClient. */
package com.android.billingclient.api;

import org.json.JSONObject;

/** A product as the catalogue gives it, in the JSON form that Play returns. */
public class SkuDetails {
    private final JSONObject json;

    SkuDetails(JSONObject json) {
        this.json = json;
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getOriginalJson() {
        return json.toString();
    }

    String getType() {
        return json.optString("type");
    }
}
