package com.fennotro.iaplibrary;

import java.util.List;

import model.Purchase2;
import model.SkuDetails2;

/**
 * What the premium screen asks of billing: buying, restoring and the stored purchases and product details.
 */
public interface BillingRepository {

    List<Purchase2> getPurchases();

    void updateOrderId(String sku, String skuType);

    boolean isPurchased(String sku);

    List<SkuDetails2> getSkuDetails();

    void startPurchase(String oldSku, String sku, String oldPurchaseToken);

    void addListener(PurchaseListener listener);

    void consumePurchase(String skuType);

    void querySkuDetails(List<String> skuList, String skuType);

    void acknowledgePurchase(String token);

    void onDestroy();

    /**
     * Told of a completed (acknowledged) purchase and of a billing flow that could not start.
     */
    interface PurchaseListener {
        void onPurchaseUpdated(Purchase2 purchase);

        void onError(String message);
    }
}
