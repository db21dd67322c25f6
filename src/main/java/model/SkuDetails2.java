/*
 * Holds one store product's details as a database row. The one-argument constructor keeps only the
 * product's raw JSON. prepare() must then be called to parse it into every column field before the
 * row is saved. Room builds rows another way, with the no-argument constructor and the setters.
 * Because originalJson is not stored, objects read back from the database carry none and are not
 * meant for prepare().
 */
package model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing database keeps them: one row per product (sku) in the SkuDetails table. The
 * columns carry the keys of the store's product JSON, which prepare() reads into the fields.
 */
@Entity(tableName = "SkuDetails")
public class SkuDetails2 {

    private String skuDetailsToken;
    /**
     * The key. After prepare() it holds the JSON's productId, or empty text when that is missing,
     * but never null.
     */
    @PrimaryKey
    @NonNull
    private String sku;
    private String packageName;
    private String type;
    private String price;
    @ColumnInfo(name = "price_amount_micros")
    private long priceAmountMicros;
    @ColumnInfo(name = "price_currency_code")
    private String priceCurrencyCode;
    private String subscriptionPeriod;
    private String freeTrialPeriod;
    private long introductoryPriceAmountMicros;
    private String introductoryPricePeriod;
    private String introductoryPrice;
    /**
     * The number of billing periods the introductory price lasts, or 0 when absent.
     */
    private int introductoryPriceCycles;
    private String title;
    private String description;
    @ColumnInfo(name = "original_price")
    private String originalPrice;
    @ColumnInfo(name = "original_price_micros")
    private long originalPriceMicros;
    private String iconUrl;
    /**
     * Not a column: it exists only between construction and prepare().
     */
    @Ignore
    private String originalJson;

    public SkuDetails2() {
    }

    /**
     * Only the raw JSON is taken; all other fields keep their defaults until prepare().
     */
    public SkuDetails2(SkuDetails skuDetails) {
        this.originalJson = skuDetails.getOriginalJson();
    }

    /**
     * Fills the fields from the product JSON given to the constructor. Absent texts become "", so a product with
     * no free trial has an empty freeTrialPeriod.
     */
    public void prepare() {
        JSONObject json;
        try {
            // Malformed JSON is rethrown as an IllegalArgumentException that carries the text and
            // the cause.
            json = new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad product details: " + originalJson, e);
        }
        skuDetailsToken = json.optString("skuDetailsToken");
        // The store's key for this value is productId, not sku.
        sku = json.optString("productId");
        packageName = json.optString("packageName");
        type = json.optString("type");
        price = json.optString("price");
        // Prices are in micros, a millionth of the currency unit, so 1990000 is 1.99. A missing
        // number reads as 0.
        priceAmountMicros = json.optLong("price_amount_micros");
        priceCurrencyCode = json.optString("price_currency_code");
        subscriptionPeriod = json.optString("subscriptionPeriod");
        freeTrialPeriod = json.optString("freeTrialPeriod");
        introductoryPriceAmountMicros = json.optLong("introductoryPriceAmountMicros");
        introductoryPricePeriod = json.optString("introductoryPricePeriod");
        introductoryPrice = json.optString("introductoryPrice");
        // optInt gives 0 when the key is absent, as optLong does above.
        introductoryPriceCycles = json.optInt("introductoryPriceCycles");
        title = json.optString("title");
        description = json.optString("description");
        // Read under the same keys as the column names.
        originalPrice = json.optString("original_price");
        originalPriceMicros = json.optLong("original_price_micros");
        iconUrl = json.optString("iconUrl");
    }

    public String getSkuDetailsToken() {
        return skuDetailsToken;
    }

    public void setSkuDetailsToken(String skuDetailsToken) {
        this.skuDetailsToken = skuDetailsToken;
    }

    /**
     * Room reads and writes each private field through its getter and setter, so each column needs
     * both.
     */
    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * A whole number of micros, e.g. 1990000 for a price of 1.99. Divide by 1000000 to get
     * currency units.
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public void setFreeTrialPeriod(String freeTrialPeriod) {
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public long getIntroductoryPriceAmountMicros() {
        return introductoryPriceAmountMicros;
    }

    public void setIntroductoryPriceAmountMicros(long introductoryPriceAmountMicros) {
        this.introductoryPriceAmountMicros = introductoryPriceAmountMicros;
    }

    public String getIntroductoryPricePeriod() {
        return introductoryPricePeriod;
    }

    public void setIntroductoryPricePeriod(String introductoryPricePeriod) {
        this.introductoryPricePeriod = introductoryPricePeriod;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public void setIntroductoryPrice(String introductoryPrice) {
        this.introductoryPrice = introductoryPrice;
    }

    public int getIntroductoryPriceCycles() {
        return introductoryPriceCycles;
    }

    public void setIntroductoryPriceCycles(int introductoryPriceCycles) {
        this.introductoryPriceCycles = introductoryPriceCycles;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public long getOriginalPriceMicros() {
        return originalPriceMicros;
    }

    public void setOriginalPriceMicros(long originalPriceMicros) {
        this.originalPriceMicros = originalPriceMicros;
    }

    /**
     * Empty text after prepare() when the product JSON has no icon.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
