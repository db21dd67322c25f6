/*
 * Declares the Room queries for the SkuDetails table, read and written as SkuDetails2 objects. It
 * provides full, list and single-sku lookups, inserts that abort or replace on conflict, and
 * deletion of one entity.
 */
package com.fennotro.iaplibrary.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import model.SkuDetails2;

@Dao
public interface SkuDetailsDao {

    @Query("SELECT * FROM SkuDetails")
    List<SkuDetails2> getAllSkuDetails();

    @Query("SELECT * FROM SkuDetails WHERE sku IN (:skus)")
    List<SkuDetails2> getSkuDetailsBySkus(String[] skus);

    @Query("SELECT * FROM SkuDetails WHERE sku = (:sku)")
    SkuDetails2 getSkuDetailsBySku(String sku);

    /**
     * Reads only the type column for one sku and gives null when no row has that sku.
     */
    @Query("SELECT type FROM SkuDetails WHERE sku = (:sku)")
    String getSkuType(String sku);

    @Insert
    void insertAll(SkuDetails2... skuDetails);

    @Delete
    void delete(SkuDetails2 skuDetails);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(SkuDetails2 skuDetails);

}
