/*
 * Maps one Play Billing purchase to a row keyed by product. The two-argument constructor copies
 * the library Purchase's fields plus the product type the caller gives. Room uses the no-argument
 * constructor and each private field's getter and setter to read and write rows.
 */
package model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.android.billingclient.api.Purchase;

/**
 * A purchase as the billing database keeps it: one row per product (sku) in the Purchase table. Rows are written
 * only for purchases in the PURCHASED state.
 */
@Entity(tableName = "Purchase")
public class Purchase2 {

    private String orderId;
    private String packageName;
    /**
     * The key, so a product has at most one row. Room requires it to be non-null.
     */
    @PrimaryKey
    @NonNull
    private String sku;
    private String skuType;
    private long purchaseTime;
    private String purchaseToken;
    /**
     * Holds a Purchase.PurchaseState value. BillingManager treats only PURCHASED as bought.
     */
    private int purchaseState;
    private String developerPayload;
    private boolean acknowledged;
    private boolean autoRenewing;
    private String originalJson;
    private String signature;
    private String obfuscatedAccountId;
    private String obfuscatedProfileId;

    public Purchase2() {
    }

    /**
     * developerPayload, signature and the account and profile ids are not copied and stay null.
     */
    public Purchase2(Purchase purchase, String skuType) {
        this.orderId = purchase.getOrderId();
        this.packageName = purchase.getPackageName();
        // Only the first product is kept, so a purchase of several products is stored under the
        // first. An empty product list throws here.
        this.sku = purchase.getProducts().get(0);
        this.skuType = skuType;
        // Milliseconds since the epoch, as the billing library reports it.
        this.purchaseTime = purchase.getPurchaseTime();
        this.purchaseToken = purchase.getPurchaseToken();
        this.purchaseState = purchase.getPurchaseState();
        // The acknowledged and auto-renewing flags are stored as 0 or 1 in INTEGER columns.
        this.acknowledged = purchase.isAcknowledged();
        this.autoRenewing = purchase.isAutoRenewing();
        this.originalJson = purchase.getOriginalJson();
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The product id that BillingManager passes to getPurchaseBySku.
     */
    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    /**
     * The purchase's raw JSON from the store, kept as given.
     */
    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public void setObfuscatedAccountId(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }

    public void setObfuscatedProfileId(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }
}
