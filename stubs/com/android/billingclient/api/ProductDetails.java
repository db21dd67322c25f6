/* Part of the stand-in for Google Play Billing (not served by any registry); see BillingClient. */
package com.android.billingclient.api;

import org.json.JSONObject;

public class ProductDetails {
    final String productId;
    final String productType;

    ProductDetails(JSONObject json) {
        this.productId = json.optString("productId");
        this.productType = json.optString("type");
    }
}
