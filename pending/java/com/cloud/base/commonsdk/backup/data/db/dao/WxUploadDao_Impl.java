/*
 * Keeps the wx_upload table through Room: batch insert, clearing the table, per-package counts and
 * size sums, lists of rows to upload or retry, and status updates keyed by file path, MD5 or file
 * id. Every public method follows one pattern: bind the arguments, begin a transaction on the
 * shared RoomDatabase, run one statement or query, mark the transaction successful, then end it
 * and release the statement in finally blocks. Write statements are defined once in the
 * constructor and reused through acquire and release. Each read builds a pooled RoomSQLiteQuery
 * and copies every cursor row, field by field, into a WxUploadBean. The updates move rows between
 * status values: queryFileShouldUpload picks syncStatus -1, updateFileApplySpace records a
 * spaceId, updateFileUploadSuccess writes fileId and syncStatus 2, updateMetadataSuccess sets
 * fileStatus 1, and the reset methods send rows back to syncStatus -1.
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

import com.cloud.base.commonsdk.backup.data.db.bean.WxUploadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements WxUploadDao over the single RoomDatabase handed to the constructor. Besides that
 * database and the reusable statements below it holds no state, so each call stands alone and
 * callers decide the order of calls.
 */
public final class WxUploadDao_Impl implements WxUploadDao {
  /**
   * Database used by every method; its begin, setSuccessful and end calls make each operation
   * all-or-nothing.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole WxUploadBean objects; its bind order must match the column list in its
   * createQuery, 29 placeholders in all.
   */
  private final EntityInsertionAdapter<WxUploadBean> __insertionAdapterOfWxUploadBean;

  /**
   * Each SharedSQLiteStatement field holds one write statement that is compiled on demand; acquire
   * returns the cached copy when it is free, and release hands it back, so every caller pairs the
   * two in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Used by updateFileApplySpace; a row changes only when both its filePath and its fileMD5 match.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileApplySpace;

  /**
   * Used by updateFileUploadSuccess; it writes fileId, checkPayload and fileSize and sets
   * syncStatus to 2 for the row matched by path and MD5.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileUploadSuccess;

  /**
   * Used by updateFileUploadFailed; it matches on filePath alone.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileUploadFailed;

  /**
   * Used by updateAllFailedFileDefault; it resets rows across the whole table, with no package
   * filter.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllFailedFileDefault;

  /**
   * Used by updateFailedFileDefault; it applies the same reset to the rows matched by path and
   * MD5.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFailedFileDefault;

  /**
   * Used by updateAllUnMetadataDefault, the only write here whose changed-row count is returned.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllUnMetadataDefault;

  /**
   * Used by updateMetadataSuccess; it matches rows by fileId.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMetadataSuccess;

  /**
   * Only defines SQL text and binders; nothing is compiled until a statement is first acquired, so
   * the constructor does no database work.
   */
  public WxUploadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWxUploadBean = new EntityInsertionAdapter<WxUploadBean>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an _id of 0 into NULL, so a bean that never got an id is not stored under
        // key 0. OR REPLACE means that a row colliding with an existing one on a unique constraint
        // replaces it, where a plain insert would fail.
        return "INSERT OR REPLACE INTO `wx_upload` (`_id`,`uploadTable`,`moduleName`,`subModule`,`filePath`,`sourceFilePath`,`recoveryState`,`itemCount`,`uri`,`fileMD5`,`fileId`,`fileSize`,`fileMediaType`,`isThumb`,`globalId`,`itemId`,`localMediaId`,`metaData`,`mediaType`,`fileStatus`,`syncStatus`,`extraInfo`,`failTime`,`failCount`,`packageId`,`modifyTime`,`spaceId`,`errorCode`,`checkPayload`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WxUploadBean value) {
        // Bind positions follow the column list, from 1 for _id to 29 for checkPayload. Every
        // String field binds SQL NULL when it is null, because bindString does not accept null.
        // Primitive fields always bind their value.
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
        // SQLite has no boolean type, so isThumb is stored as 1 or 0; the read methods turn any
        // nonzero value back into true.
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
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row of every package is removed.
        final String _query = "DELETE FROM wx_upload";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileApplySpace = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders are numbered in text order: 1 is spaceId, 2 is filePath, 3 is fileMD5. A
        // null path or MD5 matches nothing, since = NULL is never true in SQL.
        final String _query = "UPDATE wx_upload SET spaceId = ? WHERE filePath = (?) AND fileMD5 = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileUploadSuccess = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is fileId, checkPayload, fileSize, filePath, fileMD5. Because
        // syncStatus becomes 2, the row leaves queryFileShouldUpload, which only selects -1, and
        // counts toward getHasUploadSize once fileStatus is also 1.
        final String _query = "UPDATE wx_upload SET fileId = ?, syncStatus = 2, checkPayload = ?, fileSize = ? WHERE filePath = (?) AND fileMD5 = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileUploadFailed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matching on path alone marks every row with that path, whatever its MD5. Clearing
        // spaceId drops those rows from queryShouldUploadBySpaceID and from the spaceId list in
        // queryShouldReleaseSpaceID.
        final String _query = "UPDATE wx_upload SET syncStatus = 30, spaceId = NULL WHERE filePath = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllFailedFileDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Selects the same syncStatus set that getFailedCount counts, everything except -1 and 2.
        // For example, with rows at syncStatus 30, 2 and -1, only the row at 30 is reset. That row
        // goes back to -1 and fileStatus 0, and its upload fields are cleared.
        final String _query = "UPDATE wx_upload SET fileId = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL WHERE syncStatus != -1 AND syncStatus != 2";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFailedFileDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the table-wide reset, this one ignores the current syncStatus, so a row already
        // at 2 is also sent back to -1.
        final String _query = "UPDATE wx_upload SET fileId = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL WHERE filePath = (?) AND fileMD5 = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllUnMetadataDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Picks rows with fileStatus 0 that still hold a checkPayload or a spaceId. It leaves
        // fileStatus alone, because those rows already have 0. For example, a row with fileStatus
        // 0, syncStatus 2 and a non-null checkPayload ends with syncStatus -1 and null fileId,
        // spaceId and checkPayload. A row with fileStatus 1 is never touched.
        final String _query = "UPDATE wx_upload SET fileId = NULL, syncStatus = -1, spaceId = NULL, checkPayload = NULL WHERE fileStatus = 0 AND (checkPayload NOT NULL or spaceId NOT NULL)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMetadataSuccess = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is globalId and placeholder 2 is the fileId to match; every row carrying
        // that fileId is updated, not only one.
        final String _query = "UPDATE wx_upload SET globalId = ?, fileStatus = 1 WHERE fileId = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction and returns one row id per bean, in list order. If
   * any insert throws, the transaction ends without being marked successful and the earlier rows
   * are rolled back. An empty list writes nothing and yields an empty array.
   */
  @Override
  public Long[] insert(final List<WxUploadBean> wxUpload) {
    // Room check that rejects the call when it is made from inside a suspending (coroutine)
    // transaction; every method here runs it before opening its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      Long[] _result = __insertionAdapterOfWxUploadBean.insertAndReturnIdsArrayBox(wxUpload);
      // Marking success must come after the last write; the endTransaction in the finally block
      // then commits, or rolls back if this line was never reached.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after it ends, so
    // the same compiled statement is never handed to two callers at once.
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

  @Override
  public int getItemCount(final String packageId) {
    final String _sql = "SELECT count(*) FROM wx_upload WHERE packageId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction, and success is marked only after the value has been
    // taken from the cursor.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        if(_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // Closing the cursor and releasing the query return their resources on both normal and
        // exceptional exit; the released query goes back to a pool, so it must not be used
        // afterwards.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getFailedCount(final String packageId) {
    final String _sql = "SELECT count(*) FROM wx_upload WHERE syncStatus not in (-1, 2) AND packageId = (?)";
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
        if(_cursor.moveToFirst()) {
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

  @Override
  public int getMetadataSuccessCount(final String packageId) {
    final String _sql = "SELECT count(*) FROM wx_upload WHERE fileStatus = 1 AND packageId = (?)";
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
        if(_cursor.moveToFirst()) {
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

  @Override
  public long getDataDataSize(final String packageId) {
    final String _sql = "SELECT sum(fileSize) FROM wx_upload WHERE fileMediaType IN (7 ,10) AND packageId = (?)";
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
        if(_cursor.moveToFirst()) {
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

  @Override
  public long getFileSizeByType(final int mediaType, final String packageId) {
    final String _sql = "SELECT sum(fileSize) FROM wx_upload WHERE fileMediaType = (?) AND packageId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The media type goes into placeholder 1 and the package into placeholder 2, following their
    // order in the SQL text.
    _statement.bindLong(_argIndex, mediaType);
    _argIndex = 2;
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
        if(_cursor.moveToFirst()) {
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

  @Override
  public List<WxUploadBean> queryShouldUploadBySpaceID(final String packageId) {
    final String _sql = "SELECT * FROM wx_upload WHERE fileStatus = 0 AND spaceId not null AND packageId = (?) ORDER BY _id ASC";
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
        // Column positions are looked up once by name before the loop; getColumnIndexOrThrow
        // throws IllegalArgumentException if a column is missing, so renaming a column without
        // updating these names fails here.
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
        // The list is presized to the cursor's row count, so it never grows during the loop.
        final List<WxUploadBean> _result = new ArrayList<WxUploadBean>(_cursor.getCount());
        // Each row becomes a new bean, and every column is copied; String columns may come back
        // null, and the setters receive them as they are.
        while(_cursor.moveToNext()) {
          final WxUploadBean _item;
          _item = new WxUploadBean();
          _item.set_id(_cursor.getInt(_cursorIndexOfId));
          _item.setUploadTable(_cursor.getInt(_cursorIndexOfUploadTable));
          _item.setModuleName(_cursor.getString(_cursorIndexOfModuleName));
          _item.setSubModule(_cursor.getString(_cursorIndexOfSubModule));
          _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
          _item.setSourceFilePath(_cursor.getString(_cursorIndexOfSourceFilePath));
          _item.setRecoveryState(_cursor.getInt(_cursorIndexOfRecoveryState));
          _item.setItemCount(_cursor.getInt(_cursorIndexOfItemCount));
          _item.setUri(_cursor.getString(_cursorIndexOfUri));
          _item.setFileMD5(_cursor.getString(_cursorIndexOfFileMD5));
          _item.setFileId(_cursor.getString(_cursorIndexOfFileId));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setFileMediaType(_cursor.getInt(_cursorIndexOfFileMediaType));
          final int _tmp;
          // Reverses the 1/0 encoding used by the insert binder.
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _item.setThumb(_tmp != 0);
          _item.setGlobalId(_cursor.getString(_cursorIndexOfGlobalId));
          _item.setItemId(_cursor.getString(_cursorIndexOfItemId));
          _item.setLocalMediaId(_cursor.getLong(_cursorIndexOfLocalMediaId));
          _item.setMetaData(_cursor.getString(_cursorIndexOfMetaData));
          _item.setMediaType(_cursor.getString(_cursorIndexOfMediaType));
          _item.setFileStatus(_cursor.getInt(_cursorIndexOfFileStatus));
          _item.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
          _item.setExtraInfo(_cursor.getString(_cursorIndexOfExtraInfo));
          _item.setFailTime(_cursor.getLong(_cursorIndexOfFailTime));
          _item.setFailCount(_cursor.getInt(_cursorIndexOfFailCount));
          _item.setPackageId(_cursor.getString(_cursorIndexOfPackageId));
          _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
          _item.setSpaceId(_cursor.getString(_cursorIndexOfSpaceId));
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
          _item.setCheckPayload(_cursor.getString(_cursorIndexOfCheckPayload));
          _result.add(_item);
        }
        // Success is marked only after every row has been copied out of the cursor.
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

  @Override
  public List<WxUploadBean> queryFileShouldUpload(final String packageId, final int limit) {
    final String _sql = "SELECT * FROM wx_upload WHERE syncStatus = -1 AND packageId = (?) GROUP BY fileMD5 ORDER BY fileMediaType ASC, _id ASC LIMIT (?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    _argIndex = 2;
    // The limit fills placeholder 2 because it comes after packageId in the SQL text.
    _statement.bindLong(_argIndex, limit);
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
        final List<WxUploadBean> _result = new ArrayList<WxUploadBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final WxUploadBean _item;
          _item = new WxUploadBean();
          _item.set_id(_cursor.getInt(_cursorIndexOfId));
          _item.setUploadTable(_cursor.getInt(_cursorIndexOfUploadTable));
          _item.setModuleName(_cursor.getString(_cursorIndexOfModuleName));
          _item.setSubModule(_cursor.getString(_cursorIndexOfSubModule));
          _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
          _item.setSourceFilePath(_cursor.getString(_cursorIndexOfSourceFilePath));
          _item.setRecoveryState(_cursor.getInt(_cursorIndexOfRecoveryState));
          _item.setItemCount(_cursor.getInt(_cursorIndexOfItemCount));
          _item.setUri(_cursor.getString(_cursorIndexOfUri));
          _item.setFileMD5(_cursor.getString(_cursorIndexOfFileMD5));
          _item.setFileId(_cursor.getString(_cursorIndexOfFileId));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setFileMediaType(_cursor.getInt(_cursorIndexOfFileMediaType));
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _item.setThumb(_tmp != 0);
          _item.setGlobalId(_cursor.getString(_cursorIndexOfGlobalId));
          _item.setItemId(_cursor.getString(_cursorIndexOfItemId));
          _item.setLocalMediaId(_cursor.getLong(_cursorIndexOfLocalMediaId));
          _item.setMetaData(_cursor.getString(_cursorIndexOfMetaData));
          _item.setMediaType(_cursor.getString(_cursorIndexOfMediaType));
          _item.setFileStatus(_cursor.getInt(_cursorIndexOfFileStatus));
          _item.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
          _item.setExtraInfo(_cursor.getString(_cursorIndexOfExtraInfo));
          _item.setFailTime(_cursor.getLong(_cursorIndexOfFailTime));
          _item.setFailCount(_cursor.getInt(_cursorIndexOfFailCount));
          _item.setPackageId(_cursor.getString(_cursorIndexOfPackageId));
          _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
          _item.setSpaceId(_cursor.getString(_cursorIndexOfSpaceId));
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
          _item.setCheckPayload(_cursor.getString(_cursorIndexOfCheckPayload));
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

  @Override
  public List<WxUploadBean> queryCoreDataUploadFailed(final String packageId) {
    final String _sql = "SELECT * FROM wx_upload WHERE fileMediaType IN (6, 7, 10) AND fileStatus != 1 AND packageId = (?)";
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
        // Column positions are looked up by name, as in the other bean queries.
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
        final List<WxUploadBean> _result = new ArrayList<WxUploadBean>(_cursor.getCount());
        // Each row is copied into a new bean in the same way as the other bean queries.
        while(_cursor.moveToNext()) {
          final WxUploadBean _item;
          _item = new WxUploadBean();
          _item.set_id(_cursor.getInt(_cursorIndexOfId));
          _item.setUploadTable(_cursor.getInt(_cursorIndexOfUploadTable));
          _item.setModuleName(_cursor.getString(_cursorIndexOfModuleName));
          _item.setSubModule(_cursor.getString(_cursorIndexOfSubModule));
          _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
          _item.setSourceFilePath(_cursor.getString(_cursorIndexOfSourceFilePath));
          _item.setRecoveryState(_cursor.getInt(_cursorIndexOfRecoveryState));
          _item.setItemCount(_cursor.getInt(_cursorIndexOfItemCount));
          _item.setUri(_cursor.getString(_cursorIndexOfUri));
          _item.setFileMD5(_cursor.getString(_cursorIndexOfFileMD5));
          _item.setFileId(_cursor.getString(_cursorIndexOfFileId));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setFileMediaType(_cursor.getInt(_cursorIndexOfFileMediaType));
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _item.setThumb(_tmp != 0);
          _item.setGlobalId(_cursor.getString(_cursorIndexOfGlobalId));
          _item.setItemId(_cursor.getString(_cursorIndexOfItemId));
          _item.setLocalMediaId(_cursor.getLong(_cursorIndexOfLocalMediaId));
          _item.setMetaData(_cursor.getString(_cursorIndexOfMetaData));
          _item.setMediaType(_cursor.getString(_cursorIndexOfMediaType));
          _item.setFileStatus(_cursor.getInt(_cursorIndexOfFileStatus));
          _item.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
          _item.setExtraInfo(_cursor.getString(_cursorIndexOfExtraInfo));
          _item.setFailTime(_cursor.getLong(_cursorIndexOfFailTime));
          _item.setFailCount(_cursor.getInt(_cursorIndexOfFailCount));
          _item.setPackageId(_cursor.getString(_cursorIndexOfPackageId));
          _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
          _item.setSpaceId(_cursor.getString(_cursorIndexOfSpaceId));
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
          _item.setCheckPayload(_cursor.getString(_cursorIndexOfCheckPayload));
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

  @Override
  public List<WxUploadBean> queryMetaDataFailedList(final String packageId) {
    final String _sql = "SELECT * FROM wx_upload WHERE fileStatus != 1 AND packageId = (?)";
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
        // Column positions are looked up by name once per call.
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
        final List<WxUploadBean> _result = new ArrayList<WxUploadBean>(_cursor.getCount());
        // Copies every row into a new bean.
        while(_cursor.moveToNext()) {
          final WxUploadBean _item;
          _item = new WxUploadBean();
          _item.set_id(_cursor.getInt(_cursorIndexOfId));
          _item.setUploadTable(_cursor.getInt(_cursorIndexOfUploadTable));
          _item.setModuleName(_cursor.getString(_cursorIndexOfModuleName));
          _item.setSubModule(_cursor.getString(_cursorIndexOfSubModule));
          _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
          _item.setSourceFilePath(_cursor.getString(_cursorIndexOfSourceFilePath));
          _item.setRecoveryState(_cursor.getInt(_cursorIndexOfRecoveryState));
          _item.setItemCount(_cursor.getInt(_cursorIndexOfItemCount));
          _item.setUri(_cursor.getString(_cursorIndexOfUri));
          _item.setFileMD5(_cursor.getString(_cursorIndexOfFileMD5));
          _item.setFileId(_cursor.getString(_cursorIndexOfFileId));
          _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
          _item.setFileMediaType(_cursor.getInt(_cursorIndexOfFileMediaType));
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsThumb);
          _item.setThumb(_tmp != 0);
          _item.setGlobalId(_cursor.getString(_cursorIndexOfGlobalId));
          _item.setItemId(_cursor.getString(_cursorIndexOfItemId));
          _item.setLocalMediaId(_cursor.getLong(_cursorIndexOfLocalMediaId));
          _item.setMetaData(_cursor.getString(_cursorIndexOfMetaData));
          _item.setMediaType(_cursor.getString(_cursorIndexOfMediaType));
          _item.setFileStatus(_cursor.getInt(_cursorIndexOfFileStatus));
          _item.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
          _item.setExtraInfo(_cursor.getString(_cursorIndexOfExtraInfo));
          _item.setFailTime(_cursor.getLong(_cursorIndexOfFailTime));
          _item.setFailCount(_cursor.getInt(_cursorIndexOfFailCount));
          _item.setPackageId(_cursor.getString(_cursorIndexOfPackageId));
          _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
          _item.setSpaceId(_cursor.getString(_cursorIndexOfSpaceId));
          _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
          _item.setCheckPayload(_cursor.getString(_cursorIndexOfCheckPayload));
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

  @Override
  public List<String> queryShouldReleaseSpaceID() {
    final String _sql = "SELECT DISTINCT spaceId FROM wx_upload WHERE fileStatus = 0 AND spaceId not null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final List<String> _result = new ArrayList<String>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final String _item;
          // The query selects a single column, so index 0 is that spaceId.
          _item = _cursor.getString(0);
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

  @Override
  public void updateFileApplySpace(final String filePath, final String fileMD5,
      final String spaceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileApplySpace.acquire();
    int _argIndex = 1;
    if (spaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, spaceId);
    }
    _argIndex = 2;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 3;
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
      __preparedStmtOfUpdateFileApplySpace.release(_stmt);
    }
  }

  @Override
  public void updateFileUploadSuccess(final String filePath, final String fileMD5,
      final String itemId, final String checkPayload, final long size) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileUploadSuccess.acquire();
    int _argIndex = 1;
    if (itemId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, itemId);
    }
    _argIndex = 2;
    if (checkPayload == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, checkPayload);
    }
    _argIndex = 3;
    // size is a primitive, so it is bound directly with no null check.
    _stmt.bindLong(_argIndex, size);
    _argIndex = 4;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 5;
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
      __preparedStmtOfUpdateFileUploadSuccess.release(_stmt);
    }
  }

  @Override
  public void updateFileUploadFailed(final String filePath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileUploadFailed.acquire();
    int _argIndex = 1;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileUploadFailed.release(_stmt);
    }
  }

  @Override
  public void updateAllFailedFileDefault() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllFailedFileDefault.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllFailedFileDefault.release(_stmt);
    }
  }

  @Override
  public void updateFailedFileDefault(final String filePath, final String fileMD5) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFailedFileDefault.acquire();
    int _argIndex = 1;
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
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFailedFileDefault.release(_stmt);
    }
  }

  @Override
  public int updateAllUnMetadataDefault() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllUnMetadataDefault.acquire();
    __db.beginTransaction();
    try {
      // The count is captured before the commit and returned after the finally block has ended the
      // transaction and released the statement.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllUnMetadataDefault.release(_stmt);
    }
  }

  @Override
  public void updateMetadataSuccess(final String itemId, final String globalId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMetadataSuccess.acquire();
    int _argIndex = 1;
    if (globalId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, globalId);
    }
    _argIndex = 2;
    if (itemId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, itemId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMetadataSuccess.release(_stmt);
    }
  }

  @Override
  public long getTotalSize(final String packageId) {
    final String _sql = "SELECT sum(fileSize) FROM wx_upload WHERE packageId = (?)";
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
        if(_cursor.moveToFirst()) {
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

  @Override
  public long getHasUploadSize(final String packageId) {
    final String _sql = "SELECT sum(fileSize) FROM wx_upload WHERE syncStatus = 2 AND fileStatus = 1 AND packageId = (?)";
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
        if(_cursor.moveToFirst()) {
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

  @Override
  public WxModuleInfoBean getSdcardModuleInfo() {
    final String _sql = "SELECT fileMediaType as fileMediaType,sum(fileSize) as totalSize,sum(itemCount) as totalCount FROM wx_upload WHERE fileMediaType = 8 or fileMediaType = 9";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // The aliases in the SQL let these three columns be found by name.
        final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMediaType");
        final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
        final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
        final WxModuleInfoBean _result;
        // An aggregate without GROUP BY returns one row even when nothing matches, so a bean is
        // built in that case too; its sums and fileMediaType are then SQL NULL.
        if(_cursor.moveToFirst()) {
          _result = new WxModuleInfoBean();
          _result.setFileMediaType(_cursor.getInt(_cursorIndexOfFileMediaType));
          _result.setTotalSize(_cursor.getLong(_cursorIndexOfTotalSize));
          _result.setTotalCount(_cursor.getLong(_cursorIndexOfTotalCount));
        } else {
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

  @Override
  public WxModuleInfoBean getDataDataModuleInfo() {
    final String _sql = "SELECT fileMediaType as fileMediaType,sum(fileSize) as totalSize,sum(itemCount) as totalCount FROM wx_upload WHERE fileMediaType = 7 or fileMediaType = 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // The aliases in the SQL let these three columns be found by name.
        final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMediaType");
        final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
        final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
        final WxModuleInfoBean _result;
        // Without GROUP BY a row is always returned, so the bean is built even when no rows match.
        if(_cursor.moveToFirst()) {
          _result = new WxModuleInfoBean();
          _result.setFileMediaType(_cursor.getInt(_cursorIndexOfFileMediaType));
          _result.setTotalSize(_cursor.getLong(_cursorIndexOfTotalSize));
          _result.setTotalCount(_cursor.getLong(_cursorIndexOfTotalCount));
        } else {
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
