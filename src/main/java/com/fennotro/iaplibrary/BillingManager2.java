/*
 * Wraps the Google Play billing client in a single shared instance that is created through its
 * Builder and mirrors store state into the purchase and SKU-details DAOs obtained from
 * BillingManager.getInstance. Building the instance connects the client. Once setup succeeds it
 * stores SKU details for the configured lists, reconciles the store's owned purchases of both
 * types with the stored rows, and acknowledges stored purchases that are not yet acknowledged. New
 * purchases arrive through purchasesListener, are stored, and are acknowledged. A successful
 * acknowledgement updates the row and passes it to the listener. The context and the listener are
 * held only weakly, so every path checks them before touching storage; onDestroy ends the
 * connection and drops the shared instance.
 */
package com.fennotro.iaplibrary;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

import com.fennotro.iaplibrary.dao.PurchaseDao;
import com.fennotro.iaplibrary.dao.SkuDetailsDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Only Builder.build creates instances, and Builder.instance keeps one per process until onDestroy
 * clears it.
 */
public class BillingManager2 implements BillingRepository {

    /**
     * Assigned only in connectBillingClient, and only when the context is still reachable at
     * construction; the public methods call isReady() on it, so they depend on that assignment
     * having happened.
     */
    private BillingClient billingClient;
    private PurchasesUpdatedListener purchasesListener;
    /**
     * Held weakly so this long-lived singleton does not keep an Activity alive; build() on an
     * existing instance swaps in the new builder's context.
     */
    private WeakReference<Context> contextRef = null;
    /**
     * Null means no SKU details query for in-app products at connection time.
     */
    private List<String> inAppSkus = null;
    /**
     * Null means no SKU details query for subscriptions at connection time.
     */
    private List<String> subsSkus = null;
    /**
     * Stays null when no listener was given; addListener replaces it.
     */
    private WeakReference<BillingRepository.PurchaseListener> listenerRef = null;

    /**
     * Throws RuntimeException before any other work when the builder has no context; listener and
     * SKU lists are copied only when non-null.
     */
    private BillingManager2(Builder builder) {
        if (builder.context == null)
            throw new RuntimeException("Context can not be null.");
        else
            contextRef = new WeakReference<>(builder.context);

        if(builder.listener != null)
            listenerRef = new WeakReference<>(builder.listener);
        if(builder.inAppSkus != null)
            inAppSkus = builder.inAppSkus;
        if(builder.subsSkus != null)
            subsSkus = builder.subsSkus;

        // Must exist before connectBillingClient runs, because the client builder registers it as
        // the purchases listener.
        this.purchasesListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                // Any non-OK result, such as USER_CANCELED, is dropped here without reaching the
                // listener, and so is everything once the context has been collected.
                if (responseCode == BillingResponseCode.OK && contextRef.get() != null) {
                    if(purchases != null && purchases.size() > 0) {
                        for (Purchase purchase : purchases) {
                            // Pending and other non-PURCHASED states are neither stored nor
                            // acknowledged here.
                            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                                continue;
                            BillingManager billingManager = BillingManager.getInstance(contextRef.get());
                            SkuDetailsDao skuDetailsDao = billingManager.getSkuDetailsDao();
                            // The stored type comes from the SKU-details DAO keyed by the
                            // purchase's first product ID, so a multi-product purchase is recorded
                            // under its first product only.
                            model.Purchase2 purchase2 = new model.Purchase2(purchase, skuDetailsDao.getSkuType((String) purchase.getProducts().get(0)));
                            billingManager.getPurchaseDao().insertOrReplace(purchase2);
                            billingManager.clearCache();

                            // The row is stored first with the store's acknowledged flag;
                            // acknowledgePurchase2's callback later flips it and notifies the
                            // listener.
                            if (!purchase.isAcknowledged())
                                acknowledgePurchase2(purchase.getPurchaseToken());
                        }
                    }
                }
            }
        };

        connectBillingClient();
    }

    /**
     * Runs after each successful setup and retries acknowledgement for every stored purchase whose
     * flag is still false, for example one whose earlier acknowledgement failed or ran while the
     * client was not ready.
     */
    private void acknowledgePendingPurchases() {

        if(contextRef.get() != null) {

            List<model.Purchase2> purchases = BillingManager.getInstance(contextRef.get()).getPurchaseDao().getAllPurchases();
            if(purchases != null && purchases.size() > 0) {
                for (model.Purchase2 purchase: purchases) {
                    if (!purchase.isAcknowledged())
                        acknowledgePurchase2(purchase.getPurchaseToken());
                }
            }
        }
        else {
            Log.d("IAP Demo", "contextWeakReference is null.");
        }
    }

    /**
     * On an OK response it marks the row for this token acknowledged, reads it back, and hands
     * that row to the listener, so the listener only hears about acknowledged purchases. When the
     * client is not ready it only logs, and the next successful connection retries it through
     * acknowledgePendingPurchases.
     */
    private void acknowledgePurchase2(final String token) {
        if (billingClient.isReady()) {
            AcknowledgePurchaseParams acknowledgeParams =
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();

            billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    Log.d("IAP Demo", "onAcknowledgePurchaseResponse");

                    if (billingResult.getResponseCode() == BillingResponseCode.OK && contextRef.get() != null) {
                        PurchaseDao purchaseDao = BillingManager.getInstance(contextRef.get()).getPurchaseDao();
                        purchaseDao.updateAcknowledged(token, true);
                        model.Purchase2 updatedPurchase = purchaseDao.getPurchaseByToken(token);
                        if(listenerRef != null && listenerRef.get() != null)
                            listenerRef.get().onPurchaseUpdated(updatedPurchase);
                    }
                }
            });
        } else {
            Log.d("IAP Demo", "BillingClient is not ready.");
        }
    }

    /**
     * Maps a billing response code to a localized message from the library's string resources; for
     * example, USER_CANCELED yields R.string.user_canceled, while OK and any unlisted code fall
     * through to R.string.unknown_error.
     */
    private String getBillingResponseMessage(Resources resources, int responseCode){
        int resId;
        switch (responseCode) {
            case BillingResponseCode.BILLING_UNAVAILABLE:
                resId = R.string.billing_unavailable;
                break;
            case BillingResponseCode.ERROR:
                resId = R.string.error;
                break;
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                resId = R.string.item_already_owned;
                break;
            case BillingResponseCode.ITEM_NOT_OWNED:
                resId = R.string.item_not_owned;
                break;
            case BillingResponseCode.SERVICE_UNAVAILABLE:
                resId = R.string.service_unavailable;
                break;
            case BillingResponseCode.DEVELOPER_ERROR:
                resId = R.string.dev_error;
                break;
            case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                resId = R.string.feature_not_supported;
                break;
            case BillingResponseCode.SERVICE_DISCONNECTED:
                resId = R.string.service_disconnected;
                break;
            case BillingResponseCode.SERVICE_TIMEOUT:
                resId = R.string.service_timeout;
                break;
            case BillingResponseCode.USER_CANCELED:
                resId = R.string.user_canceled;
                break;
            default:
                resId = R.string.unknown_error;
        }

        return resources.getString(resId);
    }

    /**
     * Builds the client with pending purchases enabled and starts the connection; it does nothing
     * when the context is already gone.
     */
    private void connectBillingClient() {
        if(contextRef.get() != null) {
            billingClient = BillingClient.newBuilder(contextRef.get())
                    .setListener(purchasesListener)
                    .enablePendingPurchases()
                    .build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    // The steps are asynchronous apart from the acknowledgement loop, which works
                    // on the rows stored at this moment, before the reconciliation queries just
                    // started have returned.
                    if (responseCode == BillingResponseCode.OK) {
                        if (inAppSkus != null)
                            querySkuDetails(inAppSkus, BillingClient.SkuType.INAPP);
                        if (subsSkus != null)
                            querySkuDetails(subsSkus, BillingClient.SkuType.SUBS);
                        consumePurchase(BillingClient.SkuType.INAPP);
                        consumePurchase(BillingClient.SkuType.SUBS);
                        acknowledgePendingPurchases();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnect is only logged and no reconnection is attempted, so later calls
                    // find isReady() false and just log.
                    Log.d("IAP Demo", "onBillingServiceDisconnected");
                }
            });
        }
    }

    /**
     * Entry point: chain the optional setters, then call build() or init() to get the shared
     * instance.
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    public  List<model.Purchase2> getPurchases() {

        // Returns the DAO's stored list, or null when the context has been collected.
        if(contextRef.get() != null) {

            BillingManager billingManager = BillingManager.getInstance(contextRef.get());
            PurchaseDao purchaseDao = billingManager.getPurchaseDao();
            List<model.Purchase2> purchases = purchaseDao.getAllPurchases();
            // Calls size() on the DAO result, so this path expects the DAO to return a list rather
            // than null.
            Log.d("IAP Demo", "No of Purchases in DB: " + purchases.size());

            return purchases;
        }
        else {
            Log.d("IAP Demo", "contextWeakReference is null.");
            return null;
        }
    }

    @Override
    public void updateOrderId(final String sku, String skuType) {

        // Fetches details for just this SKU, then launches the billing flow for the entry whose ID
        // matches; the outcome of the purchase arrives later through purchasesListener.
        if (billingClient.isReady()) {
            List<String> skuList = new ArrayList<>();
            skuList.add(sku);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(skuType);
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult,
                                                 List<SkuDetails> skuDetailsList) {
                    Log.d("IAP Demo", "onSkuDetailsResponse");

                    if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            if (skuDetails.getSku().equals(sku) && contextRef.get() != null) {
                                // updateOrder Id is same as Purchase flow
                                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .build();
                                // The cast requires the context given to the builder to be an
                                // Activity; any other Context throws ClassCastException here.
                                int purchaseFlowResponseCode = billingClient.launchBillingFlow((Activity) contextRef.get(), purchaseParams).getResponseCode();
                                Log.d("IAP Demo", "purchaseFlowResponseCode: " + purchaseFlowResponseCode);
                                // Only a failure to launch is reported, as a localized message
                                // through the listener's onError.
                                if( purchaseFlowResponseCode != BillingResponseCode.OK) {
                                    String error = getBillingResponseMessage(contextRef.get().getResources(), purchaseFlowResponseCode);
                                    if(listenerRef != null && listenerRef.get() != null)
                                        listenerRef.get().onError(error);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            Log.d("IAP Demo", "BillingClient is not ready.");
        }
    }

    @Override
    public boolean isPurchased(String sku) {
        if (contextRef.get() != null) {
            BillingManager billingManager = BillingManager.getInstance(contextRef.get());
            return billingManager.isPurchased(sku);
        }
        else {
            Log.d("IAP Demo", "contextWeakReference is null.");
            return false;
        }
    }

    @Override
    public  List<model.SkuDetails2> getSkuDetails() {

        if(contextRef.get() != null) {
            BillingManager billingManager = BillingManager.getInstance(contextRef.get());
            SkuDetailsDao skuDetailsDao = billingManager.getSkuDetailsDao();
            List<model.SkuDetails2> skuDetails = skuDetailsDao.getAllSkuDetails();
            Log.d("IAP Demo", "No of SkuDetails in DB: " + skuDetails.size());
        }
        else {
            Log.d("IAP Demo", "contextWeakReference is null.");
        }

        return null;
    }

    @Override
    public void startPurchase(String oldSku, final String sku, String oldPurchaseToken) {

        // Queries product details and launches the billing flow with the first returned product;
        // the launch code is only logged, and any purchase comes back through purchasesListener.
        if (billingClient.isReady()) {

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                    ImmutableList.of(
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId(oldSku)
                                                    .setProductType(oldPurchaseToken)
                                                    .build()
                                    )
                            ).build();

            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult,
                                                      List<ProductDetails> productDetailsList) {
                    ImmutableList productDetailsParamsList =
                            ImmutableList.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetailsList.get(0))
                                            .setOfferToken("")
                                            .build()
                            );

                    BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();
                    // Uses the same Activity cast as updateOrderId.
                    int purchaseFlowResponseCode = billingClient.launchBillingFlow((Activity) contextRef.get(), purchaseParams).getResponseCode();
                    Log.d("IAP Demo", "purchaseFlowResponseCode: " + purchaseFlowResponseCode);
                }
            });
        } else {
            Log.d("IAP Demo", "BillingClient is not ready.");
        }
    }

    @Override
    public void addListener(BillingRepository.PurchaseListener listener) {
        // The listener is held weakly, so the caller must keep its own strong reference or
        // callbacks silently stop.
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void consumePurchase(String skuType) {

        if (billingClient.isReady() && contextRef.get() != null) {

            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(skuType).build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List purchases1) {
                    if(billingResult.getResponseCode() == BillingResponseCode.OK) {
                        BillingManager billingManager = BillingManager.getInstance(contextRef.get());
                        PurchaseDao purchaseDao = billingManager.getPurchaseDao();
                        // A null list is treated like an empty one, so it also takes the
                        // delete-all branch below.
                        int size = purchases1 != null ? purchases1.size() : 0;
                        if (size > 0) {
                            // Every reported purchase's first product is collected, pending ones
                            // included, so they are kept out of the delete. For example, if the
                            // store reports A as PURCHASED and B as PENDING, the array is [A, B],
                            // only A is upserted, and stored rows other than A and B are removed.
                            String[] skusForDelete = new String[size];
                            for(int i=0; i < size; i++){
                                Purchase purchase = (Purchase) purchases1.get(i);
                                List skus = purchase.getProducts();
                                skusForDelete[i] = skus.get(0).toString();
                                if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    purchaseDao.insertOrReplace(new model.Purchase2(purchase, skuType));
                                    Log.d("IAP Demo", "SKU: " + skus.get(0).toString() + " State: PURCHASED");
                                    billingManager.clearCache();
                                }
                            }
                            // drop stored purchases of this type that the store no longer reports
                            purchaseDao.deleteSkusNotIn(skusForDelete, skuType);
                        }
                        else {
                            // The store reports nothing for this type, so every stored row of the
                            // type is removed.
                            purchaseDao.deleteBySkuType(skuType);
                        }
                    }
                }
            });
        } else {
            Log.d("IAP Demo", "BillingClient is not ready.");
        }
    }

    @Override
    public void querySkuDetails(List<String> skuList, String skuType) {

        if (billingClient.isReady()) {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(skuType);
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult,
                                                 List<SkuDetails> skuDetailsList) {
                    Log.d("IAP Demo", "onSkuDetailsResponse");

                    if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                        if(contextRef.get() != null) {

                            for (SkuDetails skuDetails : skuDetailsList) {
                                model.SkuDetails2 newSkuDetails = new model.SkuDetails2(skuDetails);
                                newSkuDetails.prepare();
                                BillingManager billingManager = BillingManager.getInstance(contextRef.get());
                                SkuDetailsDao skuDetailsDao = billingManager.getSkuDetailsDao();
                                skuDetailsDao.insertOrReplace(newSkuDetails);
                                Log.d("IAP Demo", "Sku: " + skuDetails.getSku() + " Price: " + skuDetails.getPrice());
                            }
                        }
                    }
                }
            });
        } else {
            Log.d("IAP Demo", "BillingClient is not ready.");
        }
    }

    @Override
    public void acknowledgePurchase(String token) {

        if (billingClient.isReady()) {
            ConsumeParams params =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(token)
                            .build();
            billingClient.consumeAsync(params, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s)
                {
                    if(billingResult.getResponseCode() == BillingResponseCode.OK) {
                        Log.d("IAP Demo", "Item Consume Successful. " + s);
                    }
                }
            });
        } else {
            Log.d("IAP Demo", "BillingClient is not ready.");
        }
    }

    @Override
    public void onDestroy() {

        if(billingClient.isReady())
            billingClient.endConnection();

        if(Builder.instance != null)
            Builder.instance = null;
    }

    /**
     * build() reuses the static instance once it exists, so a later builder's listener and SKU
     * lists are ignored and only its context is applied.
     */
    public static class Builder {
        private static BillingManager2 instance = null;
        private Context context = null;
        private List<String> inAppSkus = null;
        private List<String> subsSkus = null;
        private BillingRepository.PurchaseListener listener = null;

        private Builder(Context context) {
            this.context = context;
        }

        public BillingManager2 build() {
            // The first call constructs and connects; later calls only replace the weak context.
            if(instance == null)
                instance = new BillingManager2(this);
            else
                instance.contextRef = new WeakReference<>(context);
            return instance;
        }

        public Builder setListener(BillingRepository.PurchaseListener purchaseListener) {
            this.listener = purchaseListener;
            return this;
        }

        /**
         * Identical to build().
         */
        public BillingManager2 init() {
            return build();
        }

        public Builder inAppProducts(List<String> inAppSkus) {
            this.inAppSkus = inAppSkus;
            return this;
        }

        public Builder subscriptions(List<String> subsSkus) {
            this.subsSkus = subsSkus;
            return this;
        }

    }
}
