/*
 * Declares the Room queries and writes for the Purchase table, read and written as Purchase2
 * objects. It covers lookups by one sku, a sku list or a purchase token; inserts that abort or
 * replace on conflict; deletion by entity, by skuType or by sku exclusion; and an
 * acknowledged-flag update.
 */
package com.fennotro.iaplibrary.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import model.Purchase2;

@Dao
public interface PurchaseDao {

    @Query("SELECT * FROM Purchase")
    List<Purchase2> getAllPurchases();

    @Query("SELECT * FROM Purchase WHERE sku IN (:skus)")
    List<Purchase2> getPurchasesBySkus(String[] skus);

    @Query("SELECT * FROM Purchase WHERE sku = (:sku)")
    Purchase2 getPurchaseBySku(String sku);

    @Query("SELECT * FROM Purchase WHERE purchaseToken = (:purchaseToken)")
    Purchase2 getPurchaseByToken(String purchaseToken);

    /**
     * Uses Room's default ABORT strategy, so a row that breaks a uniqueness constraint makes the
     * call throw instead of overwriting.
     */
    @Insert
    void insertAll(Purchase2... purchases);

    @Delete
    void delete(Purchase2 purchase);

    @Query("DELETE FROM Purchase WHERE skuType = (:skuType)")
    void deleteBySkuType(String skuType);

    @Query("UPDATE Purchase SET acknowledged =(:acknowledged) WHERE purchaseToken = (:purchaseToken)")
    void updateAcknowledged(String purchaseToken, boolean acknowledged);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(Purchase2 purchase);

    /**
     * Keeps only the listed skus within one skuType; rows of any other type are left untouched.
     */
    @Query("DELETE FROM PURCHASE WHERE sku NOT IN (:skus) AND skuType =(:skuType)")
    void deleteSkusNotIn(String[] skus, String skuType);

}
