/*
 * Builds, opens and empties the SQLite file behind BillingDatabase, and hands out its two DAOs.
 * createOpenHelper wraps a RoomOpenHelper delegate. The delegate creates both tables when the file
 * is first made. On each open it records the database and starts invalidation tracking over the
 * two tables listed in createInvalidationTracker. The DAOs are made on first request and kept in
 * volatile fields for reuse. The table and column names here are what the DAO implementations
 * query, so they must match the entities' fields and column names.
 */
package com.fennotro.iaplibrary;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.fennotro.iaplibrary.dao.PurchaseDao;
import com.fennotro.iaplibrary.dao.PurchaseDao_Impl;
import com.fennotro.iaplibrary.dao.SkuDetailsDao;
import com.fennotro.iaplibrary.dao.SkuDetailsDaoImpl;

import java.util.HashMap;

/**
 * Room's implementation of BillingDatabase (found by Room.databaseBuilder under this name), with the schema that
 * PurchaseDao_Impl and SkuDetailsDaoImpl query.
 */
public final class BillingDatabase_Impl extends BillingDatabase {

    /**
     * Passed as both the identity hash and the legacy hash. Room stores it in its master table
     * when the file is created and compares it on each later open.
     */
    private static final String IDENTITY_HASH = "iap-billing-v1";

    private volatile PurchaseDao purchaseDao;
    private volatile SkuDetailsDao skuDetailsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 matches the @Database version, so no migration runs.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The columns mirror Purchase2's fields, with its booleans as INTEGER NOT NULL.
                // sku is the key, so the table holds one row per product.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Purchase` (`orderId` TEXT, `packageName` TEXT, `sku` TEXT NOT NULL, "
                        + "`skuType` TEXT, `purchaseTime` INTEGER NOT NULL, `purchaseToken` TEXT, `purchaseState` INTEGER NOT NULL, "
                        + "`developerPayload` TEXT, `acknowledged` INTEGER NOT NULL, `autoRenewing` INTEGER NOT NULL, "
                        + "`originalJson` TEXT, `signature` TEXT, `obfuscatedAccountId` TEXT, `obfuscatedProfileId` TEXT, "
                        + "PRIMARY KEY(`sku`))");
                // The snake_case columns come from SkuDetails2's @ColumnInfo names. originalJson
                // is @Ignore there and has no column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `SkuDetails` (`skuDetailsToken` TEXT, `sku` TEXT NOT NULL, `packageName` TEXT, "
                        + "`type` TEXT, `price` TEXT, `price_amount_micros` INTEGER NOT NULL, `price_currency_code` TEXT, "
                        + "`subscriptionPeriod` TEXT, `freeTrialPeriod` TEXT, `introductoryPriceAmountMicros` INTEGER NOT NULL, "
                        + "`introductoryPricePeriod` TEXT, `introductoryPrice` TEXT, `introductoryPriceCycles` INTEGER NOT NULL, "
                        + "`title` TEXT, `description` TEXT, `original_price` TEXT, `original_price_micros` INTEGER NOT NULL, "
                        + "`iconUrl` TEXT, PRIMARY KEY(`sku`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `Purchase`");
                db.execSQL("DROP TABLE IF EXISTS `SkuDetails`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // Records the open database for RoomDatabase and starts the invalidation tracker
                // on it, each time the file is opened.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow or view tables. The names must equal the created tables for
        // observers to see changes in them.
        return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), "Purchase", "SkuDetails");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // Both deletes run in one transaction, so both tables are emptied together or neither is.
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM `Purchase`");
            db.execSQL("DELETE FROM `SkuDetails`");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public PurchaseDao purchaseDao() {
        // Created on the first call and reused after.
        if (purchaseDao == null)
            purchaseDao = new PurchaseDao_Impl(this);
        return purchaseDao;
    }

    @Override
    public SkuDetailsDao skuDetailsDao() {
        if (skuDetailsDao == null)
            skuDetailsDao = new SkuDetailsDaoImpl(this);
        return skuDetailsDao;
    }
}
