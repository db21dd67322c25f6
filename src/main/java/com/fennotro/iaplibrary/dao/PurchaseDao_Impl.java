/*
 * Carries out each PurchaseDao operation against a RoomDatabase, turning every call into SQL on
 * the Purchase table and mapping result rows to Purchase2 objects by column name. Most writes go
 * through adapters or shared statements built once in the constructor and reused across calls.
 * Queries borrow a pooled RoomSQLiteQuery and hand it back in a finally block. Each write opens
 * its own transaction, marks it successful only after the statement has run, and ends it in
 * finally, so a thrown exception rolls the change back. Every method first rejects calls made
 * while a suspending Room transaction is in progress.
 */
package com.fennotro.iaplibrary.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import model.Purchase2;

/**
 * All state is final and set once in the constructor, and every helper created here shares the
 * same database handle.
 */
public final class PurchaseDao_Impl implements PurchaseDao {
  /**
   * The database that every query, statement and transaction in this class runs against; the
   * helper objects below are bound to it.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE adapter, used only by insertOrReplace, so a conflicting row overwrites the
   * stored one.
   */
  private final EntityInsertionAdapter<Purchase2> __insertionAdapterOfPurchase2;

  /**
   * INSERT OR ABORT adapter, used only by insertAll; a conflicting row raises an exception and the
   * surrounding transaction rolls back.
   */
  private final EntityInsertionAdapter<Purchase2> __insertionAdapterOfPurchase20;

  /**
   * Matches on sku alone, so delete ignores every other field of the Purchase2 it is given.
   */
  private final EntityDeletionOrUpdateAdapter<Purchase2> __deletionAdapterOfPurchase2;

  /**
   * Shared compiled UPDATE statement; each use must pair acquire with release so the next caller
   * can reuse the cached statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAcknowledged;

  /**
   * Shared compiled DELETE-by-skuType statement, with the same acquire/release pairing.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySkuType;

  /**
   * Only creates the helper objects and does not touch the database; each helper's SQL is compiled
   * when it is first acquired.
   */
  public PurchaseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPurchase2 = new EntityInsertionAdapter<Purchase2>(__db) {
      @Override
      public String createQuery() {
        // The column list and the fourteen placeholders must stay in the same order, because bind
        // fills parameters by position, from 1 to 14.
        return "INSERT OR REPLACE INTO `Purchase` (`orderId`,`packageName`,`sku`,`skuType`,`purchaseTime`,`purchaseToken`,`purchaseState`,`developerPayload`,`acknowledged`,`autoRenewing`,`originalJson`,`signature`,`obfuscatedAccountId`,`obfuscatedProfileId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the placeholders from the getters; a null object field is bound explicitly as SQL
      // NULL rather than being passed to bindString.
      @Override
      public void bind(SupportSQLiteStatement stmt, Purchase2 value) {
        if (value.getOrderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrderId());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageName());
        }
        if (value.getSku() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSku());
        }
        if (value.getSkuType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSkuType());
        }
        // purchaseTime and purchaseState are bound with bindLong and no null check, so these two
        // columns are never written as NULL.
        stmt.bindLong(5, value.getPurchaseTime());
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPurchaseToken());
        }
        stmt.bindLong(7, value.getPurchaseState());
        if (value.getDeveloperPayload() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDeveloperPayload());
        }
        final int _tmp;
        // Booleans are stored as integers: true is written as 1 and false as 0.
        _tmp = value.isAcknowledged() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAutoRenewing() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        if (value.getOriginalJson() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOriginalJson());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSignature());
        }
        if (value.getObfuscatedAccountId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getObfuscatedAccountId());
        }
        if (value.getObfuscatedProfileId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getObfuscatedProfileId());
        }
      }
    };
    // Binds exactly like the REPLACE adapter above; only the conflict clause in createQuery
    // differs, so a change to one bind method must be copied to the other.
    this.__insertionAdapterOfPurchase20 = new EntityInsertionAdapter<Purchase2>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Purchase` (`orderId`,`packageName`,`sku`,`skuType`,`purchaseTime`,`purchaseToken`,`purchaseState`,`developerPayload`,`acknowledged`,`autoRenewing`,`originalJson`,`signature`,`obfuscatedAccountId`,`obfuscatedProfileId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Purchase2 value) {
        if (value.getOrderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrderId());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageName());
        }
        if (value.getSku() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSku());
        }
        if (value.getSkuType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSkuType());
        }
        stmt.bindLong(5, value.getPurchaseTime());
        if (value.getPurchaseToken() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPurchaseToken());
        }
        stmt.bindLong(7, value.getPurchaseState());
        if (value.getDeveloperPayload() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDeveloperPayload());
        }
        final int _tmp;
        _tmp = value.isAcknowledged() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAutoRenewing() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        if (value.getOriginalJson() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOriginalJson());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSignature());
        }
        if (value.getObfuscatedAccountId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getObfuscatedAccountId());
        }
        if (value.getObfuscatedProfileId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getObfuscatedProfileId());
        }
      }
    };
    // Built once and reused by delete; its statement takes a single parameter, the sku.
    this.__deletionAdapterOfPurchase2 = new EntityDeletionOrUpdateAdapter<Purchase2>(__db) {
      @Override
      public String createQuery() {
        // Removes whichever stored row has the same sku as the passed entity, even if its other
        // fields differ.
        return "DELETE FROM `Purchase` WHERE `sku` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Purchase2 value) {
        // A null sku binds NULL, and since sku = NULL is never true in SQL, nothing is deleted in
        // that case.
        if (value.getSku() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSku());
        }
      }
    };
    this.__preparedStmtOfUpdateAcknowledged = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the acknowledged flag and the second is the token;
        // updateAcknowledged binds them in that order.
        final String _query = "UPDATE Purchase SET acknowledged =(?) WHERE purchaseToken = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBySkuType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of one skuType in a single statement; a null skuType matches no rows.
        final String _query = "DELETE FROM Purchase WHERE skuType = (?)";
        return _query;
      }
    };
  }

  /**
   * Loads the whole Purchase table into a new list, one Purchase2 per row in cursor order; an
   * empty table gives an empty list, never null.
   */
  @Override
  public List<Purchase2> getAllPurchases() {
    final String _sql = "SELECT * FROM Purchase";
    // Borrows a pooled query object with zero bind arguments; it must go back through release in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Checked before the cursor opens: Room throws here if a suspending transaction is in
    // progress.
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread, without copying the cursor and without a cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws here
      // instead of letting the loop read the wrong data.
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "skuType");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      final int _cursorIndexOfPurchaseState = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseState");
      final int _cursorIndexOfDeveloperPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "developerPayload");
      final int _cursorIndexOfAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledged");
      final int _cursorIndexOfAutoRenewing = CursorUtil.getColumnIndexOrThrow(_cursor, "autoRenewing");
      final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfObfuscatedAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedAccountId");
      final int _cursorIndexOfObfuscatedProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedProfileId");
      // Sized from the row count, so adding every row needs no regrowth.
      final List<Purchase2> _result = new ArrayList<Purchase2>(_cursor.getCount());
      // Each pass builds a fresh Purchase2 through its setters; NULL text cells come back as null
      // strings.
      while(_cursor.moveToNext()) {
        final Purchase2 _item;
        _item = new Purchase2();
        final String _tmpOrderId;
        _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        _item.setOrderId(_tmpOrderId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        _item.setSku(_tmpSku);
        final String _tmpSkuType;
        _tmpSkuType = _cursor.getString(_cursorIndexOfSkuType);
        _item.setSkuType(_tmpSkuType);
        final long _tmpPurchaseTime;
        _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
        _item.setPurchaseTime(_tmpPurchaseTime);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _item.setPurchaseToken(_tmpPurchaseToken);
        final int _tmpPurchaseState;
        _tmpPurchaseState = _cursor.getInt(_cursorIndexOfPurchaseState);
        _item.setPurchaseState(_tmpPurchaseState);
        final String _tmpDeveloperPayload;
        _tmpDeveloperPayload = _cursor.getString(_cursorIndexOfDeveloperPayload);
        _item.setDeveloperPayload(_tmpDeveloperPayload);
        final boolean _tmpAcknowledged;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAcknowledged);
        // Reading back, any nonzero stored value counts as true, not only 1.
        _tmpAcknowledged = _tmp != 0;
        _item.setAcknowledged(_tmpAcknowledged);
        final boolean _tmpAutoRenewing;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAutoRenewing);
        _tmpAutoRenewing = _tmp_1 != 0;
        _item.setAutoRenewing(_tmpAutoRenewing);
        final String _tmpOriginalJson;
        _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
        _item.setOriginalJson(_tmpOriginalJson);
        final String _tmpSignature;
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        _item.setSignature(_tmpSignature);
        final String _tmpObfuscatedAccountId;
        _tmpObfuscatedAccountId = _cursor.getString(_cursorIndexOfObfuscatedAccountId);
        _item.setObfuscatedAccountId(_tmpObfuscatedAccountId);
        final String _tmpObfuscatedProfileId;
        _tmpObfuscatedProfileId = _cursor.getString(_cursorIndexOfObfuscatedProfileId);
        _item.setObfuscatedProfileId(_tmpObfuscatedProfileId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws, so neither
      // one leaks.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the rows whose sku equals any entry in skus; entries missing from the table produce no
   * row, and the result follows database order, not array order.
   */
  @Override
  public List<Purchase2> getPurchasesBySkus(final String[] skus) {
    // The SQL is built on every call because the placeholder count depends on the array length:
    // for {"a","b","c"}, appendPlaceholders writes ?,?,? and the text ends with IN (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM Purchase WHERE sku IN (");
    // A null array throws NullPointerException here, before any query runs.
    final int _inputSize = skus.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bind argument per sku; argCount sizes the pooled query so that indexes 1 to n are valid.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds each sku at its 1-based position; a null entry becomes NULL and, since NULL never
    // equals a sku in SQL, matches nothing.
    for (String _item : skus) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "skuType");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      final int _cursorIndexOfPurchaseState = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseState");
      final int _cursorIndexOfDeveloperPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "developerPayload");
      final int _cursorIndexOfAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledged");
      final int _cursorIndexOfAutoRenewing = CursorUtil.getColumnIndexOrThrow(_cursor, "autoRenewing");
      final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfObfuscatedAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedAccountId");
      final int _cursorIndexOfObfuscatedProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedProfileId");
      final List<Purchase2> _result = new ArrayList<Purchase2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Purchase2 _item_1;
        _item_1 = new Purchase2();
        final String _tmpOrderId;
        _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        _item_1.setOrderId(_tmpOrderId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item_1.setPackageName(_tmpPackageName);
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        _item_1.setSku(_tmpSku);
        final String _tmpSkuType;
        _tmpSkuType = _cursor.getString(_cursorIndexOfSkuType);
        _item_1.setSkuType(_tmpSkuType);
        final long _tmpPurchaseTime;
        _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
        _item_1.setPurchaseTime(_tmpPurchaseTime);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _item_1.setPurchaseToken(_tmpPurchaseToken);
        final int _tmpPurchaseState;
        _tmpPurchaseState = _cursor.getInt(_cursorIndexOfPurchaseState);
        _item_1.setPurchaseState(_tmpPurchaseState);
        final String _tmpDeveloperPayload;
        _tmpDeveloperPayload = _cursor.getString(_cursorIndexOfDeveloperPayload);
        _item_1.setDeveloperPayload(_tmpDeveloperPayload);
        final boolean _tmpAcknowledged;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAcknowledged);
        _tmpAcknowledged = _tmp != 0;
        _item_1.setAcknowledged(_tmpAcknowledged);
        final boolean _tmpAutoRenewing;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAutoRenewing);
        _tmpAutoRenewing = _tmp_1 != 0;
        _item_1.setAutoRenewing(_tmpAutoRenewing);
        final String _tmpOriginalJson;
        _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
        _item_1.setOriginalJson(_tmpOriginalJson);
        final String _tmpSignature;
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        _item_1.setSignature(_tmpSignature);
        final String _tmpObfuscatedAccountId;
        _tmpObfuscatedAccountId = _cursor.getString(_cursorIndexOfObfuscatedAccountId);
        _item_1.setObfuscatedAccountId(_tmpObfuscatedAccountId);
        final String _tmpObfuscatedProfileId;
        _tmpObfuscatedProfileId = _cursor.getString(_cursorIndexOfObfuscatedProfileId);
        _item_1.setObfuscatedProfileId(_tmpObfuscatedProfileId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row whose sku matches, or null if none does; if several rows share the sku,
   * only the one the cursor yields first is returned.
   */
  @Override
  public Purchase2 getPurchaseBySku(final String sku) {
    final String _sql = "SELECT * FROM Purchase WHERE sku = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sku binds NULL, and since sku = NULL is never true, the method then returns null.
    if (sku == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sku);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "skuType");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      final int _cursorIndexOfPurchaseState = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseState");
      final int _cursorIndexOfDeveloperPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "developerPayload");
      final int _cursorIndexOfAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledged");
      final int _cursorIndexOfAutoRenewing = CursorUtil.getColumnIndexOrThrow(_cursor, "autoRenewing");
      final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfObfuscatedAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedAccountId");
      final int _cursorIndexOfObfuscatedProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedProfileId");
      final Purchase2 _result;
      // Only the first row is read; on an empty result moveToFirst returns false, which leads to
      // the null return below.
      if(_cursor.moveToFirst()) {
        _result = new Purchase2();
        final String _tmpOrderId;
        _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        _result.setOrderId(_tmpOrderId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.setPackageName(_tmpPackageName);
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        _result.setSku(_tmpSku);
        final String _tmpSkuType;
        _tmpSkuType = _cursor.getString(_cursorIndexOfSkuType);
        _result.setSkuType(_tmpSkuType);
        final long _tmpPurchaseTime;
        _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
        _result.setPurchaseTime(_tmpPurchaseTime);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _result.setPurchaseToken(_tmpPurchaseToken);
        final int _tmpPurchaseState;
        _tmpPurchaseState = _cursor.getInt(_cursorIndexOfPurchaseState);
        _result.setPurchaseState(_tmpPurchaseState);
        final String _tmpDeveloperPayload;
        _tmpDeveloperPayload = _cursor.getString(_cursorIndexOfDeveloperPayload);
        _result.setDeveloperPayload(_tmpDeveloperPayload);
        final boolean _tmpAcknowledged;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAcknowledged);
        _tmpAcknowledged = _tmp != 0;
        _result.setAcknowledged(_tmpAcknowledged);
        final boolean _tmpAutoRenewing;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAutoRenewing);
        _tmpAutoRenewing = _tmp_1 != 0;
        _result.setAutoRenewing(_tmpAutoRenewing);
        final String _tmpOriginalJson;
        _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
        _result.setOriginalJson(_tmpOriginalJson);
        final String _tmpSignature;
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        _result.setSignature(_tmpSignature);
        final String _tmpObfuscatedAccountId;
        _tmpObfuscatedAccountId = _cursor.getString(_cursorIndexOfObfuscatedAccountId);
        _result.setObfuscatedAccountId(_tmpObfuscatedAccountId);
        final String _tmpObfuscatedProfileId;
        _tmpObfuscatedProfileId = _cursor.getString(_cursorIndexOfObfuscatedProfileId);
        _result.setObfuscatedProfileId(_tmpObfuscatedProfileId);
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
   * The same single-row lookup as getPurchaseBySku, keyed on purchaseToken instead; an unknown or
   * null token gives null.
   */
  @Override
  public Purchase2 getPurchaseByToken(final String purchaseToken) {
    final String _sql = "SELECT * FROM Purchase WHERE purchaseToken = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (purchaseToken == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, purchaseToken);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "skuType");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      final int _cursorIndexOfPurchaseState = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseState");
      final int _cursorIndexOfDeveloperPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "developerPayload");
      final int _cursorIndexOfAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledged");
      final int _cursorIndexOfAutoRenewing = CursorUtil.getColumnIndexOrThrow(_cursor, "autoRenewing");
      final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfObfuscatedAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedAccountId");
      final int _cursorIndexOfObfuscatedProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedProfileId");
      final Purchase2 _result;
      if(_cursor.moveToFirst()) {
        _result = new Purchase2();
        final String _tmpOrderId;
        _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        _result.setOrderId(_tmpOrderId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.setPackageName(_tmpPackageName);
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        _result.setSku(_tmpSku);
        final String _tmpSkuType;
        _tmpSkuType = _cursor.getString(_cursorIndexOfSkuType);
        _result.setSkuType(_tmpSkuType);
        final long _tmpPurchaseTime;
        _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
        _result.setPurchaseTime(_tmpPurchaseTime);
        final String _tmpPurchaseToken;
        _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        _result.setPurchaseToken(_tmpPurchaseToken);
        final int _tmpPurchaseState;
        _tmpPurchaseState = _cursor.getInt(_cursorIndexOfPurchaseState);
        _result.setPurchaseState(_tmpPurchaseState);
        final String _tmpDeveloperPayload;
        _tmpDeveloperPayload = _cursor.getString(_cursorIndexOfDeveloperPayload);
        _result.setDeveloperPayload(_tmpDeveloperPayload);
        final boolean _tmpAcknowledged;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAcknowledged);
        _tmpAcknowledged = _tmp != 0;
        _result.setAcknowledged(_tmpAcknowledged);
        final boolean _tmpAutoRenewing;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAutoRenewing);
        _tmpAutoRenewing = _tmp_1 != 0;
        _result.setAutoRenewing(_tmpAutoRenewing);
        final String _tmpOriginalJson;
        _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
        _result.setOriginalJson(_tmpOriginalJson);
        final String _tmpSignature;
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        _result.setSignature(_tmpSignature);
        final String _tmpObfuscatedAccountId;
        _tmpObfuscatedAccountId = _cursor.getString(_cursorIndexOfObfuscatedAccountId);
        _result.setObfuscatedAccountId(_tmpObfuscatedAccountId);
        final String _tmpObfuscatedProfileId;
        _tmpObfuscatedProfileId = _cursor.getString(_cursorIndexOfObfuscatedProfileId);
        _result.setObfuscatedProfileId(_tmpObfuscatedProfileId);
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
   * Inserts all the given purchases in one transaction; if any row conflicts, the ABORT adapter
   * throws, setTransactionSuccessful is skipped, and none of the rows stay in the table.
   */
  @Override
  public void insertAll(final Purchase2... purchases) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty varargs array inserts nothing but still commits an empty transaction.
      __insertionAdapterOfPurchase20.insert(purchases);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached, and rolls back
      // otherwise.
      __db.endTransaction();
    }
  }

  /**
   * Deletes by sku inside a transaction; a purchase with no stored match changes nothing and
   * raises no error.
   */
  @Override
  public void delete(final Purchase2 purchase) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's sku and runs the adapter's DELETE once.
      __deletionAdapterOfPurchase2.handle(purchase);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds the type into the shared statement before the transaction starts and runs it inside; the
   * statement is released only after endTransaction, so it stays held for the whole write.
   */
  @Override
  public void deleteBySkuType(final String skuType) {
    __db.assertNotSuspendingTransaction();
    // Hands out the cached compiled statement; the bindings set next replace whatever a previous
    // call left on it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySkuType.acquire();
    int _argIndex = 1;
    if (skuType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, skuType);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the shared statement so the next call can reuse the compiled one.
      __preparedStmtOfDeleteBySkuType.release(_stmt);
    }
  }

  /**
   * Sets the acknowledged flag on every row with the given token; an unknown or null token updates
   * no rows, and nothing reports it.
   */
  @Override
  public void updateAcknowledged(final String purchaseToken, final boolean acknowledged) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAcknowledged.acquire();
    int _argIndex = 1;
    final int _tmp;
    // Encodes the flag as 1 or 0, the same way the insert adapters store booleans.
    _tmp = acknowledged ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    // Index 2 is the WHERE token, matching the order of the placeholders in the shared UPDATE.
    _argIndex = 2;
    if (purchaseToken == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, purchaseToken);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAcknowledged.release(_stmt);
    }
  }

  /**
   * Writes one purchase with INSERT OR REPLACE: a row that conflicts on a unique column is removed
   * and the new one is inserted, so every column takes the passed values.
   */
  @Override
  public void insertOrReplace(final Purchase2 purchase) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPurchase2.insert(purchase);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes rows of the given skuType whose sku is not in skus; for skus {"a","b"} and type "t",
   * the SQL becomes DELETE FROM PURCHASE WHERE sku NOT IN (?,?) AND skuType =(?), with "t" bound
   * at index 3.
   */
  @Override
  public void deleteSkusNotIn(final String[] skus, final String skuType) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM PURCHASE WHERE sku NOT IN (");
    final int _inputSize = skus.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND skuType =(");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call because the placeholder count changes with skus, unlike the
    // shared statements used by the fixed-shape writes.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Skus take indexes 1 to n; a null entry puts NULL in the list, and sku NOT IN a list
    // containing NULL is never true in SQL, so no row would be deleted.
    for (String _item : skus) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // skuType always follows the last sku: with three skus it is bound at index 4, and with an
    // empty array at index 1.
    _argIndex = 1 + _inputSize;
    if (skuType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, skuType);
    }
    // The statement is fully built and bound before the transaction begins, so only its execution
    // runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
