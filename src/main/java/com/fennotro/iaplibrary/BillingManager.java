package com.fennotro.iaplibrary;

import android.content.Context;

import androidx.room.Room;

import com.android.billingclient.api.Purchase;
import com.fennotro.iaplibrary.dao.PurchaseDao;
import com.fennotro.iaplibrary.dao.SkuDetailsDao;

import java.util.HashMap;
import java.util.Map;

import model.Purchase2;

/**
 * Owns the billing database of the application (one instance per application context). Its queries run on the
 * calling thread, the main thread included, since the premium checks are made from the UI. Purchase states are
 * cached per product until clearCache() after a write.
 */
public class BillingManager {

    private static BillingManager instance = null;

    private final Context appContext;
    private final BillingDatabase database;
    private final Map<String, Boolean> purchasedCache = new HashMap<>();

    private BillingManager(Context appContext) {
        this.appContext = appContext;
        this.database = Room.databaseBuilder(appContext, BillingDatabase.class, "iap_billing.db")
                .allowMainThreadQueries()
                .build();
    }

    public static synchronized BillingManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext)
            instance = new BillingManager(appContext);
        return instance;
    }

    public PurchaseDao getPurchaseDao() {
        return database.purchaseDao();
    }

    public SkuDetailsDao getSkuDetailsDao() {
        return database.skuDetailsDao();
    }

    public synchronized void clearCache() {
        purchasedCache.clear();
    }

    /**
     * True when a purchase of the product is stored in the PURCHASED state.
     */
    public synchronized boolean isPurchased(String sku) {
        Boolean purchased = purchasedCache.get(sku);
        if (purchased == null) {
            Purchase2 purchase = getPurchaseDao().getPurchaseBySku(sku);
            purchased = purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
            purchasedCache.put(sku, purchased);
        }
        return purchased;
    }
}
