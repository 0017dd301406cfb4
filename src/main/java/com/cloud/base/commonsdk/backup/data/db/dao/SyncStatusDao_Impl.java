/*
 * Implements SyncStatusDao against a RoomDatabase, and each operation opens and commits its own
 * transaction. Entity writes go through an insertion adapter and an update adapter that bind the
 * sixteen SyncStatusBean columns in table order. These adapters turn booleans into 0 or 1, the
 * error code into text through BackupRestoreCodeConvert, and the module list into text through
 * Converter. The fixed DELETE and UPDATE statements are held as SharedSQLiteStatement objects,
 * which each method acquires, binds, executes and releases. Reads build a RoomSQLiteQuery, take
 * the first cursor row and map it back using the same converters in reverse.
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

import com.cloud.base.commonsdk.backup.data.db.converter.Converter;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreCodeConvert;
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncStatusDao_Impl implements SyncStatusDao {
  // Database that every statement runs against; it also provides the begin, mark-successful and
  // end transaction calls that each method wraps its work in.
  private final RoomDatabase __db;

  // Converts the bean's error code to and from the text kept in the errorCode column; the adapters
  // use it for writes and queryRecord uses it for reads.
  private final BackupRestoreCodeConvert __backupRestoreCodeConvert = new BackupRestoreCodeConvert();

  // Flattens the syncModules list into the text of its column and rebuilds it on read.
  private final Converter __converter = new Converter();

  private final EntityInsertionAdapter<SyncStatusBean> __insertionAdapterOfSyncStatusBean;

  private final EntityDeletionOrUpdateAdapter<SyncStatusBean> __updateAdapterOfSyncStatusBean;

  // Each SharedSQLiteStatement lets its prepared statement be reused across calls, so every
  // acquire must be matched by a release in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRecord;

  // The _1 suffix separates the statement for deleteRecord(type, isManual) from the one for
  // deleteRecord(key).
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecord_1;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSystemRecoverStatus;

  public SyncStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE deletes any row that clashes on a unique constraint and inserts this one
    // in its place, so a duplicate key does not make insert fail.
    this.__insertionAdapterOfSyncStatusBean = new EntityInsertionAdapter<SyncStatusBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `sync_status` (`uniqueKey`,`type`,`packageId`,`packageName`,`deviceSn`,`isManual`,`force`,`isFromOldVersionBackup`,`status`,`systemRecoverStatus`,`versionInfo`,`createTime`,`interruptReason`,`errorCode`,`syncModules`,`attachments`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncStatusBean value) {
        // Placeholder positions 1 to 16 follow the column list in the INSERT. A value bound to the
        // wrong index goes into another column, with no error whenever the types happen to fit.
        if (value.getUniqueKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqueKey());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getPackageId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPackageId());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPackageName());
        }
        if (value.getDeviceSn() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeviceSn());
        }
        // Booleans are stored as integers: for example, isManual true binds 1 into column 6 and
        // false binds 0.
        final int _tmp;
        _tmp = value.isManual() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isForce() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isFromOldVersionBackup() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        stmt.bindLong(9, value.getStatus());
        stmt.bindLong(10, value.getSystemRecoverStatus());
        if (value.getVersionInfo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVersionInfo());
        }
        // createTime and interruptReason are primitives, so they are bound directly with no null
        // branch.
        stmt.bindLong(12, value.getCreateTime());
        stmt.bindLong(13, value.getInterruptReason());
        // The error code is stored as the converter's text; if the converter returns null, the
        // column is stored as NULL.
        final String _tmp_3 = __backupRestoreCodeConvert.backupRestoreCodeToString(value.getErrorCode());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
        // The module list becomes one string for column 15; a null from the converter stores NULL.
        final String _tmp_4 = __converter.list2String(value.getSyncModules());
        if (_tmp_4 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_4);
        }
        if (value.getAttachments() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAttachments());
        }
      }
    };
    // UPDATE OR ABORT makes a constraint violation abort this statement and undo its changes. The
    // row to change is picked by uniqueKey in the WHERE clause.
    this.__updateAdapterOfSyncStatusBean = new EntityDeletionOrUpdateAdapter<SyncStatusBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `sync_status` SET `uniqueKey` = ?,`type` = ?,`packageId` = ?,`packageName` = ?,`deviceSn` = ?,`isManual` = ?,`force` = ?,`isFromOldVersionBackup` = ?,`status` = ?,`systemRecoverStatus` = ?,`versionInfo` = ?,`createTime` = ?,`interruptReason` = ?,`errorCode` = ?,`syncModules` = ?,`attachments` = ? WHERE `uniqueKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncStatusBean value) {
        // Positions 1 to 16 mirror the insertion adapter, so a column change has to be made in
        // both bind methods and in both SQL strings.
        if (value.getUniqueKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqueKey());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getPackageId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPackageId());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPackageName());
        }
        if (value.getDeviceSn() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeviceSn());
        }
        final int _tmp;
        _tmp = value.isManual() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isForce() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isFromOldVersionBackup() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        stmt.bindLong(9, value.getStatus());
        stmt.bindLong(10, value.getSystemRecoverStatus());
        if (value.getVersionInfo() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVersionInfo());
        }
        stmt.bindLong(12, value.getCreateTime());
        stmt.bindLong(13, value.getInterruptReason());
        final String _tmp_3 = __backupRestoreCodeConvert.backupRestoreCodeToString(value.getErrorCode());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
        final String _tmp_4 = __converter.list2String(value.getSyncModules());
        if (_tmp_4 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_4);
        }
        if (value.getAttachments() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAttachments());
        }
        // Slot 17 feeds the WHERE clause with the bean's uniqueKey. A null key binds NULL, and
        // because uniqueKey = NULL is never true in SQL, no row is updated.
        if (value.getUniqueKey() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUniqueKey());
        }
      }
    };
    // These SQL strings repeat the queries declared on the interface methods and have to stay in
    // step with them.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sync_status";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sync_status WHERE uniqueKey == ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecord_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sync_status WHERE type == ? AND isManual == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sync_status SET status = ? WHERE type == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSystemRecoverStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sync_status SET systemRecoverStatus = ? WHERE type == ?";
        return _query;
      }
    };
  }

  // This DAO lists no converter classes for Room to supply, because the two converters it uses are
  // created directly in its fields.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    // Fails at once if the thread is inside a suspending (coroutine) transaction, where a blocking
    // call like this one must not run.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    // The statement is acquired before the transaction opens and released in finally after the
    // transaction ends, so it goes back even if execution throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Marking success before endTransaction is what makes the change commit. If
      // executeUpdateDelete throws, this line is skipped and endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteRecord(String key) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecord.acquire();
    int _argIndex = 1;
    // A null key binds NULL, and uniqueKey == NULL matches no row, so deleteRecord(null) deletes
    // nothing.
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecord.release(_stmt);
    }
  }

  @Override
  public String getPkgId() {
    final String _sql = "SELECT packageId FROM sync_status LIMIT 1";
    // The query has no placeholders, so it gets zero argument slots; the pooled query object is
    // released in the inner finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final String _result;
        // An empty table and a NULL packageId both give null, so the result cannot tell these two
        // cases apart.
        if (_cursor.moveToFirst()) {
          if (_cursor.isNull(0)) {
            _result = null;
          } else {
            _result = _cursor.getString(0);
          }
        } else {
          _result = null;
        }
        // Even this read is committed as a transaction. The cursor is closed and the query
        // released before endTransaction runs in the outer finally.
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
  public Long insert(SyncStatusBean statusInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the new row id. When REPLACE removes a clashing row, the returned
      // id belongs to the newly inserted row.
      final Long _result = __insertionAdapterOfSyncStatusBean.insertAndReturnId(statusInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean isFromOldVersionBackup() {
    final String _sql = "SELECT isFromOldVersionBackup FROM sync_status LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final boolean _result;
        // The 0/1 column reads back as a boolean, and any nonzero value gives true; an empty table
        // gives false.
        if (_cursor.moveToFirst()) {
          final int _tmp;
          _tmp = _cursor.getInt(0);
          _result = _tmp != 0;
        } else {
          _result = false;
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
  public SyncStatusBean queryRecord(String key) {
    final String _sql = "SELECT * FROM sync_status WHERE uniqueKey == ? LIMIT 1";
    // One argument slot, for the uniqueKey placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key compares against NULL, matches nothing, and makes the method return null.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Columns are located by name, so the order of SELECT * does not matter; a missing column
        // makes getColumnIndexOrThrow throw.
        final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueKey");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
        final int _cursorIndexOfDeviceSn = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSn");
        final int _cursorIndexOfIsManual = CursorUtil.getColumnIndexOrThrow(_cursor, "isManual");
        final int _cursorIndexOfForce = CursorUtil.getColumnIndexOrThrow(_cursor, "force");
        final int _cursorIndexOfIsFromOldVersionBackup = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromOldVersionBackup");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfSystemRecoverStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "systemRecoverStatus");
        final int _cursorIndexOfVersionInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "versionInfo");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
        final int _cursorIndexOfInterruptReason = CursorUtil.getColumnIndexOrThrow(_cursor, "interruptReason");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
        final int _cursorIndexOfSyncModules = CursorUtil.getColumnIndexOrThrow(_cursor, "syncModules");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final SyncStatusBean _result;
        if(_cursor.moveToFirst()) {
          // The bean is created with its no-argument constructor and filled one field at a time
          // through setters.
          _result = new SyncStatusBean();
          final String _tmpUniqueKey;
          if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
            _tmpUniqueKey = null;
          } else {
            _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
          }
          _result.setUniqueKey(_tmpUniqueKey);
          final String _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfType);
          }
          _result.setType(_tmpType);
          final String _tmpPackageId;
          if (_cursor.isNull(_cursorIndexOfPackageId)) {
            _tmpPackageId = null;
          } else {
            _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
          }
          _result.setPackageId(_tmpPackageId);
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          _result.setPackageName(_tmpPackageName);
          final String _tmpDeviceSn;
          if (_cursor.isNull(_cursorIndexOfDeviceSn)) {
            _tmpDeviceSn = null;
          } else {
            _tmpDeviceSn = _cursor.getString(_cursorIndexOfDeviceSn);
          }
          _result.setDeviceSn(_tmpDeviceSn);
          // Integer columns map back to booleans with != 0, so a stored 1 gives true and 0 gives
          // false.
          final boolean _tmpIsManual;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsManual);
          _tmpIsManual = _tmp != 0;
          _result.setManual(_tmpIsManual);
          final boolean _tmpForce;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfForce);
          _tmpForce = _tmp_1 != 0;
          _result.setForce(_tmpForce);
          final boolean _tmpIsFromOldVersionBackup;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsFromOldVersionBackup);
          _tmpIsFromOldVersionBackup = _tmp_2 != 0;
          _result.setFromOldVersionBackup(_tmpIsFromOldVersionBackup);
          // Primitive columns are read without a null check.
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _result.setStatus(_tmpStatus);
          final int _tmpSystemRecoverStatus;
          _tmpSystemRecoverStatus = _cursor.getInt(_cursorIndexOfSystemRecoverStatus);
          _result.setSystemRecoverStatus(_tmpSystemRecoverStatus);
          final String _tmpVersionInfo;
          if (_cursor.isNull(_cursorIndexOfVersionInfo)) {
            _tmpVersionInfo = null;
          } else {
            _tmpVersionInfo = _cursor.getString(_cursorIndexOfVersionInfo);
          }
          _result.setVersionInfo(_tmpVersionInfo);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _result.setCreateTime(_tmpCreateTime);
          final int _tmpInterruptReason;
          _tmpInterruptReason = _cursor.getInt(_cursorIndexOfInterruptReason);
          _result.setInterruptReason(_tmpInterruptReason);
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfErrorCode)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfErrorCode);
          }
          // The stored text, or null, goes back through the converter to rebuild the error code.
          _result.setErrorCode(__backupRestoreCodeConvert.stringToBackupRestoreCode(_tmp_3));
          final String _tmp_4;
          if (_cursor.isNull(_cursorIndexOfSyncModules)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getString(_cursorIndexOfSyncModules);
          }
          final List<String> _tmpSyncModules;
          // string2List rebuilds the module list from the stored string, which may be null.
          _tmpSyncModules = __converter.string2List(_tmp_4);
          _result.setSyncModules(_tmpSyncModules);
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _result.setAttachments(_tmpAttachments);
        } else {
          // When no row matches, the method returns null rather than throwing.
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
  public void update(SyncStatusBean statusInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the bean and runs the UPDATE. The method does not return the affected-row
      // count, so a bean whose uniqueKey matches no row changes nothing and gives no sign of it.
      __updateAdapterOfSyncStatusBean.handle(statusInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateStatus(String type, int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    int _argIndex = 1;
    // status goes into slot 1 and type into slot 2, because the SQL sets status before its WHERE
    // on type.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    // A null type matches no row, so the call returns 0.
    if (type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, type);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete gives the number of rows changed, and that becomes the return value;
      // for example, three rows of the given type give 3.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  @Override
  public int updateSystemRecoverStatus(String type, int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSystemRecoverStatus.acquire();
    int _argIndex = 1;
    // Same slot order as updateStatus: status first, then type for the WHERE clause.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    if (type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, type);
    }
    __db.beginTransaction();
    try {
      // Number of rows whose systemRecoverStatus was set, which is 0 when the type matches
      // nothing.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSystemRecoverStatus.release(_stmt);
    }
  }

  @Override
  public int deleteRecord(String type, boolean isManual) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecord_1.acquire();
    int _argIndex = 1;
    // Here type takes slot 1 and isManual slot 2, the reverse of the update methods, following the
    // order of this SQL's placeholders.
    if (type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, type);
    }
    _argIndex = 2;
    final int _tmp;
    // isManual is compared as 0 or 1, the same way the adapters store it; for example,
    // deleteRecord("x", true) removes rows of type x whose isManual is 1.
    _tmp = isManual ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      // Returns how many rows were deleted, and 0 when none matched.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecord_1.release(_stmt);
    }
  }
}
