package com.fennotro.iaplibrary;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.fennotro.iaplibrary.dao.PurchaseDao;
import com.fennotro.iaplibrary.dao.SkuDetailsDao;

import model.Purchase2;
import model.SkuDetails2;

/**
 * The billing database: stored purchases and product details. No annotation processor runs in this build, so
 * its implementation, BillingDatabase_Impl, is written by hand like the DAO implementations.
 */
@Database(entities = {Purchase2.class, SkuDetails2.class}, version = 1, exportSchema = false)
public abstract class BillingDatabase extends RoomDatabase {

    public abstract PurchaseDao purchaseDao();

    public abstract SkuDetailsDao skuDetailsDao();
}
