/*
 * Maps SkuDetails2 objects to and from rows of the SkuDetails table through a RoomDatabase,
 * implementing the SkuDetailsDao interface. The constructor builds three statement adapters: two
 * insert all eighteen columns, with different conflict handling, and one deletes by sku. Every
 * read follows the same sequence: acquire a pooled RoomSQLiteQuery, bind its arguments, run it,
 * resolve the column indices, copy each row into a new SkuDetails2 through its setters, then close
 * the cursor and release the query in a finally block. Every write wraps one adapter call in a
 * database transaction. Each method first checks that it is not running inside a suspending
 * transaction.
 */
package com.fennotro.iaplibrary.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import model.SkuDetails2;

/**
 * Holds no per-call state beyond the adapters created once in the constructor, so one instance can
 * serve every call made against the same database.
 */
public final class SkuDetailsDaoImpl implements SkuDetailsDao {
  /**
   * The database that all queries, adapters and transactions in this class run against; it is
   * passed to each adapter so they prepare their statements on it.
   */
  private final RoomDatabase database;

  /**
   * Writes a full row and uses INSERT OR REPLACE, so a row that conflicts with a table constraint
   * is replaced instead of causing an error; only insertOrReplace uses it.
   */
  private final EntityInsertionAdapter<SkuDetails2> insertOrReplaceAdapter;

  /**
   * Writes a full row and uses INSERT OR ABORT, so a constraint conflict throws and stops the
   * statement; only insertAll uses it.
   */
  private final EntityInsertionAdapter<SkuDetails2> insertAbortAdapter;

  /**
   * Deletes rows whose sku column equals the sku of the given object; none of the object's other
   * fields are read.
   */
  private final EntityDeletionOrUpdateAdapter<SkuDetails2> deleteAdapter;

  /**
   * Only builds the adapters; no SQL runs here. The statements are prepared later, when an adapter
   * is first used.
   */
  public SkuDetailsDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertOrReplaceAdapter = new EntityInsertionAdapter<SkuDetails2>(database) {
      @Override
      public String createQuery() {
        // The column list fixes the order of the eighteen placeholders, and bind below fills them
        // by position. Any column added, removed or reordered here must be changed at the same
        // place in bind, or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `SkuDetails` (`skuDetailsToken`,`sku`,`packageName`,`type`,`price`,`price_amount_micros`,`price_currency_code`,`subscriptionPeriod`,`freeTrialPeriod`,`introductoryPriceAmountMicros`,`introductoryPricePeriod`,`introductoryPrice`,`introductoryPriceCycles`,`title`,`description`,`original_price`,`original_price_micros`,`iconUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SkuDetails2 value) {
        // Each reference-typed field is checked for null because bindString needs a non-null
        // value; a null field is stored as SQL NULL, and the read methods turn it back into null
        // through Cursor.getString.
        if (value.getSkuDetailsToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSkuDetailsToken());
        }
        if (value.getSku() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSku());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPackageName());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPrice());
        }
        // Price micros is bound with bindLong and no null check, because the getter's value is
        // passed straight to a long parameter. For example, a getter value of 990000 is stored as
        // that integer in column 6, price_amount_micros.
        stmt.bindLong(6, value.getPriceAmountMicros());
        if (value.getPriceCurrencyCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPriceCurrencyCode());
        }
        if (value.getSubscriptionPeriod() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubscriptionPeriod());
        }
        if (value.getFreeTrialPeriod() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFreeTrialPeriod());
        }
        // Position 10 matches introductoryPriceAmountMicros, the tenth name in the column list
        // above, and is bound as a long in the same way as column 6.
        stmt.bindLong(10, value.getIntroductoryPriceAmountMicros());
        if (value.getIntroductoryPricePeriod() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIntroductoryPricePeriod());
        }
        if (value.getIntroductoryPrice() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIntroductoryPrice());
        }
        // The intro cycle count is bound as a long but is read back with Cursor.getInt in the
        // query methods, so values must fit in an int to round-trip unchanged.
        stmt.bindLong(13, value.getIntroductoryPriceCycles());
        if (value.getTitle() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDescription());
        }
        if (value.getOriginalPrice() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getOriginalPrice());
        }
        // Column 17, original_price_micros, is the third and last long-bound column; it is read
        // back with getLong.
        stmt.bindLong(17, value.getOriginalPriceMicros());
        if (value.getIconUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getIconUrl());
        }
      }
    };
    this.insertAbortAdapter = new EntityInsertionAdapter<SkuDetails2>(database) {
      @Override
      public String createQuery() {
        // Same column list and placeholder order as the replace adapter; only the conflict clause
        // differs. Both statements must be kept in step when the table changes.
        return "INSERT OR ABORT INTO `SkuDetails` (`skuDetailsToken`,`sku`,`packageName`,`type`,`price`,`price_amount_micros`,`price_currency_code`,`subscriptionPeriod`,`freeTrialPeriod`,`introductoryPriceAmountMicros`,`introductoryPricePeriod`,`introductoryPrice`,`introductoryPriceCycles`,`title`,`description`,`original_price`,`original_price_micros`,`iconUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Repeats the replace adapter's binding position by position, because the two adapters share
      // the same column order; a change to one bind must be copied to the other.
      @Override
      public void bind(SupportSQLiteStatement stmt, SkuDetails2 value) {
        if (value.getSkuDetailsToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSkuDetailsToken());
        }
        if (value.getSku() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSku());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPackageName());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPrice());
        }
        stmt.bindLong(6, value.getPriceAmountMicros());
        if (value.getPriceCurrencyCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPriceCurrencyCode());
        }
        if (value.getSubscriptionPeriod() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubscriptionPeriod());
        }
        if (value.getFreeTrialPeriod() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFreeTrialPeriod());
        }
        stmt.bindLong(10, value.getIntroductoryPriceAmountMicros());
        if (value.getIntroductoryPricePeriod() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIntroductoryPricePeriod());
        }
        if (value.getIntroductoryPrice() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIntroductoryPrice());
        }
        stmt.bindLong(13, value.getIntroductoryPriceCycles());
        if (value.getTitle() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDescription());
        }
        if (value.getOriginalPrice() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getOriginalPrice());
        }
        stmt.bindLong(17, value.getOriginalPriceMicros());
        if (value.getIconUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getIconUrl());
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<SkuDetails2>(database) {
      @Override
      public String createQuery() {
        // A single placeholder, filled in bind with the object's sku. Every row with a matching
        // sku is removed, not just one.
        return "DELETE FROM `SkuDetails` WHERE `sku` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SkuDetails2 value) {
        // A null sku binds NULL, and in SQL the test sku = NULL is never true, so such a call
        // deletes nothing.
        if (value.getSku() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSku());
        }
      }
    };
  }

  /**
   * Returns every row in the table as a new list, one new SkuDetails2 per row; the list is empty
   * when the table is empty. Row order is whatever the database returns, because the query has no
   * ORDER BY.
   */
  @Override
  public List<SkuDetails2> getAllSkuDetails() {
    final String _sql = "SELECT * FROM SkuDetails";
    // The second argument is the number of bind arguments, which is zero here. The acquired query
    // is returned to Room's pool by release in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws if the current thread is inside a suspending transaction, where this blocking query
    // would not be allowed.
    database.assertNotSuspendingTransaction();
    // Runs the query synchronously on the calling thread. The cursor is closed in the finally
    // block on both the normal path and the exception path.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indices are looked up by name once, before the row loop, so each row costs only
      // indexed reads. getColumnIndexOrThrow throws if a named column is missing from the result,
      // which surfaces a mismatch between the table and this code immediately.
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "skuDetailsToken");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfPriceAmountMicros = CursorUtil.getColumnIndexOrThrow(_cursor, "price_amount_micros");
      final int _cursorIndexOfPriceCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "price_currency_code");
      final int _cursorIndexOfSubscriptionPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionPeriod");
      final int _cursorIndexOfFreeTrialPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "freeTrialPeriod");
      final int _cursorIndexOfIntroductoryPriceAmountMicros = CursorUtil.getColumnIndexOrThrow(_cursor, "introductoryPriceAmountMicros");
      final int _cursorIndexOfIntroductoryPricePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "introductoryPricePeriod");
      final int _cursorIndexOfIntroductoryPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "introductoryPrice");
      final int _cursorIndexOfIntroductoryPriceCycles = CursorUtil.getColumnIndexOrThrow(_cursor, "introductoryPriceCycles");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfOriginalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "original_price");
      final int _cursorIndexOfOriginalPriceMicros = CursorUtil.getColumnIndexOrThrow(_cursor, "original_price_micros");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      // The list is presized to the cursor's row count, so adding every row does not force it to
      // grow.
      final List<SkuDetails2> _result = new ArrayList<SkuDetails2>(_cursor.getCount());
      // moveToNext starts before the first row, so each pass of the loop handles exactly one row;
      // with zero rows the loop never runs and the empty list is returned.
      while (_cursor.moveToNext()) {
        final SkuDetails2 _item;
        _item = new SkuDetails2();
        final String _tmpToken;
        // getString returns null for a NULL column, so fields that were bound as null on insert
        // come back as null here.
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setSkuDetailsToken(_tmpToken);
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        _item.setSku(_tmpSku);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        _item.setPrice(_tmpPrice);
        final long _tmpPriceAmountMicros;
        // A long column is read with getLong, matching the bindLong used on insert.
        _tmpPriceAmountMicros = _cursor.getLong(_cursorIndexOfPriceAmountMicros);
        _item.setPriceAmountMicros(_tmpPriceAmountMicros);
        final String _tmpPriceCurrencyCode;
        _tmpPriceCurrencyCode = _cursor.getString(_cursorIndexOfPriceCurrencyCode);
        _item.setPriceCurrencyCode(_tmpPriceCurrencyCode);
        final String _tmpSubscriptionPeriod;
        _tmpSubscriptionPeriod = _cursor.getString(_cursorIndexOfSubscriptionPeriod);
        _item.setSubscriptionPeriod(_tmpSubscriptionPeriod);
        final String _tmpFreeTrialPeriod;
        _tmpFreeTrialPeriod = _cursor.getString(_cursorIndexOfFreeTrialPeriod);
        _item.setFreeTrialPeriod(_tmpFreeTrialPeriod);
        final long _tmpIntroductoryPriceAmountMicros;
        _tmpIntroductoryPriceAmountMicros = _cursor.getLong(_cursorIndexOfIntroductoryPriceAmountMicros);
        _item.setIntroductoryPriceAmountMicros(_tmpIntroductoryPriceAmountMicros);
        final String _tmpIntroductoryPricePeriod;
        _tmpIntroductoryPricePeriod = _cursor.getString(_cursorIndexOfIntroductoryPricePeriod);
        _item.setIntroductoryPricePeriod(_tmpIntroductoryPricePeriod);
        final String _tmpIntroductoryPrice;
        _tmpIntroductoryPrice = _cursor.getString(_cursorIndexOfIntroductoryPrice);
        _item.setIntroductoryPrice(_tmpIntroductoryPrice);
        final int _tmpIntroductoryPriceCycles;
        _tmpIntroductoryPriceCycles = _cursor.getInt(_cursorIndexOfIntroductoryPriceCycles);
        _item.setIntroductoryPriceCycles(_tmpIntroductoryPriceCycles);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpOriginalPrice;
        _tmpOriginalPrice = _cursor.getString(_cursorIndexOfOriginalPrice);
        _item.setOriginalPrice(_tmpOriginalPrice);
        final long _tmpOriginalPriceMicros;
        _tmpOriginalPriceMicros = _cursor.getLong(_cursorIndexOfOriginalPriceMicros);
        _item.setOriginalPriceMicros(_tmpOriginalPriceMicros);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _item.setIconUrl(_tmpIconUrl);
        _result.add(_item);
      }
      // The return value is computed before the finally block runs, so the caller receives a fully
      // built list even though the cursor is closed afterwards.
      return _result;
    } finally {
      // The cursor is closed before the query is released. The query is only returned to the pool
      // once the cursor no longer needs it.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose sku is in skuArray. A null array throws NullPointerException at
   * skuArray.length. Duplicate skus in the array do not duplicate rows, because IN tests
   * membership. Row order does not follow the array order.
   */
  @Override
  public List<SkuDetails2> getSkuDetailsBySkus(String[] skuArray) {
    // The SQL is built at call time because the number of placeholders depends on the array
    // length, so it cannot be a fixed string like the other queries.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM SkuDetails WHERE sku IN (");
    final int _inputSize = skuArray.length;
    // Appends one comma-separated placeholder per array element. For example, an array of three
    // skus produces the SQL ending in IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of placeholders, so acquire returns a query with a slot
    // for every bound value. The leading zero counts fixed arguments, of which there are none.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind positions are 1-based, so binding starts at 1 and advances once per element. For
    // the three-sku example the positions are 1, 2 and 3.
    int _argIndex = 1;
    for (String _item : skuArray) {
      // A null element binds NULL. In SQL, NULL never matches an IN test, so a null entry adds no
      // rows to the result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "skuDetailsToken");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfPriceAmountMicros = CursorUtil.getColumnIndexOrThrow(_cursor, "price_amount_micros");
      final int _cursorIndexOfPriceCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "price_currency_code");
      final int _cursorIndexOfSubscriptionPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionPeriod");
      final int _cursorIndexOfFreeTrialPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "freeTrialPeriod");
      final int _cursorIndexOfIntroductoryPriceAmountMicros = CursorUtil.getColumnIndexOrThrow(_cursor, "introductoryPriceAmountMicros");
      final int _cursorIndexOfIntroductoryPricePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "introductoryPricePeriod");
      final int _cursorIndexOfIntroductoryPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "introductoryPrice");
      final int _cursorIndexOfIntroductoryPriceCycles = CursorUtil.getColumnIndexOrThrow(_cursor, "introductoryPriceCycles");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfOriginalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "original_price");
      final int _cursorIndexOfOriginalPriceMicros = CursorUtil.getColumnIndexOrThrow(_cursor, "original_price_micros");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      // Builds the rows exactly as getAllSkuDetails does. Any column change must be made in both
      // loops, and in getSkuDetailsBySku.
      final List<SkuDetails2> _result = new ArrayList<SkuDetails2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SkuDetails2 _item_1;
        _item_1 = new SkuDetails2();
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item_1.setSkuDetailsToken(_tmpToken);
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        _item_1.setSku(_tmpSku);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item_1.setPackageName(_tmpPackageName);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item_1.setType(_tmpType);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        _item_1.setPrice(_tmpPrice);
        final long _tmpPriceAmountMicros;
        _tmpPriceAmountMicros = _cursor.getLong(_cursorIndexOfPriceAmountMicros);
        _item_1.setPriceAmountMicros(_tmpPriceAmountMicros);
        final String _tmpPriceCurrencyCode;
        _tmpPriceCurrencyCode = _cursor.getString(_cursorIndexOfPriceCurrencyCode);
        _item_1.setPriceCurrencyCode(_tmpPriceCurrencyCode);
        final String _tmpSubscriptionPeriod;
        _tmpSubscriptionPeriod = _cursor.getString(_cursorIndexOfSubscriptionPeriod);
        _item_1.setSubscriptionPeriod(_tmpSubscriptionPeriod);
        final String _tmpFreeTrialPeriod;
        _tmpFreeTrialPeriod = _cursor.getString(_cursorIndexOfFreeTrialPeriod);
        _item_1.setFreeTrialPeriod(_tmpFreeTrialPeriod);
        final long _tmpIntroductoryPriceAmountMicros;
        _tmpIntroductoryPriceAmountMicros = _cursor.getLong(_cursorIndexOfIntroductoryPriceAmountMicros);
        _item_1.setIntroductoryPriceAmountMicros(_tmpIntroductoryPriceAmountMicros);
        final String _tmpIntroductoryPricePeriod;
        _tmpIntroductoryPricePeriod = _cursor.getString(_cursorIndexOfIntroductoryPricePeriod);
        _item_1.setIntroductoryPricePeriod(_tmpIntroductoryPricePeriod);
        final String _tmpIntroductoryPrice;
        _tmpIntroductoryPrice = _cursor.getString(_cursorIndexOfIntroductoryPrice);
        _item_1.setIntroductoryPrice(_tmpIntroductoryPrice);
        final int _tmpIntroductoryPriceCycles;
        _tmpIntroductoryPriceCycles = _cursor.getInt(_cursorIndexOfIntroductoryPriceCycles);
        _item_1.setIntroductoryPriceCycles(_tmpIntroductoryPriceCycles);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item_1.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item_1.setDescription(_tmpDescription);
        final String _tmpOriginalPrice;
        _tmpOriginalPrice = _cursor.getString(_cursorIndexOfOriginalPrice);
        _item_1.setOriginalPrice(_tmpOriginalPrice);
        final long _tmpOriginalPriceMicros;
        _tmpOriginalPriceMicros = _cursor.getLong(_cursorIndexOfOriginalPriceMicros);
        _item_1.setOriginalPriceMicros(_tmpOriginalPriceMicros);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _item_1.setIconUrl(_tmpIconUrl);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one SkuDetails2 built from the first row whose sku equals the argument, or null when
   * no row matches.
   */
  @Override
  public SkuDetails2 getSkuDetailsBySku(String sku) {
    // Selects whole rows, unlike getSkuType, which selects only the type column.
    final String _sql = "SELECT * FROM SkuDetails WHERE sku = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sku binds NULL, and since sku = NULL is never true, the method then returns null.
    if (sku == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sku);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "skuDetailsToken");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfPriceAmountMicros = CursorUtil.getColumnIndexOrThrow(_cursor, "price_amount_micros");
      final int _cursorIndexOfPriceCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "price_currency_code");
      final int _cursorIndexOfSubscriptionPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionPeriod");
      final int _cursorIndexOfFreeTrialPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "freeTrialPeriod");
      final int _cursorIndexOfIntroductoryPriceAmountMicros = CursorUtil.getColumnIndexOrThrow(_cursor, "introductoryPriceAmountMicros");
      final int _cursorIndexOfIntroductoryPricePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "introductoryPricePeriod");
      final int _cursorIndexOfIntroductoryPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "introductoryPrice");
      final int _cursorIndexOfIntroductoryPriceCycles = CursorUtil.getColumnIndexOrThrow(_cursor, "introductoryPriceCycles");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfOriginalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "original_price");
      final int _cursorIndexOfOriginalPriceMicros = CursorUtil.getColumnIndexOrThrow(_cursor, "original_price_micros");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final SkuDetails2 _result;
      // moveToFirst reads only the first matching row. If several rows share the sku, the others
      // are ignored, and which one comes first is not fixed because there is no ORDER BY.
      if (_cursor.moveToFirst()) {
        _result = new SkuDetails2();
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _result.setSkuDetailsToken(_tmpToken);
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        _result.setSku(_tmpSku);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.setPackageName(_tmpPackageName);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        _result.setPrice(_tmpPrice);
        final long _tmpPriceAmountMicros;
        _tmpPriceAmountMicros = _cursor.getLong(_cursorIndexOfPriceAmountMicros);
        _result.setPriceAmountMicros(_tmpPriceAmountMicros);
        final String _tmpPriceCurrencyCode;
        _tmpPriceCurrencyCode = _cursor.getString(_cursorIndexOfPriceCurrencyCode);
        _result.setPriceCurrencyCode(_tmpPriceCurrencyCode);
        final String _tmpSubscriptionPeriod;
        _tmpSubscriptionPeriod = _cursor.getString(_cursorIndexOfSubscriptionPeriod);
        _result.setSubscriptionPeriod(_tmpSubscriptionPeriod);
        final String _tmpFreeTrialPeriod;
        _tmpFreeTrialPeriod = _cursor.getString(_cursorIndexOfFreeTrialPeriod);
        _result.setFreeTrialPeriod(_tmpFreeTrialPeriod);
        final long _tmpIntroductoryPriceAmountMicros;
        _tmpIntroductoryPriceAmountMicros = _cursor.getLong(_cursorIndexOfIntroductoryPriceAmountMicros);
        _result.setIntroductoryPriceAmountMicros(_tmpIntroductoryPriceAmountMicros);
        final String _tmpIntroductoryPricePeriod;
        _tmpIntroductoryPricePeriod = _cursor.getString(_cursorIndexOfIntroductoryPricePeriod);
        _result.setIntroductoryPricePeriod(_tmpIntroductoryPricePeriod);
        final String _tmpIntroductoryPrice;
        _tmpIntroductoryPrice = _cursor.getString(_cursorIndexOfIntroductoryPrice);
        _result.setIntroductoryPrice(_tmpIntroductoryPrice);
        final int _tmpIntroductoryPriceCycles;
        _tmpIntroductoryPriceCycles = _cursor.getInt(_cursorIndexOfIntroductoryPriceCycles);
        _result.setIntroductoryPriceCycles(_tmpIntroductoryPriceCycles);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpOriginalPrice;
        _tmpOriginalPrice = _cursor.getString(_cursorIndexOfOriginalPrice);
        _result.setOriginalPrice(_tmpOriginalPrice);
        final long _tmpOriginalPriceMicros;
        _tmpOriginalPriceMicros = _cursor.getLong(_cursorIndexOfOriginalPriceMicros);
        _result.setOriginalPriceMicros(_tmpOriginalPriceMicros);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _result.setIconUrl(_tmpIconUrl);
      } else {
        // An empty result gives null rather than an empty object, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns only the type column for the first row whose sku matches, or null when no row matches.
   * A row whose type column is NULL also gives null, so the two cases cannot be told apart from
   * the return value.
   */
  @Override
  public String getSkuType(String sku) {
    final String _sql = "SELECT type FROM SkuDetails WHERE sku = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sku == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sku);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        // Index 0 is safe without a name lookup because the query selects exactly one column.
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Inserts all given objects inside one transaction. If any insert fails, the whole call is
   * rolled back. For example, inserting three objects where the second conflicts with an existing
   * row stores none of them and throws to the caller.
   */
  @Override
  public void insertAll(SkuDetails2... skuDetails) {
    database.assertNotSuspendingTransaction();
    // The transaction also lets the batch commit once rather than once per row.
    database.beginTransaction();
    try {
      // Uses the abort adapter, so a conflict throws an exception here. That skips
      // setTransactionSuccessful, and endTransaction then rolls back.
      insertAbortAdapter.insert(skuDetails);
      // Marks the transaction for commit. It runs only if the insert returned normally.
      database.setTransactionSuccessful();
    } finally {
      // In the finally block, so the transaction is always closed: it commits when marked
      // successful and rolls back otherwise.
      database.endTransaction();
    }
  }

  /**
   * Removes the rows whose sku matches the given object. The delete runs inside a transaction that
   * commits only if handle completes without throwing.
   */
  @Override
  public void delete(SkuDetails2 skuDetails) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle binds the object's sku into the DELETE statement and runs it; a sku with no
      // matching row leaves the table unchanged and does not throw.
      deleteAdapter.handle(skuDetails);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Writes one object, replacing any row that conflicts with it instead of failing. The single
   * insert still runs inside a transaction, and that transaction commits only if the insert
   * succeeds.
   */
  @Override
  public void insertOrReplace(SkuDetails2 skuDetails) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The replace adapter resolves a constraint conflict by deleting the existing row and
      // inserting this one, so all eighteen columns take the new object's values, including
      // columns the caller left null.
      insertOrReplaceAdapter.insert(skuDetails);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
