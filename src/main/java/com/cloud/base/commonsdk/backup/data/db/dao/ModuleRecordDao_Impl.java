/*
 * Stores, updates, reads and clears rows of the module_sync_info table through Room, mapping each
 * row to a BackupRestoreModuleInfo with twenty columns. Writes go through two statement adapters
 * built in the constructor. Both bind the same twenty fields in the same order, and one shared
 * BackupRestoreModuleConvert turns moduleErrorCode and moduleConfig into strings. The two queries
 * bind their two filter arguments, open a cursor inside a transaction and copy every column back
 * into a new entity, running the converter's reverse methods for those two columns. Each DAO
 * method runs the Room suspending-transaction guard first and ends its transaction in a finally
 * block, so a thrown exception rolls the work back.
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

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleConvert;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ModuleRecordDao on one RoomDatabase; the adapters and the delete statement are
 * created once per instance and reused on every call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ModuleRecordDao_Impl implements ModuleRecordDao {
  // Database every statement runs on; its transactions bracket each DAO call.
  private final RoomDatabase __db;

  // Insert adapter whose INSERT OR REPLACE makes a row that clashes with an existing row on a
  // unique key overwrite that row instead of failing.
  private final EntityInsertionAdapter<BackupRestoreModuleInfo> __insertionAdapterOfBackupRestoreModuleInfo;

  // Update adapter that matches rows by the module column; UPDATE OR ABORT makes a constraint
  // clash throw and undo the statement.
  private final EntityDeletionOrUpdateAdapter<BackupRestoreModuleInfo> __updateAdapterOfBackupRestoreModuleInfo;

  // Reusable DELETE statement; acquire hands out the compiled statement and release returns it for
  // the next clearAll.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  // One converter shared by both write adapters and both queries, so the strings written for
  // moduleErrorCode and moduleConfig are read back by the same instance's reverse methods.
  private final BackupRestoreModuleConvert __backupRestoreModuleConvert = new BackupRestoreModuleConvert();

  // Only wires the adapters to the database; their SQL is compiled when a method first acquires a
  // statement.
  public ModuleRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBackupRestoreModuleInfo = new EntityInsertionAdapter<BackupRestoreModuleInfo>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder numbers used in bind: 1 is type, 2
        // packageId, 4 module, 13 progress, 15 moduleErrorCode, 16 moduleConfig and 20
        // statisticInfo, so columns and bindings must be changed together.
        return "INSERT OR REPLACE INTO `module_sync_info` (`type`,`packageId`,`transformType`,`module`,`itemCount`,`failItemCount`,`successItemCount`,`metaDataCount`,`metaDataFailedCount`,`totalSize`,`completeSize`,`syncingSize`,`progress`,`errorCode`,`moduleErrorCode`,`moduleConfig`,`attachments`,`serverExtra`,`serverAttachments`,`statisticInfo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Nullable strings bind SQL NULL instead of passing null to bindString; primitive fields
      // bind directly, since they cannot be null.
      @Override
      public void bind(SupportSQLiteStatement stmt, BackupRestoreModuleInfo value) {
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getType());
        }
        if (value.getPackageId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageId());
        }
        // transformType and all counters and sizes go in as integers; only progress at 13 goes in
        // as a double.
        stmt.bindLong(3, value.getTransformType());
        if (value.getModule() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModule());
        }
        stmt.bindLong(5, value.getItemCount());
        stmt.bindLong(6, value.getFailItemCount());
        stmt.bindLong(7, value.getSuccessItemCount());
        stmt.bindLong(8, value.getMetaDataCount());
        stmt.bindLong(9, value.getMetaDataFailedCount());
        stmt.bindLong(10, value.getTotalSize());
        stmt.bindLong(11, value.getCompleteSize());
        stmt.bindLong(12, value.getSyncingSize());
        stmt.bindDouble(13, value.getProgress());
        stmt.bindLong(14, value.getErrorCode());
        // moduleErrorCode is stored in the converter's string form; a null from the converter is
        // written as NULL in column 15.
        final String _tmp = __backupRestoreModuleConvert.backupRestoreCodeToString(value.getModuleErrorCode());
        if (_tmp == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp);
        }
        // moduleConfig is likewise turned into a string for column 16, with a null result stored
        // as NULL.
        final String _tmp_1 = __backupRestoreModuleConvert.objectToString(value.getModuleConfig());
        if (_tmp_1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_1);
        }
        if (value.getAttachments() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAttachments());
        }
        if (value.getServerExtra() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getServerExtra());
        }
        if (value.getServerAttachments() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getServerAttachments());
        }
        if (value.getStatisticInfo() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getStatisticInfo());
        }
      }
    };
    // Built the same way as the insert adapter but for UPDATE; handle runs it once per entity and
    // reports the number of changed rows.
    this.__updateAdapterOfBackupRestoreModuleInfo = new EntityDeletionOrUpdateAdapter<BackupRestoreModuleInfo>(__db) {
      @Override
      public String createQuery() {
        // Twenty SET placeholders in the insert's column order plus a 21st for the WHERE key, so
        // one entity supplies both the new values and the row to match.
        return "UPDATE OR ABORT `module_sync_info` SET `type` = ?,`packageId` = ?,`transformType` = ?,`module` = ?,`itemCount` = ?,`failItemCount` = ?,`successItemCount` = ?,`metaDataCount` = ?,`metaDataFailedCount` = ?,`totalSize` = ?,`completeSize` = ?,`syncingSize` = ?,`progress` = ?,`errorCode` = ?,`moduleErrorCode` = ?,`moduleConfig` = ?,`attachments` = ?,`serverExtra` = ?,`serverAttachments` = ?,`statisticInfo` = ? WHERE `module` = ?";
      }

      // Fills 1 to 20 exactly as the insert adapter does, so a change to one binding must be made
      // in both adapters.
      @Override
      public void bind(SupportSQLiteStatement stmt, BackupRestoreModuleInfo value) {
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getType());
        }
        if (value.getPackageId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageId());
        }
        stmt.bindLong(3, value.getTransformType());
        if (value.getModule() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModule());
        }
        stmt.bindLong(5, value.getItemCount());
        stmt.bindLong(6, value.getFailItemCount());
        stmt.bindLong(7, value.getSuccessItemCount());
        stmt.bindLong(8, value.getMetaDataCount());
        stmt.bindLong(9, value.getMetaDataFailedCount());
        stmt.bindLong(10, value.getTotalSize());
        stmt.bindLong(11, value.getCompleteSize());
        stmt.bindLong(12, value.getSyncingSize());
        stmt.bindDouble(13, value.getProgress());
        stmt.bindLong(14, value.getErrorCode());
        final String _tmp = __backupRestoreModuleConvert.backupRestoreCodeToString(value.getModuleErrorCode());
        if (_tmp == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp);
        }
        final String _tmp_1 = __backupRestoreModuleConvert.objectToString(value.getModuleConfig());
        if (_tmp_1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_1);
        }
        if (value.getAttachments() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAttachments());
        }
        if (value.getServerExtra() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getServerExtra());
        }
        if (value.getServerAttachments() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getServerAttachments());
        }
        if (value.getStatisticInfo() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getStatisticInfo());
        }
        // module is bound a second time as the WHERE argument, so the value set at 4 always equals
        // the match key and an update cannot rename a module. With a null module, module = NULL is
        // never true in SQL, so nothing changes. Example: a stored row with module m1 and an
        // entity with module m1 and itemCount 10 changes one row; an entity with module m2 and no
        // such row changes none.
        if (value.getModule() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getModule());
        }
      }
    };
    // Shared statement for clearAll; it takes no arguments, so one compiled instance serves every
    // call.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is removed.
        final String _query = "DELETE FROM module_sync_info";
        return _query;
      }
    };
  }

  // Deletes every row in one transaction; the count returned by executeUpdateDelete is dropped.
  @Override
  public void clearAll() {
    // Room guard that throws if this thread carries a suspending transaction's context without
    // being inside that transaction.
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts and released in the finally, so the shared statement
    // is handed back whether the delete succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Only reached when the delete did not throw; otherwise endTransaction rolls the delete
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  // Returns the row id from insertAndReturnId, boxed as Long; SQLite's insert call reports -1 when
  // no row was inserted.
  @Override
  public Long insert(BackupRestoreModuleInfo backupRestoreModule) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Under OR REPLACE a clash deletes the old row and inserts this one, so the returned id may
      // differ from the replaced row's id.
      final Long _result = __insertionAdapterOfBackupRestoreModuleInfo.insertAndReturnId(backupRestoreModule);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows matched the entity's module and were changed, 0 when none matched; a
  // thrown constraint error leaves the transaction unmarked so it rolls back.
  @Override
  public int update(BackupRestoreModuleInfo backupRestoreModule) {
    __db.assertNotSuspendingTransaction();
    // Starts at 0 and takes handle's count for this single entity.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfBackupRestoreModuleInfo.handle(backupRestoreModule);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Lists every row whose type and packageId both equal the arguments. A null argument binds NULL,
  // and since = NULL never matches, the result is then an empty list, not null.
  @Override
  public List<BackupRestoreModuleInfo> getRecords(String type, String packageId) {
    // (?) works the same as a bare ? placeholder; argument 1 is type and argument 2 is packageId.
    final String _sql = "SELECT * FROM module_sync_info WHERE type = (?) and packageId = ?";
    // Pooled query holder sized for two arguments; it is released in the inner finally after the
    // cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    __db.assertNotSuspendingTransaction();
    // The read runs in a transaction so the rows taken from the cursor come from one consistent
    // state of the table.
    __db.beginTransaction();
    try {
      // false asks for the live cursor rather than a copied one, and null means no cancellation
      // signal.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Columns are found by name, not position; a name missing from the result makes
        // getColumnIndexOrThrow throw, so the table schema and these names must agree.
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
        final int _cursorIndexOfTransformType = CursorUtil.getColumnIndexOrThrow(_cursor, "transformType");
        final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
        final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCount");
        final int _cursorIndexOfFailItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failItemCount");
        final int _cursorIndexOfSuccessItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "successItemCount");
        final int _cursorIndexOfMetaDataCount = CursorUtil.getColumnIndexOrThrow(_cursor, "metaDataCount");
        final int _cursorIndexOfMetaDataFailedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "metaDataFailedCount");
        final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
        final int _cursorIndexOfCompleteSize = CursorUtil.getColumnIndexOrThrow(_cursor, "completeSize");
        final int _cursorIndexOfSyncingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "syncingSize");
        final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
        final int _cursorIndexOfModuleErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleErrorCode");
        final int _cursorIndexOfModuleConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleConfig");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "serverExtra");
        final int _cursorIndexOfServerAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "serverAttachments");
        final int _cursorIndexOfStatisticInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "statisticInfo");
        // Sized by the row count up front; with no matching rows the loop never runs and the list
        // stays empty.
        final List<BackupRestoreModuleInfo> _result = new ArrayList<BackupRestoreModuleInfo>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final BackupRestoreModuleInfo _item;
          _item = new BackupRestoreModuleInfo();
          final String _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfType);
          }
          _item.setType(_tmpType);
          final String _tmpPackageId;
          if (_cursor.isNull(_cursorIndexOfPackageId)) {
            _tmpPackageId = null;
          } else {
            _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
          }
          _item.setPackageId(_tmpPackageId);
          final int _tmpTransformType;
          // Primitive columns are read with no null check; on Android's cursor a NULL stored there
          // reads as 0.
          _tmpTransformType = _cursor.getInt(_cursorIndexOfTransformType);
          _item.setTransformType(_tmpTransformType);
          final String _tmpModule;
          if (_cursor.isNull(_cursorIndexOfModule)) {
            _tmpModule = null;
          } else {
            _tmpModule = _cursor.getString(_cursorIndexOfModule);
          }
          _item.setModule(_tmpModule);
          final long _tmpItemCount;
          _tmpItemCount = _cursor.getLong(_cursorIndexOfItemCount);
          _item.setItemCount(_tmpItemCount);
          final int _tmpFailItemCount;
          _tmpFailItemCount = _cursor.getInt(_cursorIndexOfFailItemCount);
          _item.setFailItemCount(_tmpFailItemCount);
          final long _tmpSuccessItemCount;
          _tmpSuccessItemCount = _cursor.getLong(_cursorIndexOfSuccessItemCount);
          _item.setSuccessItemCount(_tmpSuccessItemCount);
          final long _tmpMetaDataCount;
          _tmpMetaDataCount = _cursor.getLong(_cursorIndexOfMetaDataCount);
          _item.setMetaDataCount(_tmpMetaDataCount);
          final long _tmpMetaDataFailedCount;
          _tmpMetaDataFailedCount = _cursor.getLong(_cursorIndexOfMetaDataFailedCount);
          _item.setMetaDataFailedCount(_tmpMetaDataFailedCount);
          final long _tmpTotalSize;
          _tmpTotalSize = _cursor.getLong(_cursorIndexOfTotalSize);
          _item.setTotalSize(_tmpTotalSize);
          final long _tmpCompleteSize;
          _tmpCompleteSize = _cursor.getLong(_cursorIndexOfCompleteSize);
          _item.setCompleteSize(_tmpCompleteSize);
          final long _tmpSyncingSize;
          _tmpSyncingSize = _cursor.getLong(_cursorIndexOfSyncingSize);
          _item.setSyncingSize(_tmpSyncingSize);
          final double _tmpProgress;
          _tmpProgress = _cursor.getDouble(_cursorIndexOfProgress);
          _item.setProgress(_tmpProgress);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _item.setErrorCode(_tmpErrorCode);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfModuleErrorCode)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfModuleErrorCode);
          }
          // The stored string, or null for a NULL column, goes back through the converter's
          // reverse method, and the entity gets whatever that method returns.
          _item.setModuleErrorCode(__backupRestoreModuleConvert.stringToBackupRestoreCode(_tmp));
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfModuleConfig)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfModuleConfig);
          }
          // moduleConfig takes the same path through the converter's stringToObject.
          _item.setModuleConfig(__backupRestoreModuleConvert.stringToObject(_tmp_1));
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _item.setAttachments(_tmpAttachments);
          final String _tmpServerExtra;
          if (_cursor.isNull(_cursorIndexOfServerExtra)) {
            _tmpServerExtra = null;
          } else {
            _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
          }
          _item.setServerExtra(_tmpServerExtra);
          final String _tmpServerAttachments;
          if (_cursor.isNull(_cursorIndexOfServerAttachments)) {
            _tmpServerAttachments = null;
          } else {
            _tmpServerAttachments = _cursor.getString(_cursorIndexOfServerAttachments);
          }
          _item.setServerAttachments(_tmpServerAttachments);
          final String _tmpStatisticInfo;
          if (_cursor.isNull(_cursorIndexOfStatisticInfo)) {
            _tmpStatisticInfo = null;
          } else {
            _tmpStatisticInfo = _cursor.getString(_cursorIndexOfStatisticInfo);
          }
          _item.setStatisticInfo(_tmpStatisticInfo);
          _result.add(_item);
        }
        // Marked successful only after every row is copied; an exception while copying skips this,
        // and endTransaction then rolls back a transaction that wrote nothing.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor closes before the query holder is released, and both happen before
        // endTransaction in the outer finally.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the first row whose type and module match, or null when none does; null arguments bind
  // NULL and so never match.
  @Override
  public BackupRestoreModuleInfo getBean(String type, String module) {
    // LIMIT 1 keeps at most one row; if several rows share the type and module, SQLite's scan
    // order decides which one comes back.
    final String _sql = "SELECT * FROM module_sync_info WHERE type = (?) AND module = (?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
        final int _cursorIndexOfTransformType = CursorUtil.getColumnIndexOrThrow(_cursor, "transformType");
        final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
        final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCount");
        final int _cursorIndexOfFailItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "failItemCount");
        final int _cursorIndexOfSuccessItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "successItemCount");
        final int _cursorIndexOfMetaDataCount = CursorUtil.getColumnIndexOrThrow(_cursor, "metaDataCount");
        final int _cursorIndexOfMetaDataFailedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "metaDataFailedCount");
        final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
        final int _cursorIndexOfCompleteSize = CursorUtil.getColumnIndexOrThrow(_cursor, "completeSize");
        final int _cursorIndexOfSyncingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "syncingSize");
        final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
        final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
        final int _cursorIndexOfModuleErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleErrorCode");
        final int _cursorIndexOfModuleConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleConfig");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfServerExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "serverExtra");
        final int _cursorIndexOfServerAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "serverAttachments");
        final int _cursorIndexOfStatisticInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "statisticInfo");
        final BackupRestoreModuleInfo _result;
        // moveToFirst is false on an empty cursor, which leads to the null result below.
        if(_cursor.moveToFirst()) {
          _result = new BackupRestoreModuleInfo();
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
          final int _tmpTransformType;
          _tmpTransformType = _cursor.getInt(_cursorIndexOfTransformType);
          _result.setTransformType(_tmpTransformType);
          final String _tmpModule;
          if (_cursor.isNull(_cursorIndexOfModule)) {
            _tmpModule = null;
          } else {
            _tmpModule = _cursor.getString(_cursorIndexOfModule);
          }
          _result.setModule(_tmpModule);
          final long _tmpItemCount;
          _tmpItemCount = _cursor.getLong(_cursorIndexOfItemCount);
          _result.setItemCount(_tmpItemCount);
          final int _tmpFailItemCount;
          _tmpFailItemCount = _cursor.getInt(_cursorIndexOfFailItemCount);
          _result.setFailItemCount(_tmpFailItemCount);
          final long _tmpSuccessItemCount;
          _tmpSuccessItemCount = _cursor.getLong(_cursorIndexOfSuccessItemCount);
          _result.setSuccessItemCount(_tmpSuccessItemCount);
          final long _tmpMetaDataCount;
          _tmpMetaDataCount = _cursor.getLong(_cursorIndexOfMetaDataCount);
          _result.setMetaDataCount(_tmpMetaDataCount);
          final long _tmpMetaDataFailedCount;
          _tmpMetaDataFailedCount = _cursor.getLong(_cursorIndexOfMetaDataFailedCount);
          _result.setMetaDataFailedCount(_tmpMetaDataFailedCount);
          final long _tmpTotalSize;
          _tmpTotalSize = _cursor.getLong(_cursorIndexOfTotalSize);
          _result.setTotalSize(_tmpTotalSize);
          final long _tmpCompleteSize;
          _tmpCompleteSize = _cursor.getLong(_cursorIndexOfCompleteSize);
          _result.setCompleteSize(_tmpCompleteSize);
          final long _tmpSyncingSize;
          _tmpSyncingSize = _cursor.getLong(_cursorIndexOfSyncingSize);
          _result.setSyncingSize(_tmpSyncingSize);
          final double _tmpProgress;
          _tmpProgress = _cursor.getDouble(_cursorIndexOfProgress);
          _result.setProgress(_tmpProgress);
          final int _tmpErrorCode;
          _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
          _result.setErrorCode(_tmpErrorCode);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfModuleErrorCode)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfModuleErrorCode);
          }
          _result.setModuleErrorCode(__backupRestoreModuleConvert.stringToBackupRestoreCode(_tmp));
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfModuleConfig)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfModuleConfig);
          }
          _result.setModuleConfig(__backupRestoreModuleConvert.stringToObject(_tmp_1));
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _result.setAttachments(_tmpAttachments);
          final String _tmpServerExtra;
          if (_cursor.isNull(_cursorIndexOfServerExtra)) {
            _tmpServerExtra = null;
          } else {
            _tmpServerExtra = _cursor.getString(_cursorIndexOfServerExtra);
          }
          _result.setServerExtra(_tmpServerExtra);
          final String _tmpServerAttachments;
          if (_cursor.isNull(_cursorIndexOfServerAttachments)) {
            _tmpServerAttachments = null;
          } else {
            _tmpServerAttachments = _cursor.getString(_cursorIndexOfServerAttachments);
          }
          _result.setServerAttachments(_tmpServerAttachments);
          final String _tmpStatisticInfo;
          if (_cursor.isNull(_cursorIndexOfStatisticInfo)) {
            _tmpStatisticInfo = null;
          } else {
            _tmpStatisticInfo = _cursor.getString(_cursorIndexOfStatisticInfo);
          }
          _result.setStatisticInfo(_tmpStatisticInfo);
        } else {
          _result = null;
        }
        // Set even when no row was found, since an empty read is not an error and there is nothing
        // to roll back.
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

  // Tells Room that no type converter has to be supplied to the database builder for this DAO; the
  // converter it uses is built in its own field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
