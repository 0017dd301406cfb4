/*
 * Stores and reads the rows of the system_app_up table, each mapped to a SystemAppUpBean, mostly
 * filtered by a subModule string. Whole beans go in and out through three Room adapters (insert or
 * replace, delete by _id, update or replace by _id) and through read methods that rebuild beans
 * from a cursor column by column. Narrower state changes go through shared prepared statements
 * that set only a few columns. A row's progress is held in spaceId, fileId, syncStatus, fileStatus
 * and globalId: the reset statements put syncStatus back to -1, the read queries select rows by
 * those same values, and the success statements move rows into the next query's selection. Every
 * method runs its one statement inside its own transaction on the single RoomDatabase passed to
 * the constructor.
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

import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppUpBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SystemAppUpDao on one RoomDatabase. All adapters and statements are created in the
 * constructor, but, as with any Room SharedSQLiteStatement, their SQL is compiled only on first
 * acquire, and one compiled copy is then reused whenever it is free. Each public method is
 * synchronous and blocking. It runs the same way each time: check it is not inside a suspending
 * transaction, open a transaction, run one statement or query, and mark success only after the
 * work finished without throwing. The transaction is ended in a finally block, so a failure rolls
 * the change back.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SystemAppUpDao_Impl implements SystemAppUpDao {
  // The database that every adapter, shared statement and query below is bound to, and on which
  // each method begins and ends its transaction. A call made while the caller already holds a
  // transaction here nests inside it, and a failure in that call marks the outer transaction as
  // failed.
  private final RoomDatabase __db;

  // Writes whole beans with INSERT OR REPLACE; held for the life of this object, so every insert
  // reuses its compiled statement.
  private final EntityInsertionAdapter<SystemAppUpBean> __insertionAdapterOfSystemAppUpBean;

  // Deletes one row per bean, matching on _id alone; every other bean field is ignored.
  private final EntityDeletionOrUpdateAdapter<SystemAppUpBean> __deletionAdapterOfSystemAppUpBean;

  // Rewrites all 32 columns of the row whose _id matches the bean, binding _id a second time for
  // the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<SystemAppUpBean> __updateAdapterOfSystemAppUpBean;

  // Sets spaceId for one row; a non-null value makes the row visible to both space-based queries
  // while its fileStatus is 0.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileApplySpace;

  // Resets every row of one subModule whose syncStatus is above 2, except 20.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllFailedFileDefault;

  // Resets the upload columns of one row, keyed on both _id and subModule.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileDefault;

  // Same reset as the statement above, plus clearing the stored MD5 and the size.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileDefaultAndRestFileInfo;

  // Clears the upload columns of a subModule's rows that are still at fileStatus 0 but carry a
  // payload or a space id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllUnMetadataDefault;

  // Records an upload result for one row: fileId, syncStatus, checkPayload and fileSize.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileUploadSuccess;

  // Deletes all rows of one subModule.
  private final SharedSQLiteStatement __preparedStmtOfDeleteItem;

  // Empties the whole table, across every subModule.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Records a failure's syncStatus, errorCode and failTime for one row of a subModule.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadFail;

  // Marks one row's metadata as done by setting fileStatus 1 and storing its globalId and fileId.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMetaDataSuccess;

  // Same failure record as the upload-failure statement, with identical SQL.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMetaDataFail;

  // Builds the three entity adapters and the eleven shared statements from the given database.
  // Nothing touches the database here, because each createQuery runs only when its statement is
  // first acquired. The database must hold a system_app_up table with the columns named below.
  // Otherwise the first use of a statement fails when SQLite compiles it.
  public SystemAppUpDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSystemAppUpBean = new EntityInsertionAdapter<SystemAppUpBean>(__db) {
      @Override
      public String createQuery() {
        // Binds 32 values in column order. nullif(?, 0) stores NULL for _id when the bean's _id is
        // 0. For an integer primary key, that lets SQLite pick a fresh row id: a bean with _id 0
        // gets the next id, while a bean with _id 7 overwrites row 7. With OR REPLACE, a conflict
        // on the key or on any unique constraint deletes the old row and inserts this one instead
        // of failing.
        return "INSERT OR REPLACE INTO `system_app_up` (`_id`,`uploadTable`,`moduleName`,`subModule`,`filePath`,`sourceFilePath`,`recoveryState`,`itemCount`,`uri`,`fileMD5`,`fileId`,`fileSize`,`fileMediaType`,`isThumb`,`globalId`,`itemId`,`localMediaId`,`metaData`,`mediaType`,`fileStatus`,`syncStatus`,`extraInfo`,`failTime`,`failCount`,`packageId`,`modifyTime`,`spaceId`,`errorCode`,`checkPayload`,`result`,`sort`,`id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemAppUpBean value) {
        // Parameter indexes follow the column list of the INSERT exactly. Adding, removing or
        // reordering a column there means shifting every index below.
        stmt.bindLong(1, value.get_id());
        stmt.bindLong(2, value.getUploadTable());
        // Nullable strings get an explicit bindNull because the Android statement's bindString
        // rejects null. Every String field below follows the same pattern, so a null field is
        // stored as SQL NULL rather than making the insert throw.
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
        // SQLite has no boolean type, so isThumb is stored as 1 or 0; the readers below turn any
        // nonzero value back into true.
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
        stmt.bindLong(30, value.getResult());
        stmt.bindLong(31, value.getSort());
        // The last parameter is the separate string column id, which is distinct from the numeric
        // _id bound first.
        if (value.getId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getId());
        }
      }
    };
    this.__deletionAdapterOfSystemAppUpBean = new EntityDeletionOrUpdateAdapter<SystemAppUpBean>(__db) {
      @Override
      public String createQuery() {
        // Only _id is bound. A bean whose other fields differ from the stored row still deletes
        // it, and a bean whose _id has no row deletes nothing.
        return "DELETE FROM `system_app_up` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemAppUpBean value) {
        stmt.bindLong(1, value.get_id());
      }
    };
    this.__updateAdapterOfSystemAppUpBean = new EntityDeletionOrUpdateAdapter<SystemAppUpBean>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, including _id itself, then matches the row by the bean's _id, so the
        // key is rewritten to the same value. With OR REPLACE, if the new values collide with a
        // unique constraint on another row, that other row is deleted instead of the update
        // failing.
        return "UPDATE OR REPLACE `system_app_up` SET `_id` = ?,`uploadTable` = ?,`moduleName` = ?,`subModule` = ?,`filePath` = ?,`sourceFilePath` = ?,`recoveryState` = ?,`itemCount` = ?,`uri` = ?,`fileMD5` = ?,`fileId` = ?,`fileSize` = ?,`fileMediaType` = ?,`isThumb` = ?,`globalId` = ?,`itemId` = ?,`localMediaId` = ?,`metaData` = ?,`mediaType` = ?,`fileStatus` = ?,`syncStatus` = ?,`extraInfo` = ?,`failTime` = ?,`failCount` = ?,`packageId` = ?,`modifyTime` = ?,`spaceId` = ?,`errorCode` = ?,`checkPayload` = ?,`result` = ?,`sort` = ?,`id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemAppUpBean value) {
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
        stmt.bindLong(30, value.getResult());
        stmt.bindLong(31, value.getSort());
        if (value.getId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getId());
        }
        // Parameter 33 is the WHERE key. It repeats the _id bound as parameter 1, so a bean can
        // only rewrite the row it already names and can never move that row to a new key.
        stmt.bindLong(33, value.get_id());
      }
    };
    this.__preparedStmtOfUpdateFileApplySpace = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The parentheses around the placeholder do not change the match; _id is compared to one
        // bound value. Binding a null spaceId clears the column, which takes the row out of both
        // space-based queries.
        String _query = "UPDATE system_app_up SET spaceId = ? WHERE _id = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllFailedFileDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Example: for the given subModule, rows with syncStatus 3, 5 or 21 get syncStatus -1,
        // fileStatus 0, and no fileId, spaceId or checkPayload. Rows at -1, 1, 2 or 20 are left
        // alone. After the reset, the changed rows match getNeedUploadDataList again, because it
        // selects syncStatus -1.
        String _query = "UPDATE system_app_up SET fileId = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL WHERE syncStatus > 2 AND syncStatus !=20 AND subModule = ?;";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Puts a single row back to its initial upload state: no fileId, spaceId or checkPayload,
        // with fileStatus 0 and syncStatus -1. Both conditions must hold, so a row of another
        // subModule with the same _id is untouched and the call returns 0.
        String _query = "UPDATE system_app_up SET fileId = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL WHERE _id = ? AND subModule = ?;";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileDefaultAndRestFileInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Extends the single-row reset by also clearing the MD5 and setting fileSize to 0, so
        // getTotalSize stops counting this row's bytes. SQLite matches column names without regard
        // to case, so fileMd5 here names the fileMD5 column.
        String _query = "UPDATE system_app_up SET fileId = NULL, fileStatus = 0, syncStatus = -1, spaceId = NULL, checkPayload = NULL, fileMd5 = NULL, fileSize = 0 WHERE _id = ? AND subModule = ?;";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllUnMetadataDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Picks rows of the subModule at fileStatus 0 that hold a checkPayload or a spaceId; NOT
        // NULL after a column is SQLite's postfix form of IS NOT NULL. Unlike the other resets,
        // this one leaves fileStatus as it is and does not filter on syncStatus. A row with
        // syncStatus 2 and a spaceId is therefore also sent back to -1.
        String _query = "UPDATE system_app_up SET fileId = NULL, syncStatus = -1, spaceId = NULL, checkPayload = NULL WHERE subModule =? AND fileStatus = 0 AND (checkPayload NOT NULL or spaceId NOT NULL)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileUploadSuccess = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes the caller's values as given, and spaceId and fileStatus stay as they were. If
        // syncStatus is 2 and fileId is not null, the row becomes eligible for
        // getNeedUploadMetaData as long as its globalId is still null.
        String _query = "UPDATE system_app_up SET fileId = ?,syncStatus = ?, checkPayload=?, fileSize =? WHERE _id = ?;";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row whose subModule equals the argument. A null argument matches nothing,
        // since a comparison with NULL is never true in SQL.
        String _query = "DELETE FROM system_app_up WHERE subModule = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every row; the method returns how many.
        String _query = "DELETE FROM system_app_up";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadFail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only syncStatus, errorCode and failTime change; failCount, fileId, spaceId and
        // fileStatus keep their values. The row must match both subModule and _id.
        String _query = "UPDATE system_app_up SET syncStatus=?,errorCode=?,failTime=? WHERE subModule=? AND _id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMetaDataSuccess = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Setting fileStatus to 1 removes the row from getShouldUploadBySpace and from the reset
        // in updateAllUnMetadataDefault. Together with syncStatus 2, it also counts the row in
        // getSuccessCount. A non-null globalId drops the row from getNeedUploadMetaData. SQLite
        // resolves globalid to the globalId column regardless of case.
        String _query = "UPDATE system_app_up SET fileStatus = 1,globalid=?, fileId=? WHERE subModule=? AND _id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMetaDataFail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has the same SQL as the upload-failure statement but is kept as its own shared
        // statement, so each method reuses its own compiled copy.
        String _query = "UPDATE system_app_up SET syncStatus = ?, errorCode=?, failTime=? WHERE subModule=? AND _id=?";
        return _query;
      }
    };
  }

  // Inserts every bean in one transaction and returns one row id per bean, in list order, as boxed
  // Longs. If any insert throws, the transaction ends without success and none of this call's rows
  // remain. An empty list returns an empty array.
  @Override
  public Long[] insert(final List<SystemAppUpBean> appUpBeens) {
    // Throws when called from a context inherited from a suspending transaction that this thread
    // does not itself hold. Every method in this class starts with this check.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each returned id is the row id SQLite gave the inserted row. For a bean inserted with _id
      // 0, this is how the caller learns the key, because the bean object itself is not changed
      // here.
      final Long[] _result = __insertionAdapterOfSystemAppUpBean.insertAndReturnIdsArrayBox(appUpBeens);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each bean's row by _id within one transaction and returns the total number of rows
  // removed. A bean whose _id has no row adds 0, so the result can be smaller than the list size;
  // a duplicate bean deletes its row once and then adds 0.
  @Override
  public int delete(final List<SystemAppUpBean> upBeens) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the DELETE once per bean and sums the affected-row counts.
      _total += __deletionAdapterOfSystemAppUpBean.handleMultiple(upBeens);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each bean's row by _id in one transaction and returns how many rows changed in total;
  // a bean with no stored row adds 0. Called with no arguments, the varargs array is empty and the
  // result is 0.
  @Override
  public int update(final SystemAppUpBean... beans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // All beans share one transaction, so if one update throws, the earlier updates in this call
      // are rolled back too.
      _total += __updateAdapterOfSystemAppUpBean.handleMultiple(beans);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Binds spaceId first and _id second, following the placeholder order in the SQL rather than the
  // method's parameter order. Returns the number of rows changed, which is 0 when no row has that
  // _id.
  @Override
  public int updateFileApplySpace(final int _id, final String spaceId) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the cached compiled statement when it is free, or compiles a fresh one if
    // another call holds it. The release in the finally block below frees the cached copy again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileApplySpace.acquire();
    int _argIndex = 1;
    // bindString rejects null, so a null spaceId is bound as NULL and clears the column.
    if (spaceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, spaceId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, _id);
    // The bindings are set before the transaction starts; the transaction covers only the
    // execution.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows the UPDATE changed, and the method passes
      // that count back.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Runs after endTransaction even when execution throws, so the cached statement is not left
      // held. A held statement would make every later call compile a new one.
      __preparedStmtOfUpdateFileApplySpace.release(_stmt);
    }
  }

  // Returns how many rows of the subModule were reset; the statement's SQL decides which
  // syncStatus values qualify. A null subModule is bound as NULL, matches no row, and returns 0.
  @Override
  public int updateAllFailedFileDefault(final String subModule) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllFailedFileDefault.acquire();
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
      __preparedStmtOfUpdateAllFailedFileDefault.release(_stmt);
    }
  }

  // Resets one row. The SQL lists _id before subModule, so _id is bound at index 1 even though it
  // is the method's second parameter. Returns 0 when no row has both values.
  @Override
  public int updateFileDefault(final String subModule, final int _id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileDefault.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, _id);
    _argIndex = 2;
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
      __preparedStmtOfUpdateFileDefault.release(_stmt);
    }
  }

  // Uses the same binding order and return value as updateFileDefault; the statement also clears
  // the MD5 and zeroes fileSize.
  @Override
  public int updateFileDefaultAndRestFileInfo(final String subModule, final int _id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileDefaultAndRestFileInfo.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, _id);
    _argIndex = 2;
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
      __preparedStmtOfUpdateFileDefaultAndRestFileInfo.release(_stmt);
    }
  }

  // Returns the number of the subModule's rows sent back to syncStatus -1. Rows that already
  // reached fileStatus 1 are never touched.
  @Override
  public int updateAllUnMetadataDefault(final String subModule) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllUnMetadataDefault.acquire();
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
      __preparedStmtOfUpdateAllUnMetadataDefault.release(_stmt);
    }
  }

  // The method's parameter order differs from the SQL's: fileId, syncStatus, checkPayload and
  // fileSize are bound at indexes 1 to 4, and _id last at 5. A null fileId or checkPayload clears
  // that column. Example: for row 12 with a null globalId, passing a fileId, syncStatus 2 and a
  // checkPayload moves the row into the set read by getNeedUploadMetaData.
  @Override
  public int updateFileUploadSuccess(final int _id, final String fileId, final int syncStatus,
      final String checkPayload, final long fileSize) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileUploadSuccess.acquire();
    int _argIndex = 1;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, syncStatus);
    _argIndex = 3;
    if (checkPayload == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, checkPayload);
    }
    _argIndex = 4;
    // fileSize is bound as a long, so sizes beyond the int range are stored whole.
    _stmt.bindLong(_argIndex, fileSize);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, _id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileUploadSuccess.release(_stmt);
    }
  }

  // Deletes the whole subModule and returns the number of rows removed; no other subModule's rows
  // change.
  @Override
  public int deleteItem(final String subModule) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItem.acquire();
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
      __preparedStmtOfDeleteItem.release(_stmt);
    }
  }

  // Returns the number of rows removed from the whole table; a second call right after returns 0.
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Binds the three values to set first and the two keys after, in SQL order. Returns 0 when no
  // row matches both subModule and _id.
  @Override
  public int updateUploadFail(final String subModule, final int _id, final int syncStatus,
      final int errorCode, final long failTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadFail.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, failTime);
    _argIndex = 4;
    if (subModule == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModule);
    }
    _argIndex = 5;
    _stmt.bindLong(_argIndex, _id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadFail.release(_stmt);
    }
  }

  // Binds globalId, fileId, subModule, then _id. Passing a null globalId still sets fileStatus 1,
  // but the row then keeps matching the globalId IS NULL test of getNeedUploadMetaData, as long as
  // its syncStatus is 2 and its fileId is not null.
  @Override
  public int updateMetaDataSuccess(final String subModule, final int _id, final String globalId,
      final String fileId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMetaDataSuccess.acquire();
    int _argIndex = 1;
    if (globalId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, globalId);
    }
    _argIndex = 2;
    if (fileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileId);
    }
    _argIndex = 3;
    if (subModule == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModule);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, _id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMetaDataSuccess.release(_stmt);
    }
  }

  // Same binding order and effect as updateUploadFail. syncStatus and errorCode are ints widened
  // to long; failTime is bound as a long.
  @Override
  public int updateMetaDataFail(final String subModule, final int _id, final int syncStatus,
      final int errorCode, final long failTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMetaDataFail.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, syncStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, failTime);
    _argIndex = 4;
    if (subModule == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subModule);
    }
    _argIndex = 5;
    _stmt.bindLong(_argIndex, _id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMetaDataFail.release(_stmt);
    }
  }

  // Returns each distinct non-null spaceId of rows still at fileStatus 0, across all subModules,
  // since there is no subModule filter. Without ORDER BY, the list order is whatever SQLite
  // produces. An empty table yields an empty list, not null.
  @Override
  public List<String> getAllModuleSpaceIdListShouldUploadBySpace() {
    final String _sql = "SELECT DISTINCT spaceId FROM system_app_up WHERE fileStatus = 0 AND spaceId not null ";
    // The second argument is the number of bind parameters. RoomSQLiteQuery instances are pooled,
    // which is why release is called in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The false flag asks DBUtil for a plain cursor instead of an in-memory copy, and null
      // passes no cancellation signal.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Sizing the list with getCount makes the cursor count its rows up front. The loop then
        // reads column 0, the only selected column.
        final List<String> _result = new ArrayList<String>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final String _item;
          // The WHERE clause excludes NULL, so no item added here comes from a NULL spaceId.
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

  // Returns every row of the subModule as a new bean, in no guaranteed order since the query has
  // no ORDER BY. A null subModule is bound as NULL. In SQLite, == behaves like =, so a NULL
  // argument matches nothing and an empty list comes back.
  @Override
  public List<SystemAppUpBean> getDataByModule(final String subModule) {
    final String _sql = "SELECT * FROM system_app_up WHERE subModule == ?;";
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
        // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws
        // IllegalArgumentException when a named column is absent from the result. _id and id are
        // two different columns, hence the _1 suffix on the second index.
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
        final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
        final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
        final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        // Each row builds a fresh bean and fills it through its setters, one per selected column,
        // following the same column list the insert adapter writes.
        final List<SystemAppUpBean> _result = new ArrayList<SystemAppUpBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final SystemAppUpBean _item;
          _item = new SystemAppUpBean();
          final int _tmp;
          // Integer columns are read with getInt and long columns with getLong, matching the types
          // of the bean's setters.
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
          // isThumb comes back as an int, and any nonzero value becomes true, mirroring the 1 or 0
          // the adapters write.
          _tmp_14 = _cursor.getInt(_cursorIndexOfIsThumb);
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
          final int _tmp_30;
          _tmp_30 = _cursor.getInt(_cursorIndexOfResult);
          _item.setResult(_tmp_30);
          final int _tmp_31;
          _tmp_31 = _cursor.getInt(_cursorIndexOfSort);
          _item.setSort(_tmp_31);
          final String _tmp_32;
          _tmp_32 = _cursor.getString(_cursorIndexOfId_1);
          _item.setId(_tmp_32);
          _result.add(_item);
        }
        // Success is marked only after every row is copied out, so the whole list is read within
        // one transaction. The inner finally closes the cursor before the outer finally ends the
        // transaction.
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

  // Returns the subModule's rows that have a spaceId but are still at fileStatus 0.
  // updateFileApplySpace adds rows to this set. updateMetaDataSuccess removes them by setting
  // fileStatus 1, and updateAllUnMetadataDefault, updateAllFailedFileDefault and the single-row
  // resets remove them by clearing spaceId.
  @Override
  public List<SystemAppUpBean> getShouldUploadBySpace(final String subModule) {
    // ORDER BY _id ASC returns rows in key order. Example: qualifying rows 9, 4 and 6 come back as
    // 4, 6, 9.
    final String _sql = "SELECT * FROM system_app_up WHERE fileStatus = 0 AND spaceId not null AND subModule = ? ORDER BY _id ASC";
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
        // Same column lookup and bean mapping as getDataByModule; only the WHERE and ORDER BY
        // clauses differ.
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
        final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
        final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
        final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final List<SystemAppUpBean> _result = new ArrayList<SystemAppUpBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final SystemAppUpBean _item;
          _item = new SystemAppUpBean();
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
          final int _tmp_30;
          _tmp_30 = _cursor.getInt(_cursorIndexOfResult);
          _item.setResult(_tmp_30);
          final int _tmp_31;
          _tmp_31 = _cursor.getInt(_cursorIndexOfSort);
          _item.setSort(_tmp_31);
          final String _tmp_32;
          _tmp_32 = _cursor.getString(_cursorIndexOfId_1);
          _item.setId(_tmp_32);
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

  // Returns the subModule's rows with syncStatus -1 or 1, ordered by _id. Every reset statement
  // above writes -1, so reset rows show up here again. Rows at 2 or 20, and any failure value
  // other than -1 or 1 written by updateUploadFail, are excluded.
  @Override
  public List<SystemAppUpBean> getNeedUploadDataList(final String subModule) {
    // A row with a NULL syncStatus would not match IN (-1,1), because IN on NULL is not true.
    final String _sql = "SELECT * FROM system_app_up WHERE subModule =? AND syncStatus in (-1,1) ORDER BY _id ASC";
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
        // Same column lookup and bean mapping as getDataByModule.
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
        final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
        final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
        final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final List<SystemAppUpBean> _result = new ArrayList<SystemAppUpBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final SystemAppUpBean _item;
          _item = new SystemAppUpBean();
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
          final int _tmp_30;
          _tmp_30 = _cursor.getInt(_cursorIndexOfResult);
          _item.setResult(_tmp_30);
          final int _tmp_31;
          _tmp_31 = _cursor.getInt(_cursorIndexOfSort);
          _item.setSort(_tmp_31);
          final String _tmp_32;
          _tmp_32 = _cursor.getString(_cursorIndexOfId_1);
          _item.setId(_tmp_32);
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

  // Returns rows of the subModule whose file part is recorded (syncStatus 2 with a fileId) but
  // that have no globalId yet, ordered by _id. updateFileUploadSuccess with syncStatus 2 and a
  // fileId puts a row here. updateMetaDataSuccess with a non-null globalId takes it out, and every
  // reset takes it out too by clearing fileId.
  @Override
  public List<SystemAppUpBean> getNeedUploadMetaData(final String subModule) {
    // All four conditions must hold. A row at syncStatus 2 whose fileId was cleared, or that
    // already has a globalId, is left out.
    final String _sql = "SELECT * FROM system_app_up WHERE syncStatus = 2 AND fileId IS NOT NULL AND globalId IS NULL AND subModule = ? ORDER BY _id ASC";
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
        // Same column lookup and bean mapping as getDataByModule.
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
        final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
        final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
        final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final List<SystemAppUpBean> _result = new ArrayList<SystemAppUpBean>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final SystemAppUpBean _item;
          _item = new SystemAppUpBean();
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
          final int _tmp_30;
          _tmp_30 = _cursor.getInt(_cursorIndexOfResult);
          _item.setResult(_tmp_30);
          final int _tmp_31;
          _tmp_31 = _cursor.getInt(_cursorIndexOfSort);
          _item.setSort(_tmp_31);
          final String _tmp_32;
          _tmp_32 = _cursor.getString(_cursorIndexOfId_1);
          _item.setId(_tmp_32);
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

  // Counts all rows of the subModule, whatever their state. Returns 0 for a subModule with no rows
  // or a null argument.
  @Override
  public int getTotalCount(final String subModule) {
    final String _sql = "SELECT count(*) FROM system_app_up WHERE subModule=?";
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
        // count(*) without GROUP BY always yields exactly one row, so moveToFirst succeeds and the
        // else branch is only a fallback.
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

  // Adds up fileSize over every row of the subModule, including rows never uploaded. Rows reset by
  // updateFileDefaultAndRestFileInfo contribute 0.
  @Override
  public long getTotalSize(final String subModule) {
    // When no rows match, sum still returns one row, but it holds NULL rather than 0; how getLong
    // reads that NULL depends on the cursor implementation.
    final String _sql = "SELECT sum(fileSize) FROM system_app_up WHERE subModule=?";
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
        // The single aggregate row is always present, so this branch is the one taken and the else
        // branch is a fallback.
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

  // Counts rows of the subModule that are done in both phases: syncStatus 2 from the upload and
  // fileStatus 1. Among this class's narrow statements, only updateMetaDataSuccess sets fileStatus
  // 1, though the insert and update adapters can write any value. Example: with 10 rows, 7 fully
  // done and 3 at syncStatus -1, the result is 7.
  @Override
  public int getSuccessCount(final String subModule) {
    // updateMetaDataSuccess does not touch syncStatus, so a row given fileStatus 1 while at some
    // other syncStatus is not counted here.
    final String _sql = "SELECT count(*) FROM system_app_up WHERE subModule=? AND syncStatus=2 AND fileStatus=1";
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
}
