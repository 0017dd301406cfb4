/*
 * Stores and reads download records for backup data in the `wx_download` table through Room, one
 * row per bean of type WxDownloadBean. Writes go through an insertion adapter and six shared
 * update or delete statements, all compiled lazily from the database passed to the constructor and
 * reused across calls. Reads build a fresh query per call and copy each cursor row column by
 * column into a new bean. The syncStatus column links the methods: updateAfterDownloadSuccess sets
 * it to 2, updateAfterDownloadFail sets it to 30, updateFailedFileCanRetry moves 30 back to -1,
 * and queryShouldDownload selects rows at -1. Every method runs its work inside a
 * begin/setSuccessful/end transaction on the one shared database.
 */
package com.cloud.base.commonsdk.backup.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cloud.base.commonsdk.backup.data.db.bean.WxDownloadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no mutable state of its own beyond the database handle and the prepared-statement holders,
 * so one instance can serve every caller of the same database.
 */
public final class WxDownloadDao_Impl implements WxDownloadDao {
  /**
   * Database used by every method for its transaction and by each statement holder to compile its
   * SQL, so all work here shares one connection pool and transaction scope.
   */
  private final RoomDatabase __db;

  /**
   * Binds the 29 bean properties to the 29 placeholders of the insert query, in column order, each
   * time a bean is written.
   */
  private final EntityInsertionAdapter<WxDownloadBean> __insertionAdapterOfWxDownloadBean;

  /**
   * Each SharedSQLiteStatement below compiles its SQL once and hands the same statement out
   * through acquire; a method must release it in finally so the next caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAfterDownloadSuccess;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAfterDownloadFail;

  /**
   * Takes no arguments, so acquire returns a statement that is executed without any binding.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFailedFileCanRetry;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileRecoveryStateByFileType;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileRecoveryState;

  /**
   * Removes rows of every package, not just one, because its SQL has no WHERE clause.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only wires up the adapter and statement holders; no SQL is compiled or run until a method
   * first acquires a statement.
   */
  public WxDownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter supplies both the SQL and the binding rule; insert hands it the whole
    // list and it binds and executes once per bean.
    this.__insertionAdapterOfWxDownloadBean = new EntityInsertionAdapter<WxDownloadBean>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes any existing row that conflicts on a unique or primary key and
        // writes the new one, so re-inserting a bean with the same key overwrites it. nullif(?, 0)
        // stores NULL in place of an _id of 0, which for an integer primary key makes SQLite
        // assign a fresh key, while a nonzero _id targets that exact row.
        return "INSERT OR REPLACE INTO `wx_download` (`_id`,`uploadTable`,`moduleName`,`subModule`,`filePath`,`sourceFilePath`,`recoveryState`,`itemCount`,`uri`,`fileMD5`,`fileId`,`fileSize`,`fileMediaType`,`isThumb`,`globalId`,`itemId`,`localMediaId`,`metaData`,`mediaType`,`fileStatus`,`syncStatus`,`extraInfo`,`failTime`,`failCount`,`packageId`,`modifyTime`,`spaceId`,`errorCode`,`checkPayload`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WxDownloadBean value) {
        // Placeholder numbers are 1-based and must follow the column list in the query; adding a
        // column means adding it there and shifting every later index here.
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getUploadTable());
        // Each nullable String is checked before binding, because a null must go in through
        // bindNull; primitive values below are bound directly and can never be NULL.
        if (value.getModuleName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getModuleName());
        }
        if (value.getSubModule() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubModule());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        if (value.getSourceFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSourceFilePath());
        }
        stmt.bindLong(7, value.getRecoveryState());
        stmt.bindLong(8, value.getItemCount());
        if (value.getUri() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUri());
        }
        if (value.getFileMD5() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFileMD5());
        }
        if (value.getFileId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFileId());
        }
        stmt.bindLong(12, value.getFileSize());
        stmt.bindLong(13, value.getFileMediaType());
        // SQLite has no boolean type, so isThumb is stored as 1 for true and 0 for false; the
        // readers turn any nonzero value back into true.
        final int _tmp;
        _tmp = value.isThumb() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        if (value.getGlobalId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getGlobalId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getItemId());
        }
        // localMediaId, fileSize, failTime and modifyTime are longs, so they are bound without
        // narrowing; the int fields widen to long safely.
        stmt.bindLong(17, value.getLocalMediaId());
        if (value.getMetaData() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMetaData());
        }
        if (value.getMediaType() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMediaType());
        }
        stmt.bindLong(20, value.getFileStatus());
        stmt.bindLong(21, value.getSyncStatus());
        if (value.getExtraInfo() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getExtraInfo());
        }
        stmt.bindLong(23, value.getFailTime());
        stmt.bindLong(24, value.getFailCount());
        if (value.getPackageId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPackageId());
        }
        stmt.bindLong(26, value.getModifyTime());
        if (value.getSpaceId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getSpaceId());
        }
        // errorCode is the last primitive and checkPayload the last column; index 29 matches the
        // 29th placeholder of the query above.
        stmt.bindLong(28, value.getErrorCode());
        if (value.getCheckPayload() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getCheckPayload());
        }
      }
    };
    // Sets the row to syncStatus 2 and stores the given filePath, for every row sharing the
    // fileMD5, so duplicate rows of one file all change together.
    this.__preparedStmtOfUpdateAfterDownloadSuccess = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Because the match is on fileMD5 rather than _id, one call can touch zero, one or many
        // rows; for example two rows with MD5 "a" both get syncStatus 2 and the same filePath.
        final String _query = "UPDATE wx_download SET syncStatus = 2, filePath = ? WHERE fileMD5 = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAfterDownloadFail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Marks all rows with the given fileMD5 as syncStatus 30, which getDownloadFailedCount
        // counts and updateFailedFileCanRetry later resets.
        final String _query = "UPDATE wx_download SET syncStatus = 30 WHERE fileMD5 = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFailedFileCanRetry = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Bulk-resets every row at 30 back to -1 across all packages, making them selectable again
        // by queryShouldDownload and counted by getShouldDownloadCount.
        final String _query = "UPDATE wx_download SET syncStatus = -1 WHERE syncStatus = 30";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileRecoveryStateByFileType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Filters only on fileMediaType, so rows of that type in every package receive the new
        // recoveryState.
        final String _query = "UPDATE wx_download SET recoveryState = ? WHERE fileMediaType = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileRecoveryState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same update as above, but limited to rows with one fileMD5 instead of one media type.
        final String _query = "UPDATE wx_download SET recoveryState = ? WHERE fileMD5 = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wx_download";
        return _query;
      }
    };
  }

  /**
   * Returns one row id per bean in list order, each boxed as Long; an empty list yields an empty
   * array and writes nothing.
   */
  @Override
  public Long[] insert(final List<WxDownloadBean> info) {
    // Room's guard that throws if this blocking call is made from inside a coroutine transaction
    // on the wrong thread; it runs before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    // The whole list goes in as one transaction, so if any bind or insert throws, endTransaction
    // rolls back every row of this call.
    __db.beginTransaction();
    try {
      // With INSERT OR REPLACE a replaced row still reports the id of the newly written row, so
      // returned ids never signal a conflict.
      final Long[] _result = __insertionAdapterOfWxDownloadBean.insertAndReturnIdsArrayBox(info);
      // Reached only when every insert succeeded; without it endTransaction would roll the batch
      // back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Commits if marked successful and rolls back otherwise; runs even when an exception
      // escapes.
      __db.endTransaction();
    }
  }

  /**
   * Writes syncStatus 2 plus the local filePath for all rows of one fileMD5; a null fileMD5 binds
   * NULL, and since NULL = NULL is not true in SQL, nothing is updated.
   */
  @Override
  public void updateAfterDownloadSuccess(final String filePath, final String fileMD5) {
    __db.assertNotSuspendingTransaction();
    // Acquiring before binding is required: the shared statement keeps its previous bindings until
    // this call rebinds every placeholder.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAfterDownloadSuccess.acquire();
    int _argIndex = 1;
    // A null filePath is stored as SQL NULL rather than as an empty string.
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 2;
    if (fileMD5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileMD5);
    }
    // The update runs in its own transaction; when a caller already holds one, this joins it and
    // the outer transaction decides the commit.
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded, so a call that matches no row returns normally
      // with no sign of it.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction returns the compiled statement to the holder even when the
      // update threw, so later calls can acquire it again.
      __preparedStmtOfUpdateAfterDownloadSuccess.release(_stmt);
    }
  }

  /**
   * Moves every row with this fileMD5 to syncStatus 30; a null fileMD5 matches no row for the same
   * NULL-comparison reason as above.
   */
  @Override
  public void updateAfterDownloadFail(final String fileMD5) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAfterDownloadFail.acquire();
    int _argIndex = 1;
    if (fileMD5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileMD5);
    }
    // Same transaction and release pattern as every other write here; the statement is released
    // only in finally.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAfterDownloadFail.release(_stmt);
    }
  }

  /**
   * No arguments to bind; every row at syncStatus 30 moves to -1 in one statement, so a later
   * getShouldDownloadCount rises by exactly getDownloadFailedCount's previous total summed over
   * all packages.
   */
  @Override
  public void updateFailedFileCanRetry() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFailedFileCanRetry.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFailedFileCanRetry.release(_stmt);
    }
  }

  /**
   * Both arguments are ints bound as longs at placeholders 1 and 2; placeholder 1 is the new value
   * and 2 is the filter, matching the SET-then-WHERE order of the SQL.
   */
  @Override
  public void updateFileRecoveryStateByFileType(final int recoveryState, final int fileMediaType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileRecoveryStateByFileType.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, recoveryState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fileMediaType);
    __db.beginTransaction();
    try {
      // A media type with no rows leaves the table unchanged and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileRecoveryStateByFileType.release(_stmt);
    }
  }

  /**
   * Updates recoveryState for one file hash across all packages, since the WHERE clause has no
   * packageId.
   */
  @Override
  public void updateFileRecoveryState(final int recoveryState, final String fileMD5) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileRecoveryState.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, recoveryState);
    _argIndex = 2;
    // A null fileMD5 is bound as NULL and therefore matches no row.
    if (fileMD5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileMD5);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileRecoveryState.release(_stmt);
    }
  }

  /**
   * Empties the whole table inside one transaction, so a failure part way leaves every row in
   * place.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Picks up to count files waiting at syncStatus -1 for one package, at most one row per distinct
   * fileMD5, lowest fileMediaType first.
   */
  @Override
  public List<WxDownloadBean> queryShouldDownload(final String packageId, final int count) {
    // GROUP BY fileMD5 collapses rows sharing a hash into one result row whose other columns come
    // from one row of that group; ORDER BY then sorts those groups. Example: rows (MD5 a, type 3),
    // (a, 3), (b, 1) with count 2 give b first and one a row second. In SQLite a negative count
    // means no limit, and 0 returns an empty list.
    final String _sql = "SELECT * FROM wx_download WHERE syncStatus = -1 AND packageId = (?) GROUP BY fileMD5  ORDER BY fileMediaType ASC LIMIT (?) ";
    // Takes a pooled query object sized for two arguments; it must be released in finally so the
    // pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null packageId binds NULL, and packageId = NULL is never true, so the result is empty
    // rather than all packages.
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, count);
    // Assert and transaction are applied only after binding, so a binding error never leaves a
    // transaction open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // false asks for the live cursor rather than a copied one, and null means the query cannot
      // be cancelled; the cursor is therefore valid only until the finally block closes it.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up once before the loop; a missing column throws
        // IllegalArgumentException, which the finally blocks still clean up after.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfUploadTable = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTable");
        final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleName");
        final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "subModule");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
        final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
        final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
        final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCount");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMD5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
        final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMediaType");
        final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "metaData");
        final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
        final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
        final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
        final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
        final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
        final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        // getCount only presizes the list; an empty result returns an empty list, never null.
        final List<WxDownloadBean> _result = new ArrayList<WxDownloadBean>(_cursor.getCount());
        // Each row builds a new bean, so the returned beans are independent of the cursor once it
        // is closed.
        while(_cursor.moveToNext()) {
          final WxDownloadBean _item;
          _item = new WxDownloadBean();
          final int _tmp;
          // _id is read with getInt although bound with bindLong; ids above the int range would be
          // narrowed here.
          _tmp = _cursor.getInt(_cursorIndexOfId);
          _item.set_id(_tmp);
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfUploadTable);
          _item.setUploadTable(_tmp_1);
          final String _tmp_2;
          // getString returns null for a NULL column, so nullable String properties round-trip as
          // null.
          _tmp_2 = _cursor.getString(_cursorIndexOfModuleName);
          _item.setModuleName(_tmp_2);
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfSubModule);
          _item.setSubModule(_tmp_3);
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfFilePath);
          _item.setFilePath(_tmp_4);
          final String _tmp_5;
          _tmp_5 = _cursor.getString(_cursorIndexOfSourceFilePath);
          _item.setSourceFilePath(_tmp_5);
          final int _tmp_6;
          _tmp_6 = _cursor.getInt(_cursorIndexOfRecoveryState);
          _item.setRecoveryState(_tmp_6);
          final int _tmp_7;
          _tmp_7 = _cursor.getInt(_cursorIndexOfItemCount);
          _item.setItemCount(_tmp_7);
          final String _tmp_8;
          _tmp_8 = _cursor.getString(_cursorIndexOfUri);
          _item.setUri(_tmp_8);
          final String _tmp_9;
          _tmp_9 = _cursor.getString(_cursorIndexOfFileMD5);
          _item.setFileMD5(_tmp_9);
          final String _tmp_10;
          _tmp_10 = _cursor.getString(_cursorIndexOfFileId);
          _item.setFileId(_tmp_10);
          final long _tmp_11;
          // Numeric columns read as 0 when NULL, so a bean cannot tell a stored 0 from a missing
          // value.
          _tmp_11 = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmp_11);
          final int _tmp_12;
          _tmp_12 = _cursor.getInt(_cursorIndexOfFileMediaType);
          _item.setFileMediaType(_tmp_12);
          final boolean _tmp_13;
          final int _tmp_14;
          // Any nonzero stored value is read as true, mirroring the 1/0 written by the insertion
          // adapter.
          _tmp_14 = _cursor.getInt(_cursorIndexOfThumb);
          _tmp_13 = _tmp_14 != 0;
          _item.setThumb(_tmp_13);
          final String _tmp_15;
          _tmp_15 = _cursor.getString(_cursorIndexOfGlobalId);
          _item.setGlobalId(_tmp_15);
          final String _tmp_16;
          _tmp_16 = _cursor.getString(_cursorIndexOfItemId);
          _item.setItemId(_tmp_16);
          final long _tmp_17;
          _tmp_17 = _cursor.getLong(_cursorIndexOfLocalMediaId);
          _item.setLocalMediaId(_tmp_17);
          final String _tmp_18;
          _tmp_18 = _cursor.getString(_cursorIndexOfMetaData);
          _item.setMetaData(_tmp_18);
          final String _tmp_19;
          _tmp_19 = _cursor.getString(_cursorIndexOfMediaType);
          _item.setMediaType(_tmp_19);
          final int _tmp_20;
          _tmp_20 = _cursor.getInt(_cursorIndexOfFileStatus);
          _item.setFileStatus(_tmp_20);
          final int _tmp_21;
          _tmp_21 = _cursor.getInt(_cursorIndexOfSyncStatus);
          _item.setSyncStatus(_tmp_21);
          final String _tmp_22;
          _tmp_22 = _cursor.getString(_cursorIndexOfExtraInfo);
          _item.setExtraInfo(_tmp_22);
          final long _tmp_23;
          _tmp_23 = _cursor.getLong(_cursorIndexOfFailTime);
          _item.setFailTime(_tmp_23);
          final int _tmp_24;
          _tmp_24 = _cursor.getInt(_cursorIndexOfFailCount);
          _item.setFailCount(_tmp_24);
          final String _tmp_25;
          _tmp_25 = _cursor.getString(_cursorIndexOfPackageId);
          _item.setPackageId(_tmp_25);
          final long _tmp_26;
          _tmp_26 = _cursor.getLong(_cursorIndexOfModifyTime);
          _item.setModifyTime(_tmp_26);
          final String _tmp_27;
          _tmp_27 = _cursor.getString(_cursorIndexOfSpaceId);
          _item.setSpaceId(_tmp_27);
          final int _tmp_28;
          _tmp_28 = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmp_28);
          final String _tmp_29;
          _tmp_29 = _cursor.getString(_cursorIndexOfCheckPayload);
          _item.setCheckPayload(_tmp_29);
          _result.add(_item);
        }
        // Marking success after the whole cursor is read lets the read-only transaction end
        // without a rollback.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // Cursor and query are freed before the outer finally ends the transaction, and run even
        // if mapping a row threw.
        _cursor.close();
        _statement.release();
      }
    } finally {
      // Always ends the transaction opened above, whether the read completed or threw.
      __db.endTransaction();
    }
  }

  /**
   * Counts raw rows at syncStatus -1 for one package, not distinct hashes; two rows sharing a
   * fileMD5 count as 2 here but appear once in queryShouldDownload.
   */
  @Override
  public int getShouldDownloadCount(final String packageId) {
    // count(*) always yields exactly one row, even when nothing matches, so this returns 0 for an
    // unknown or null packageId.
    final String _sql = "SELECT count(*) FROM wx_download WHERE syncStatus = -1 AND packageId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        // The else branch covers an empty cursor and keeps the result at 0; with count(*) it is
        // not expected to be taken.
        if (_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Counts every row of one package whatever its syncStatus, so it includes waiting, succeeded and
   * failed rows alike.
   */
  @Override
  public int getItemCount(final String packageId) {
    // Only the WHERE clause differs from the other count queries; the cursor handling below is the
    // same single-value read.
    final String _sql = "SELECT count(*) FROM wx_download WHERE packageId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Counts rows of one package at syncStatus 2, which updateAfterDownloadSuccess sets; duplicate
   * hashes each count.
   */
  @Override
  public int getDownloadSuccessCount(final String packageId) {
    // Example: a package with rows at statuses -1, 2, 2 and 30 gives 2 here, 1 from
    // getShouldDownloadCount, 1 from getDownloadFailedCount and 4 from getItemCount.
    final String _sql = "SELECT count(*) FROM wx_download WHERE syncStatus = 2 AND packageId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Counts rows of one package at syncStatus 30, the value updateAfterDownloadFail writes and
   * updateFailedFileCanRetry clears.
   */
  @Override
  public int getDownloadFailedCount(final String packageId) {
    // Since updateFailedFileCanRetry resets 30 to -1, this count drops to 0 after a retry reset
    // until new failures are recorded.
    final String _sql = "SELECT count(*) FROM wx_download WHERE syncStatus = 30 AND packageId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sums fileSize over every row of one package, counting a file twice when two rows share its
   * hash.
   */
  @Override
  public long getTotalSize(final String packageId) {
    // sum() over no rows yields NULL rather than 0; getLong reads that NULL as 0, so an empty
    // package reports size 0. SQLite sum() raises an integer overflow error if the total leaves
    // the 64-bit range.
    final String _sql = "SELECT sum(fileSize) FROM wx_download WHERE packageId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final long _result;
        // Unlike count(*), the single row here may hold NULL, which is why reading through getLong
        // matters for the empty case.
        if (_cursor.moveToFirst()) {
          _result = _cursor.getLong(0);
        } else {
          _result = 0L;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same as getTotalSize but limited to rows at syncStatus 2, so the ratio to getTotalSize tracks
   * how much of a package has been fetched by size.
   */
  @Override
  public long getSuccessSize(final String packageId) {
    // Example: rows of 100 and 300 bytes where only the 300-byte row is at status 2 give 300 here
    // and 400 from getTotalSize.
    final String _sql = "SELECT sum(fileSize) FROM wx_download WHERE syncStatus = 2 AND packageId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final long _result;
        if (_cursor.moveToFirst()) {
          _result = _cursor.getLong(0);
        } else {
          _result = 0L;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns rows of one package and media type that are at syncStatus 2 and whose recoveryState is
   * anything other than 0, with no grouping, limit or ordering.
   */
  @Override
  public List<WxDownloadBean> queryNeedRecoveryData(final String packageId, final int fileMediaType) {
    // recoveryState != 0 keeps negative and positive values alike; setting recoveryState to 0
    // through either update method drops a row from this result.
    final String _sql = "SELECT * FROM wx_download WHERE packageId = (?) AND fileMediaType = (?) AND syncStatus = 2 AND recoveryState != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    _argIndex = 2;
    // Placeholder 2 is the fileMediaType filter; placeholder 1 above is the packageId.
    _statement.bindLong(_argIndex, fileMediaType);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Same column lookup as queryShouldDownload; both loops must change together if the table
        // gains or loses a column.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfUploadTable = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTable");
        final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleName");
        final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "subModule");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
        final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
        final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
        final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCount");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMD5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
        final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMediaType");
        final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "metaData");
        final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
        final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
        final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
        final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
        final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
        final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        // Without ORDER BY the list follows whatever order SQLite returns, which callers should
        // not rely on.
        final List<WxDownloadBean> _result = new ArrayList<WxDownloadBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final WxDownloadBean _item;
          _item = new WxDownloadBean();
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfId);
          _item.set_id(_tmp);
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfUploadTable);
          _item.setUploadTable(_tmp_1);
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfModuleName);
          _item.setModuleName(_tmp_2);
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfSubModule);
          _item.setSubModule(_tmp_3);
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfFilePath);
          _item.setFilePath(_tmp_4);
          final String _tmp_5;
          _tmp_5 = _cursor.getString(_cursorIndexOfSourceFilePath);
          _item.setSourceFilePath(_tmp_5);
          final int _tmp_6;
          _tmp_6 = _cursor.getInt(_cursorIndexOfRecoveryState);
          _item.setRecoveryState(_tmp_6);
          final int _tmp_7;
          _tmp_7 = _cursor.getInt(_cursorIndexOfItemCount);
          _item.setItemCount(_tmp_7);
          final String _tmp_8;
          _tmp_8 = _cursor.getString(_cursorIndexOfUri);
          _item.setUri(_tmp_8);
          final String _tmp_9;
          _tmp_9 = _cursor.getString(_cursorIndexOfFileMD5);
          _item.setFileMD5(_tmp_9);
          final String _tmp_10;
          _tmp_10 = _cursor.getString(_cursorIndexOfFileId);
          _item.setFileId(_tmp_10);
          final long _tmp_11;
          _tmp_11 = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmp_11);
          final int _tmp_12;
          _tmp_12 = _cursor.getInt(_cursorIndexOfFileMediaType);
          _item.setFileMediaType(_tmp_12);
          final boolean _tmp_13;
          final int _tmp_14;
          // isThumb conversion matches the other readers: nonzero becomes true.
          _tmp_14 = _cursor.getInt(_cursorIndexOfThumb);
          _tmp_13 = _tmp_14 != 0;
          _item.setThumb(_tmp_13);
          final String _tmp_15;
          _tmp_15 = _cursor.getString(_cursorIndexOfGlobalId);
          _item.setGlobalId(_tmp_15);
          final String _tmp_16;
          _tmp_16 = _cursor.getString(_cursorIndexOfItemId);
          _item.setItemId(_tmp_16);
          final long _tmp_17;
          _tmp_17 = _cursor.getLong(_cursorIndexOfLocalMediaId);
          _item.setLocalMediaId(_tmp_17);
          final String _tmp_18;
          _tmp_18 = _cursor.getString(_cursorIndexOfMetaData);
          _item.setMetaData(_tmp_18);
          final String _tmp_19;
          _tmp_19 = _cursor.getString(_cursorIndexOfMediaType);
          _item.setMediaType(_tmp_19);
          final int _tmp_20;
          _tmp_20 = _cursor.getInt(_cursorIndexOfFileStatus);
          _item.setFileStatus(_tmp_20);
          final int _tmp_21;
          _tmp_21 = _cursor.getInt(_cursorIndexOfSyncStatus);
          _item.setSyncStatus(_tmp_21);
          final String _tmp_22;
          _tmp_22 = _cursor.getString(_cursorIndexOfExtraInfo);
          _item.setExtraInfo(_tmp_22);
          final long _tmp_23;
          _tmp_23 = _cursor.getLong(_cursorIndexOfFailTime);
          _item.setFailTime(_tmp_23);
          final int _tmp_24;
          _tmp_24 = _cursor.getInt(_cursorIndexOfFailCount);
          _item.setFailCount(_tmp_24);
          final String _tmp_25;
          _tmp_25 = _cursor.getString(_cursorIndexOfPackageId);
          _item.setPackageId(_tmp_25);
          final long _tmp_26;
          _tmp_26 = _cursor.getLong(_cursorIndexOfModifyTime);
          _item.setModifyTime(_tmp_26);
          final String _tmp_27;
          _tmp_27 = _cursor.getString(_cursorIndexOfSpaceId);
          _item.setSpaceId(_tmp_27);
          final int _tmp_28;
          _tmp_28 = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmp_28);
          final String _tmp_29;
          _tmp_29 = _cursor.getString(_cursorIndexOfCheckPayload);
          _item.setCheckPayload(_tmp_29);
          _result.add(_item);
        }
        // Marked successful only after every row is mapped; an exception inside the loop skips
        // this and ends the transaction unsuccessfully.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every row of one package whose fileMediaType is 6, 7 or 10, at any syncStatus and
   * recoveryState, with duplicates kept.
   */
  @Override
  public List<WxDownloadBean> queryCoreData(final String packageId) {
    // The media types are fixed in the SQL, so widening the set means editing this string; only
    // packageId is bound.
    final String _sql = "SELECT * FROM wx_download WHERE fileMediaType IN (6, 7, 10) AND packageId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same live cursor handling as the other list queries; the cursor must not escape this
      // method.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfUploadTable = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTable");
        final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleName");
        final int _cursorIndexOfSubModule = CursorUtil.getColumnIndexOrThrow(_cursor, "subModule");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
        final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
        final int _cursorIndexOfRecoveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "recoveryState");
        final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCount");
        final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
        final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMD5");
        final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
        final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMediaType");
        final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
        final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
        final int _cursorIndexOfLocalMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMediaId");
        final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "metaData");
        final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
        final int _cursorIndexOfFileStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
        final int _cursorIndexOfFailTime = CursorUtil.getColumnIndexOrThrow(_cursor, "failTime");
        final int _cursorIndexOfFailCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failCount");
        final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
        final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
        final int _cursorIndexOfSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceId");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
        final int _cursorIndexOfCheckPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "checkPayload");
        // An empty package or a null packageId yields an empty list.
        final List<WxDownloadBean> _result = new ArrayList<WxDownloadBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final WxDownloadBean _item;
          _item = new WxDownloadBean();
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfId);
          _item.set_id(_tmp);
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfUploadTable);
          _item.setUploadTable(_tmp_1);
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfModuleName);
          _item.setModuleName(_tmp_2);
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfSubModule);
          _item.setSubModule(_tmp_3);
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfFilePath);
          _item.setFilePath(_tmp_4);
          final String _tmp_5;
          _tmp_5 = _cursor.getString(_cursorIndexOfSourceFilePath);
          _item.setSourceFilePath(_tmp_5);
          final int _tmp_6;
          _tmp_6 = _cursor.getInt(_cursorIndexOfRecoveryState);
          _item.setRecoveryState(_tmp_6);
          final int _tmp_7;
          _tmp_7 = _cursor.getInt(_cursorIndexOfItemCount);
          _item.setItemCount(_tmp_7);
          final String _tmp_8;
          _tmp_8 = _cursor.getString(_cursorIndexOfUri);
          _item.setUri(_tmp_8);
          final String _tmp_9;
          _tmp_9 = _cursor.getString(_cursorIndexOfFileMD5);
          _item.setFileMD5(_tmp_9);
          final String _tmp_10;
          _tmp_10 = _cursor.getString(_cursorIndexOfFileId);
          _item.setFileId(_tmp_10);
          final long _tmp_11;
          _tmp_11 = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmp_11);
          final int _tmp_12;
          _tmp_12 = _cursor.getInt(_cursorIndexOfFileMediaType);
          _item.setFileMediaType(_tmp_12);
          final boolean _tmp_13;
          final int _tmp_14;
          _tmp_14 = _cursor.getInt(_cursorIndexOfThumb);
          _tmp_13 = _tmp_14 != 0;
          _item.setThumb(_tmp_13);
          final String _tmp_15;
          _tmp_15 = _cursor.getString(_cursorIndexOfGlobalId);
          _item.setGlobalId(_tmp_15);
          final String _tmp_16;
          _tmp_16 = _cursor.getString(_cursorIndexOfItemId);
          _item.setItemId(_tmp_16);
          final long _tmp_17;
          _tmp_17 = _cursor.getLong(_cursorIndexOfLocalMediaId);
          _item.setLocalMediaId(_tmp_17);
          final String _tmp_18;
          _tmp_18 = _cursor.getString(_cursorIndexOfMetaData);
          _item.setMetaData(_tmp_18);
          final String _tmp_19;
          _tmp_19 = _cursor.getString(_cursorIndexOfMediaType);
          _item.setMediaType(_tmp_19);
          final int _tmp_20;
          _tmp_20 = _cursor.getInt(_cursorIndexOfFileStatus);
          _item.setFileStatus(_tmp_20);
          final int _tmp_21;
          _tmp_21 = _cursor.getInt(_cursorIndexOfSyncStatus);
          _item.setSyncStatus(_tmp_21);
          final String _tmp_22;
          _tmp_22 = _cursor.getString(_cursorIndexOfExtraInfo);
          _item.setExtraInfo(_tmp_22);
          final long _tmp_23;
          _tmp_23 = _cursor.getLong(_cursorIndexOfFailTime);
          _item.setFailTime(_tmp_23);
          final int _tmp_24;
          _tmp_24 = _cursor.getInt(_cursorIndexOfFailCount);
          _item.setFailCount(_tmp_24);
          final String _tmp_25;
          _tmp_25 = _cursor.getString(_cursorIndexOfPackageId);
          _item.setPackageId(_tmp_25);
          final long _tmp_26;
          _tmp_26 = _cursor.getLong(_cursorIndexOfModifyTime);
          _item.setModifyTime(_tmp_26);
          final String _tmp_27;
          _tmp_27 = _cursor.getString(_cursorIndexOfSpaceId);
          _item.setSpaceId(_tmp_27);
          final int _tmp_28;
          _tmp_28 = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmp_28);
          final String _tmp_29;
          _tmp_29 = _cursor.getString(_cursorIndexOfCheckPayload);
          _item.setCheckPayload(_tmp_29);
          // Each mapped bean is appended in cursor order before the next row is read.
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // Closing the cursor and releasing the pooled query happen before the transaction ends, in
        // this order, for both normal return and exception.
        _cursor.close();
        _statement.release();
      }
    } finally {
      // Ends the read transaction last, so the returned list is complete and detached from the
      // database by the time control leaves.
      __db.endTransaction();
    }
  }
}
