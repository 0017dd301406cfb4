/*
 * Stores and reads rows of the media_download table through Room, mapping each row to a
 * MediaFileDownloadBean of 29 columns. The constructor builds one insert adapter, one update
 * adapter and three reusable write statements on the shared RoomDatabase. Each public method
 * either borrows one of these or acquires a pooled RoomSQLiteQuery, binds its arguments, and runs
 * the work inside a transaction that it ends in a finally block. The counting and listing methods
 * split rows by state: syncStatus below 2 means still to download, syncStatus 2 with fileStatus 1
 * counts as success, and syncStatus 20 or more counts as failure. Every subModule filter compares
 * with '=', so a null subModule binds NULL and matches no row.
 */
package com.cloud.base.commonsdk.backup.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileDownloadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method is synchronous and opens its own transaction. Each one calls
 * assertNotSuspendingTransaction before doing any work, so it must not be called from inside a
 * suspending Room transaction.
 */
public final class MediaFileDownloadDao_Impl implements MediaFileDownloadDao {
  /**
   * Database that owns every adapter and statement below; all transactions in this class begin and
   * end on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole beans with INSERT OR REPLACE; only insert uses it.
   */
  private final EntityInsertionAdapter<MediaFileDownloadBean> __insertionAdapterOfMediaFileDownloadBean;

  /**
   * Rewrites every column of the row whose _id equals the bean's _id; only update uses it.
   */
  private final EntityDeletionOrUpdateAdapter<MediaFileDownloadBean> __updateAdapterOfMediaFileDownloadBean;

  /**
   * Shared statements are compiled once and reused: acquire hands one out and release must follow
   * each use, or later callers keep getting freshly compiled copies.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBySubModule;

  private final SharedSQLiteStatement __preparedStmtOfResetAllSyncFailToDefault;

  public MediaFileDownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMediaFileDownloadBean = new EntityInsertionAdapter<MediaFileDownloadBean>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the meaning of slots 1 to 29 in bind below. OR REPLACE turns a key
        // or unique conflict into replacing the old row rather than throwing.
        return "INSERT OR REPLACE INTO `media_download` (`_id`,`uploadTable`,`moduleName`,`subModule`,`filePath`,`sourceFilePath`,`recoveryState`,`itemCount`,`uri`,`fileMD5`,`fileId`,`fileSize`,`fileMediaType`,`isThumb`,`globalId`,`itemId`,`localMediaId`,`metaData`,`mediaType`,`fileStatus`,`syncStatus`,`extraInfo`,`failTime`,`failCount`,`packageId`,`modifyTime`,`spaceId`,`errorCode`,`checkPayload`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaFileDownloadBean value) {
        // Through nullif(?, 0), an _id of 0 is stored as NULL. For an integer primary key, SQLite
        // then picks a new rowid, so a fresh bean with _id 0 adds a row, while a bean with _id 7
        // replaces row 7.
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getUploadTable());
        // Nullable strings bind SQL NULL explicitly, because bindString does not accept a null
        // value.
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
        // Primitive getters are bound directly with no null check; each int or long lands in its
        // slot unchanged.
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
        final int _tmp;
        // The boolean is stored as 1 or 0; the readers below turn any non-zero value back into
        // true.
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
        stmt.bindLong(28, value.getErrorCode());
        if (value.getCheckPayload() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getCheckPayload());
        }
      }
    };
    this.__updateAdapterOfMediaFileDownloadBean = new EntityDeletionOrUpdateAdapter<MediaFileDownloadBean>(__db) {
      @Override
      public String createQuery() {
        // The 29 SET slots match the insert column order, and slot 30 is the WHERE key. OR ABORT
        // makes a constraint violation fail the statement, which then throws out of update.
        return "UPDATE OR ABORT `media_download` SET `_id` = ?,`uploadTable` = ?,`moduleName` = ?,`subModule` = ?,`filePath` = ?,`sourceFilePath` = ?,`recoveryState` = ?,`itemCount` = ?,`uri` = ?,`fileMD5` = ?,`fileId` = ?,`fileSize` = ?,`fileMediaType` = ?,`isThumb` = ?,`globalId` = ?,`itemId` = ?,`localMediaId` = ?,`metaData` = ?,`mediaType` = ?,`fileStatus` = ?,`syncStatus` = ?,`extraInfo` = ?,`failTime` = ?,`failCount` = ?,`packageId` = ?,`modifyTime` = ?,`spaceId` = ?,`errorCode` = ?,`checkPayload` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaFileDownloadBean value) {
        // Slots 1 to 29 repeat the insert binding exactly. A new column must go in at the same
        // position in both adapters, in both SQL column lists and in both SELECT * readers.
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getUploadTable());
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
        stmt.bindLong(28, value.getErrorCode());
        if (value.getCheckPayload() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getCheckPayload());
        }
        // The key is the bean's own _id, so a bean whose _id has no stored row changes nothing and
        // adds 0 to update's total.
        stmt.bindLong(30, value.get_id());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it empties the table for every subModule at once.
        final String _query = "DELETE FROM media_download";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllBySubModule = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM media_download WHERE subModule=?";
        return _query;
      }
    };
    this.__preparedStmtOfResetAllSyncFailToDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The reset threshold is strict: a row with syncStatus 21 becomes syncStatus 1, fileStatus
        // 0 and errorCode 0. A row with syncStatus 20 is left as it is, even though getFailCount's
        // >= 20 counts it. failCount and failTime are not touched.
        final String _query = "UPDATE media_download SET syncStatus = 1, fileStatus=0, errorCode =0 WHERE subModule=? AND syncStatus >20";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction and returns the new row ids in list order; an empty
   * list gives an empty array. If any insert throws, setTransactionSuccessful is skipped, so
   * endTransaction rolls back the entire list.
   */
  @Override
  public Long[] insert(final List<MediaFileDownloadBean> beanList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The ids are boxed Longs taken from the insert result, one per bean.
      final Long[] _result = __insertionAdapterOfMediaFileDownloadBean.insertAndReturnIdsArrayBox(beanList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each bean by _id inside one transaction and returns the number of rows changed. For
   * example, three beans of which one has no stored row give 2, and calling with no beans gives 0.
   */
  @Override
  public int update(final MediaFileDownloadBean... beans) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfMediaFileDownloadBean.handleMultiple(beans);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row and returns nothing, so callers cannot learn how many rows were removed.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released after it ends, both
    // inside finally, so it goes back to its shared slot even when the delete throws.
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
   * Returns the number of rows removed for that subModule; a null subModule binds NULL, which '='
   * never matches, so the result is 0.
   */
  @Override
  public int deleteAllBySubModule(final String subModule) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBySubModule.acquire();
    int _argIndex = 1;
    if (subModule == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModule);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBySubModule.release(_stmt);
    }
  }

  /**
   * Counts rows of the subModule with syncStatus 20 or higher. For example, rows with syncStatus
   * 20, 25 and 1 give 2.
   */
  @Override
  public int getFailCount(final String subModule) {
    final String _sql = "SELECT count(*) FROM media_download WHERE subModule=? AND syncStatus >=20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    __db.assertNotSuspendingTransaction();
    // The read runs in a transaction so the query and the reading of its cursor see one consistent
    // state of the table.
    __db.beginTransaction();
    try {
      // DBUtil.query runs the statement without copying the cursor and with no cancellation
      // signal.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        // count(*) always returns one row; the 0 branch only covers a cursor that comes back
        // empty.
        if (_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed before the pooled query is released, and both happen in finally, so
        // neither leaks when reading throws. The statement must not be used after release.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Counts rows of the subModule with syncStatus exactly 2 and fileStatus exactly 1; a row with
   * syncStatus 2 but fileStatus 0 is not counted.
   */
  @Override
  public int getSuccessCount(final String subModule) {
    final String _sql = "SELECT count(*) FROM media_download WHERE subModule=? AND syncStatus =2 AND fileStatus = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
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
   * Sums fileSize over the same rows that getSuccessCount counts.
   */
  @Override
  public long getSuccessFileSize(final String subModule) {
    final String _sql = "SELECT sum(fileSize) FROM media_download WHERE subModule=? AND syncStatus =2 AND fileStatus = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final long _result;
        if (_cursor.moveToFirst()) {
          // When no row matches, sum() returns NULL, and Android's SQLite cursor reads NULL with
          // getLong as 0, so the method returns 0 instead of failing.
          _result = _cursor.getLong(0);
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
   * Returns how many rows of the subModule were reset; see the threshold on the statement's query
   * above. A null subModule resets nothing.
   */
  @Override
  public int resetAllSyncFailToDefault(final String subModule) {
    __db.assertNotSuspendingTransaction();
    // As in deleteAll, the statement is acquired first and released only after endTransaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetAllSyncFailToDefault.acquire();
    int _argIndex = 1;
    if (subModule == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModule);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetAllSyncFailToDefault.release(_stmt);
    }
  }

  /**
   * Lists up to countPerTime rows of the subModule whose syncStatus is below 2. Newest modifyTime
   * comes first, and ties go to the smaller file. For example, rows (modifyTime 300, size 10),
   * (300, 5) and (200, 1) with a limit of 2 give (300, 5) then (300, 10).
   */
  @Override
  public List<MediaFileDownloadBean> queryShouldDownload(final int countPerTime,
      final String subModule) {
    final String _sql = "SELECT * FROM media_download WHERE syncStatus < 2 AND subModule = (?) "
        + " ORDER BY modifyTime DESC, fileSize ASC LIMIT (?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    _argIndex = 2;
    // The limit is bound as a long in slot 2. In SQLite, a limit of 0 returns no rows and a
    // negative limit returns all matching rows.
    _statement.bindLong(_argIndex, countPerTime);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up by name once per call. getColumnIndexOrThrow throws if
        // any of these columns is missing, so such a table fails before any row is read.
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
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
        // The list is sized to the cursor's row count and is empty, not null, when nothing
        // matches.
        final List<MediaFileDownloadBean> _result = new ArrayList<MediaFileDownloadBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final MediaFileDownloadBean _item;
          _item = new MediaFileDownloadBean();
          final int _tmp;
          // _id is read with getInt, so the bean holds it as an int, while the adapters bind it
          // with bindLong.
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
          _tmp_14 = _cursor.getInt(_cursorIndexOfIsThumb);
          // Any non-zero stored value reads back as true, which matches the 1 or 0 that the
          // adapters write.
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
          // Each row becomes a new bean, so the list order is the ORDER BY order above.
          _result.add(_item);
        }
        // Marking the read-only transaction successful lets endTransaction end it normally;
        // nothing in it was changed.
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
   * Returns every row with fileStatus 1 and the given fileMD5, across all subModules, in no set
   * order and with no limit. A null fileMd5 matches nothing and gives an empty list.
   */
  @Override
  public List<MediaFileDownloadBean> queryHasDownloadByMd5(final String fileMd5) {
    final String _sql = "SELECT * FROM media_download WHERE fileStatus = 1 AND fileMD5 = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fileMd5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileMd5);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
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
        final int _cursorIndexOfIsThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "isThumb");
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
        // The row-mapping loop below repeats the one in queryShouldDownload column for column, and
        // both must change together with the entity.
        final List<MediaFileDownloadBean> _result = new ArrayList<MediaFileDownloadBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final MediaFileDownloadBean _item;
          _item = new MediaFileDownloadBean();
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
          _tmp_14 = _cursor.getInt(_cursorIndexOfIsThumb);
          // Non-zero means true, the same as in queryShouldDownload.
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
   * An aggregate with no GROUP BY always returns exactly one row. When no row matches the
   * subModule, the result has a null module, a totalSize of 0 (the sum's NULL read through
   * getLong) and a totalCount of 0.
   */
  @Override
  public ModuleStatistics getModuleStatics(final String subModule) {
    // The aliases module, totalSize and totalCount must match the names looked up below, or
    // getColumnIndexOrThrow throws.
    final String _sql = "SELECT subModule as module,sum(fileSize) as totalSize,count(*) as totalCount FROM media_download WHERE subModule=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subModule);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
        final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
        final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
        final ModuleStatistics _result;
        // With one aggregate row, moveToFirst succeeds, so a ModuleStatistics object is built even
        // for a subModule with no rows.
        if (_cursor.moveToFirst()) {
          _result = new ModuleStatistics();
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfModule);
          _result.setModule(_tmp);
          final long _tmp_1;
          _tmp_1 = _cursor.getLong(_cursorIndexOfTotalSize);
          _result.setTotalSize(_tmp_1);
          final long _tmp_2;
          _tmp_2 = _cursor.getLong(_cursorIndexOfTotalCount);
          _result.setTotalCount(_tmp_2);
        } else {
          // Null is returned only when the cursor holds no row at all, which the aggregate query
          // above does not produce.
          _result = null;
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
}
