/*
 * Maps FileDetailBean objects to and from rows of the file_detail table through a RoomDatabase:
 * batch insert and update, bulk deletes and updates, and filtered reads. Writes go through an
 * insertion adapter, an update adapter or one of four reusable statements built in the
 * constructor. Reads acquire a pooled RoomSQLiteQuery, run it, and copy each cursor row into a new
 * bean column by column. Every method blocks the calling thread and wraps its SQL in its own
 * transaction, which rolls back if the SQL throws. Every read except getMaxIdFileByFileKey sees
 * only rows whose status is 0.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.thirddata;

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

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds one RoomDatabase plus the adapters and statements bound to it, so an instance serves
 * exactly that database. Callers reach it only through the FileDetailDao methods, and no field
 * caches bean data between calls; only compiled SQL is kept.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FileDetailDao_ThirdDataBackupDatabase_Impl implements FileDetailDao {
  // The database every method runs against. Each method checks the transaction context on it, then
  // begins and ends its own transaction. If the caller already holds a transaction on the same
  // thread, these calls nest inside it rather than committing on their own.
  private final RoomDatabase __db;

  // Writes whole beans with INSERT OR REPLACE and is used only by insert. insert hands it the full
  // list, so one compiled statement is bound and run once per bean instead of being rebuilt for
  // each element.
  private final EntityInsertionAdapter<FileDetailBean> __insertionAdapterOfFileDetailBean;

  // Rewrites every column of the row whose id matches the bean, using UPDATE OR REPLACE, and is
  // used only by update. A bean whose id is not in the table passes through it without effect.
  private final EntityDeletionOrUpdateAdapter<FileDetailBean> __updateAdapterOfFileDetailBean;

  // Each SharedSQLiteStatement below wraps one fixed SQL string. acquire hands out a compiled
  // statement that is reused across calls while it is free, and every method here releases it in a
  // finally block so the next call can reuse it instead of compiling a new one.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Backs deleteExpiredRecord; its one parameter is the delete_time cutoff.
  private final SharedSQLiteStatement __preparedStmtOfDeleteExpiredRecord;

  // Backs resetLocalFileExist and binds no parameters at all.
  private final SharedSQLiteStatement __preparedStmtOfResetLocalFileExist;

  // Backs updateStatusByGroupId; its parameters are status, delete_time and group_id, in that
  // order.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusByGroupId;

  // Only builds the adapter and statement objects; no SQL is compiled or run here, so construction
  // reads and writes no data. Each createQuery string becomes a real compiled statement the first
  // time its owner acquires it.
  public FileDetailDao_ThirdDataBackupDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileDetailBean = new EntityInsertionAdapter<FileDetailBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bean id of 0 into NULL, so a bean that has never been stored is
        // written without an explicit key and SQLite picks one. A nonzero id is written as given,
        // and OR REPLACE then removes any stored row it conflicts with; for example, inserting a
        // bean with id 7 replaces the existing row 7 instead of failing.
        return "INSERT OR REPLACE INTO `file_detail` (`id`,`user_id`,`group_id`,`file_key`,`file_path`,`file_modify_time`,`file_size`,`root_path`,`create_time`,`delete_time`,`status`,`is_local_file_exist`,`attachments`,`data_1`,`data_2`,`data_3`,`data_4`,`data_5`,`data_6`,`data_7`,`data_8`,`data_9`,`data_10`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileDetailBean value) {
        // Parameter positions follow the column list in createQuery exactly, from 1 for id through
        // 23 for data_10. Adding, removing or reordering a column means changing the SQL string
        // and every index below together, or values land in the wrong columns.
        stmt.bindLong(1, value.getId());
        // Each nullable String column is bound with bindNull when its getter returns null, because
        // bindString does not accept a null value. SQL NULL then reaches the row, not an empty
        // string.
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupId());
        }
        if (value.getFileKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileKey());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        // Modify time and size are bound straight as numbers with no null branch, unlike the text
        // columns around them.
        stmt.bindLong(6, value.getFileModifyTime());
        stmt.bindLong(7, value.getFileSize());
        if (value.getRootPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRootPath());
        }
        // Create time, delete time and status also bind as plain numbers. status is the column
        // that every read and bulk statement in this class filters on, so the value written here
        // decides which later queries can see the row.
        stmt.bindLong(9, value.getCreateTime());
        stmt.bindLong(10, value.getDeleteTime());
        stmt.bindLong(11, value.getStatus());
        final int _tmp;
        // The boolean is stored as the integer 1 or 0. This matches the readers, which turn any
        // nonzero value back into true, and the queries that test is_local_file_exist = 0 or != 0.
        _tmp = value.isLocalFileExist() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        // attachments and data_1 to data_10 are all nullable text and follow the same
        // null-or-string rule. A null getter result leaves SQL NULL in that column.
        if (value.getAttachments() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAttachments());
        }
        if (value.getData1() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getData1());
        }
        if (value.getData2() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getData2());
        }
        if (value.getData3() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getData3());
        }
        if (value.getData4() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getData4());
        }
        if (value.getData5() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getData5());
        }
        if (value.getData6() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getData6());
        }
        if (value.getData7() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getData7());
        }
        if (value.getData8() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getData8());
        }
        if (value.getData9() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getData9());
        }
        if (value.getData10() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getData10());
        }
      }
    };
    this.__updateAdapterOfFileDetailBean = new EntityDeletionOrUpdateAdapter<FileDetailBean>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE changes only the row with the given id, and a bean whose id matches no
        // row changes nothing and is not inserted. If the new values clash with a uniqueness
        // constraint held by another row, SQLite deletes that other row so the update can go
        // ahead.
        return "UPDATE OR REPLACE `file_detail` SET `id` = ?,`user_id` = ?,`group_id` = ?,`file_key` = ?,`file_path` = ?,`file_modify_time` = ?,`file_size` = ?,`root_path` = ?,`create_time` = ?,`delete_time` = ?,`status` = ?,`is_local_file_exist` = ?,`attachments` = ?,`data_1` = ?,`data_2` = ?,`data_3` = ?,`data_4` = ?,`data_5` = ?,`data_6` = ?,`data_7` = ?,`data_8` = ?,`data_9` = ?,`data_10` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileDetailBean value) {
        // Position 1 sets id to the bean's own id, which is also the WHERE key at position 24, so
        // the key is rewritten with the value it already has. Positions 2 to 23 mirror the insert
        // binding one for one.
        stmt.bindLong(1, value.getId());
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupId());
        }
        if (value.getFileKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileKey());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        stmt.bindLong(6, value.getFileModifyTime());
        stmt.bindLong(7, value.getFileSize());
        if (value.getRootPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRootPath());
        }
        stmt.bindLong(9, value.getCreateTime());
        stmt.bindLong(10, value.getDeleteTime());
        stmt.bindLong(11, value.getStatus());
        final int _tmp;
        _tmp = value.isLocalFileExist() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.getAttachments() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAttachments());
        }
        if (value.getData1() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getData1());
        }
        if (value.getData2() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getData2());
        }
        if (value.getData3() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getData3());
        }
        if (value.getData4() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getData4());
        }
        if (value.getData5() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getData5());
        }
        if (value.getData6() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getData6());
        }
        if (value.getData7() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getData7());
        }
        if (value.getData8() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getData8());
        }
        if (value.getData9() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getData9());
        }
        if (value.getData10() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getData10());
        }
        // The 24th parameter picks the row to change. For a bean with id 12 the statement runs as
        // UPDATE ... SET id = 12, ... WHERE id = 12, touching at most that one row apart from any
        // row removed by OR REPLACE.
        stmt.bindLong(24, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause this removes every row, whatever its status, user, group or root
        // path.
        final String _query = "DELETE FROM file_detail";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpiredRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only rows with status 1 whose delete_time is at or before the cutoff. Rows with
        // status 0, or any other status value, are kept however old their delete_time is.
        final String _query = "DELETE FROM file_detail WHERE status = 1 AND delete_time <= (?)";
        return _query;
      }
    };
    this.__preparedStmtOfResetLocalFileExist = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Marks every status-0 row as not present locally and leaves rows of any other status
        // untouched. Within this class only insert and update can write the flag back to true
        // afterwards.
        final String _query = "UPDATE file_detail SET is_local_file_exist = 0 WHERE status = 0";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets status and delete_time together on every row of a group, whatever their current
        // status. With status 1 this makes those rows candidates for deleteExpiredRecord once that
        // method is called with a cutoff at or after the given delete_time.
        final String _query = "UPDATE file_detail SET status = (?), delete_time = (?) WHERE group_id = (?)";
        return _query;
      }
    };
  }

  // Returns an empty list because every column maps to a String, a number or a boolean, none of
  // which needs a TypeConverter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Stores the whole list in one transaction and returns the row ids in list order; for example,
  // three new beans with id 0 come back as three assigned ids. An empty list gives an empty array.
  // If any insert throws, endTransaction rolls back and none of the list is kept.
  @Override
  public Long[] insert(List<FileDetailBean> fileList) {
    // Throws if the calling thread belongs to a suspending Room transaction that this blocking
    // call cannot join. Every method in this class starts with the same check before it touches
    // the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and runs the compiled INSERT once per bean and boxes each returned row
      // id into a Long, so the array length always equals the list size.
      Long[] _result = __insertionAdapterOfFileDetailBean.insertAndReturnIdsArrayBox(fileList);
      // Marking success must come before endTransaction in the finally block; without it the whole
      // batch would be rolled back even though every insert ran.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Applies each bean as a full-row update by id inside one transaction and returns how many rows
  // changed in total. For example, three beans of which one has an id missing from the table
  // return 2, and an empty list returns 0.
  @Override
  public int update(List<FileDetailBean> fileList) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple sums the row counts of the per-bean updates, so _total is just that sum
      // added to 0. A failure part way through rolls back the earlier updates of the same call as
      // well.
      _total += __updateAdapterOfFileDetailBean.handleMultiple(fileList);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the table in one statement inside its own transaction; the number of deleted rows is
  // discarded.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released only after it
    // ends, in that order, so it is never handed to another caller while it is still in use here.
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

  // Deletes expired status-1 rows and returns how many were removed. For example, rows with
  // delete_time 100, 150 and 200 and a cutoff of 150 lose the first two, because the comparison is
  // <=.
  @Override
  public int deleteExpiredRecord(long deleteTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpiredRecord.acquire();
    int _argIndex = 1;
    // Every call binds its own cutoff before running, overwriting whatever value the shared
    // statement held from its previous use.
    _stmt.bindLong(_argIndex, deleteTime);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExpiredRecord.release(_stmt);
    }
  }

  // Returns the number of status-0 rows the UPDATE matched. SQLite counts rows that already held 0
  // as changed too, so the result is the size of the status-0 set rather than the number of flags
  // that actually flipped.
  @Override
  public int resetLocalFileExist() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetLocalFileExist.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetLocalFileExist.release(_stmt);
    }
  }

  // Runs the group-wide status change in its own transaction and returns nothing, so a caller
  // cannot tell whether any row matched.
  @Override
  public void updateStatusByGroupId(int status, String groupId, long deleteTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusByGroupId.acquire();
    int _argIndex = 1;
    // Positions follow the SQL: status at 1, delete_time at 2, then group_id at 3.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, deleteTime);
    _argIndex = 3;
    // A null groupId is bound as NULL, and group_id = NULL is never true in SQL, so the call then
    // updates no row at all rather than the rows whose group_id is NULL.
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusByGroupId.release(_stmt);
    }
  }

  // Returns status-0 rows under rootPath that have no group and whose file_path is one of the
  // given paths. Each row becomes a new bean, so the list holds fresh objects that the caller may
  // change freely.
  @Override
  public List<FileDetailBean> getNewFileList(String rootPath, List<String> filePathList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM file_detail WHERE status = 0 AND root_path = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND group_id is NULL AND file_path IN (");
    // The IN list gets one placeholder per path, so for three paths the SQL ends with file_path IN
    // (?,?,?). _argCount is then 4, with rootPath at position 1 and the paths at 2 to 4.
    final int _inputSize = filePathList.size();
    // An empty list appends no placeholder, giving IN (), which SQLite accepts and which matches
    // no row. A list longer than SQLite's limit on bound parameters makes the query fail when it
    // is prepared.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
    int _argIndex = 1;
    // A null rootPath binds NULL, and root_path = NULL matches nothing, so the result is then
    // empty. A null entry in filePathList likewise never matches any row.
    if (rootPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rootPath);
    }
    _argIndex = 2;
    // Paths are bound from position 2 upward in list order. A duplicate path binds twice but
    // cannot duplicate a result row, since IN only tests membership for each row.
    for (String _item : filePathList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction just like the writes, so all returned rows come from one
    // state of the table even while other threads write.
    __db.beginTransaction();
    try {
      // false means the cursor is used as returned rather than copied first, and null passes no
      // cancellation signal, so nothing outside can cancel this query.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up by name once before the loop. If the result lacks any of
        // these 23 columns, getColumnIndexOrThrow throws, and the finally blocks still close the
        // cursor, release the query and roll back.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "file_key");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfFileModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_modify_time");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfRootPath = CursorUtil.getColumnIndexOrThrow(_cursor, "root_path");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfIsLocalFileExist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local_file_exist");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        // Sizing the list with getCount gives it a capacity equal to the number of matching rows,
        // so adding them never makes it grow.
        final List<FileDetailBean> _result = new ArrayList<FileDetailBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final FileDetailBean _bean;
          _bean = new FileDetailBean();
          final long _tmpId;
          // id is read without an isNull check because it goes into a primitive local; the same
          // holds for the two times, size and status below. Each text column is checked first, so
          // SQL NULL becomes Java null.
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _bean.setId(_tmpId);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _bean.setUserId(_tmpUserId);
          final String _tmpGroupId;
          // The WHERE clause requires group_id to be NULL, so every bean this method returns
          // carries a null group.
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _bean.setGroupId(_tmpGroupId);
          final String _tmpFileKey;
          if (_cursor.isNull(_cursorIndexOfFileKey)) {
            _tmpFileKey = null;
          } else {
            _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          }
          _bean.setFileKey(_tmpFileKey);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _bean.setFilePath(_tmpFilePath);
          final long _tmpFileModifyTime;
          _tmpFileModifyTime = _cursor.getLong(_cursorIndexOfFileModifyTime);
          _bean.setFileModifyTime(_tmpFileModifyTime);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _bean.setFileSize(_tmpFileSize);
          final String _tmpRootPath;
          if (_cursor.isNull(_cursorIndexOfRootPath)) {
            _tmpRootPath = null;
          } else {
            _tmpRootPath = _cursor.getString(_cursorIndexOfRootPath);
          }
          _bean.setRootPath(_tmpRootPath);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _bean.setCreateTime(_tmpCreateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _bean.setDeleteTime(_tmpDeleteTime);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _bean.setStatus(_tmpStatus);
          final boolean _tmpIsLocalFileExist;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsLocalFileExist);
          // Any nonzero stored value reads back as true, mirroring the 1 or 0 written by both
          // adapters.
          _tmpIsLocalFileExist = _tmp != 0;
          _bean.setLocalFileExist(_tmpIsLocalFileExist);
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _bean.setAttachments(_tmpAttachments);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _bean.setData1(_tmpData1);
          final String _tmpData2;
          if (_cursor.isNull(_cursorIndexOfData2)) {
            _tmpData2 = null;
          } else {
            _tmpData2 = _cursor.getString(_cursorIndexOfData2);
          }
          _bean.setData2(_tmpData2);
          final String _tmpData3;
          if (_cursor.isNull(_cursorIndexOfData3)) {
            _tmpData3 = null;
          } else {
            _tmpData3 = _cursor.getString(_cursorIndexOfData3);
          }
          _bean.setData3(_tmpData3);
          final String _tmpData4;
          if (_cursor.isNull(_cursorIndexOfData4)) {
            _tmpData4 = null;
          } else {
            _tmpData4 = _cursor.getString(_cursorIndexOfData4);
          }
          _bean.setData4(_tmpData4);
          final String _tmpData5;
          if (_cursor.isNull(_cursorIndexOfData5)) {
            _tmpData5 = null;
          } else {
            _tmpData5 = _cursor.getString(_cursorIndexOfData5);
          }
          _bean.setData5(_tmpData5);
          final String _tmpData6;
          if (_cursor.isNull(_cursorIndexOfData6)) {
            _tmpData6 = null;
          } else {
            _tmpData6 = _cursor.getString(_cursorIndexOfData6);
          }
          _bean.setData6(_tmpData6);
          final String _tmpData7;
          if (_cursor.isNull(_cursorIndexOfData7)) {
            _tmpData7 = null;
          } else {
            _tmpData7 = _cursor.getString(_cursorIndexOfData7);
          }
          _bean.setData7(_tmpData7);
          final String _tmpData8;
          if (_cursor.isNull(_cursorIndexOfData8)) {
            _tmpData8 = null;
          } else {
            _tmpData8 = _cursor.getString(_cursorIndexOfData8);
          }
          _bean.setData8(_tmpData8);
          final String _tmpData9;
          if (_cursor.isNull(_cursorIndexOfData9)) {
            _tmpData9 = null;
          } else {
            _tmpData9 = _cursor.getString(_cursorIndexOfData9);
          }
          _bean.setData9(_tmpData9);
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _bean.setData10(_tmpData10);
          _result.add(_bean);
        }
        // Success is marked even though nothing was written, so ending the transaction commits. An
        // exception thrown before this line still ends it with a rollback.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the pooled query released before the outer finally ends the
        // transaction. After release the query object may serve another caller, so nothing here
        // may touch it again.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns at most count status-0 rows under rootPath that have no group. The SQL has no ORDER
  // BY, so when more rows match than count, SQLite decides which of them come back.
  @Override
  public List<FileDetailBean> getBatchNewFileListByRootPath(String rootPath, int count) {
    // LIMIT takes the bound count. 0 returns an empty list, and SQLite treats a negative limit as
    // no limit, so -1 returns every matching row.
    final String _sql = "SELECT * FROM file_detail WHERE status = 0 AND root_path = (?) AND group_id is NULL LIMIT (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in the other root-path queries, a null rootPath binds NULL and yields an empty list.
    if (rootPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rootPath);
    }
    _argIndex = 2;
    // count is an int widened to a long for binding; for example, 50 caps the list at fifty beans.
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "file_key");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfFileModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_modify_time");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfRootPath = CursorUtil.getColumnIndexOrThrow(_cursor, "root_path");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfIsLocalFileExist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local_file_exist");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        // The capacity comes from the already limited cursor, so for a positive count it never
        // exceeds count.
        final List<FileDetailBean> _result = new ArrayList<FileDetailBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final FileDetailBean _item;
          _item = new FileDetailBean();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpGroupId;
          // As in getNewFileList, the WHERE clause forces group_id to NULL, so every bean here
          // gets a null group.
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final String _tmpFileKey;
          if (_cursor.isNull(_cursorIndexOfFileKey)) {
            _tmpFileKey = null;
          } else {
            _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          }
          _item.setFileKey(_tmpFileKey);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final long _tmpFileModifyTime;
          _tmpFileModifyTime = _cursor.getLong(_cursorIndexOfFileModifyTime);
          _item.setFileModifyTime(_tmpFileModifyTime);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final String _tmpRootPath;
          if (_cursor.isNull(_cursorIndexOfRootPath)) {
            _tmpRootPath = null;
          } else {
            _tmpRootPath = _cursor.getString(_cursorIndexOfRootPath);
          }
          _item.setRootPath(_tmpRootPath);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final boolean _tmpIsLocalFileExist;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsLocalFileExist);
          _tmpIsLocalFileExist = _tmp != 0;
          _item.setLocalFileExist(_tmpIsLocalFileExist);
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _item.setAttachments(_tmpAttachments);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _item.setData1(_tmpData1);
          final String _tmpData2;
          if (_cursor.isNull(_cursorIndexOfData2)) {
            _tmpData2 = null;
          } else {
            _tmpData2 = _cursor.getString(_cursorIndexOfData2);
          }
          _item.setData2(_tmpData2);
          final String _tmpData3;
          if (_cursor.isNull(_cursorIndexOfData3)) {
            _tmpData3 = null;
          } else {
            _tmpData3 = _cursor.getString(_cursorIndexOfData3);
          }
          _item.setData3(_tmpData3);
          final String _tmpData4;
          if (_cursor.isNull(_cursorIndexOfData4)) {
            _tmpData4 = null;
          } else {
            _tmpData4 = _cursor.getString(_cursorIndexOfData4);
          }
          _item.setData4(_tmpData4);
          final String _tmpData5;
          if (_cursor.isNull(_cursorIndexOfData5)) {
            _tmpData5 = null;
          } else {
            _tmpData5 = _cursor.getString(_cursorIndexOfData5);
          }
          _item.setData5(_tmpData5);
          final String _tmpData6;
          if (_cursor.isNull(_cursorIndexOfData6)) {
            _tmpData6 = null;
          } else {
            _tmpData6 = _cursor.getString(_cursorIndexOfData6);
          }
          _item.setData6(_tmpData6);
          final String _tmpData7;
          if (_cursor.isNull(_cursorIndexOfData7)) {
            _tmpData7 = null;
          } else {
            _tmpData7 = _cursor.getString(_cursorIndexOfData7);
          }
          _item.setData7(_tmpData7);
          final String _tmpData8;
          if (_cursor.isNull(_cursorIndexOfData8)) {
            _tmpData8 = null;
          } else {
            _tmpData8 = _cursor.getString(_cursorIndexOfData8);
          }
          _item.setData8(_tmpData8);
          final String _tmpData9;
          if (_cursor.isNull(_cursorIndexOfData9)) {
            _tmpData9 = null;
          } else {
            _tmpData9 = _cursor.getString(_cursorIndexOfData9);
          }
          _item.setData9(_tmpData9);
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _item.setData10(_tmpData10);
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

  // Returns the row with the largest id among all rows that carry fileKey, whatever their status,
  // or null when none match. For example, rows with ids 3, 7 and 5 under that key give the bean
  // with id 7.
  @Override
  public FileDetailBean getMaxIdFileByFileKey(String fileKey) {
    final String _sql = "SELECT * FROM file_detail WHERE file_key = (?) order by id desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null fileKey binds NULL, which file_key = NULL never matches, so the method then returns
    // null.
    if (fileKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileKey);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "file_key");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfFileModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_modify_time");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfRootPath = CursorUtil.getColumnIndexOrThrow(_cursor, "root_path");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfIsLocalFileExist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local_file_exist");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        final FileDetailBean _result;
        // Only the first cursor row is read; LIMIT 1 already guarantees there is at most one.
        if (_cursor.moveToFirst()) {
          _result = new FileDetailBean();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _result.setId(_tmpId);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _result.setUserId(_tmpUserId);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _result.setGroupId(_tmpGroupId);
          final String _tmpFileKey;
          if (_cursor.isNull(_cursorIndexOfFileKey)) {
            _tmpFileKey = null;
          } else {
            _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          }
          _result.setFileKey(_tmpFileKey);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _result.setFilePath(_tmpFilePath);
          final long _tmpFileModifyTime;
          _tmpFileModifyTime = _cursor.getLong(_cursorIndexOfFileModifyTime);
          _result.setFileModifyTime(_tmpFileModifyTime);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _result.setFileSize(_tmpFileSize);
          final String _tmpRootPath;
          if (_cursor.isNull(_cursorIndexOfRootPath)) {
            _tmpRootPath = null;
          } else {
            _tmpRootPath = _cursor.getString(_cursorIndexOfRootPath);
          }
          _result.setRootPath(_tmpRootPath);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _result.setCreateTime(_tmpCreateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _result.setDeleteTime(_tmpDeleteTime);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _result.setStatus(_tmpStatus);
          final boolean _tmpIsLocalFileExist;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsLocalFileExist);
          _tmpIsLocalFileExist = _tmp != 0;
          _result.setLocalFileExist(_tmpIsLocalFileExist);
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _result.setAttachments(_tmpAttachments);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _result.setData1(_tmpData1);
          final String _tmpData2;
          if (_cursor.isNull(_cursorIndexOfData2)) {
            _tmpData2 = null;
          } else {
            _tmpData2 = _cursor.getString(_cursorIndexOfData2);
          }
          _result.setData2(_tmpData2);
          final String _tmpData3;
          if (_cursor.isNull(_cursorIndexOfData3)) {
            _tmpData3 = null;
          } else {
            _tmpData3 = _cursor.getString(_cursorIndexOfData3);
          }
          _result.setData3(_tmpData3);
          final String _tmpData4;
          if (_cursor.isNull(_cursorIndexOfData4)) {
            _tmpData4 = null;
          } else {
            _tmpData4 = _cursor.getString(_cursorIndexOfData4);
          }
          _result.setData4(_tmpData4);
          final String _tmpData5;
          if (_cursor.isNull(_cursorIndexOfData5)) {
            _tmpData5 = null;
          } else {
            _tmpData5 = _cursor.getString(_cursorIndexOfData5);
          }
          _result.setData5(_tmpData5);
          final String _tmpData6;
          if (_cursor.isNull(_cursorIndexOfData6)) {
            _tmpData6 = null;
          } else {
            _tmpData6 = _cursor.getString(_cursorIndexOfData6);
          }
          _result.setData6(_tmpData6);
          final String _tmpData7;
          if (_cursor.isNull(_cursorIndexOfData7)) {
            _tmpData7 = null;
          } else {
            _tmpData7 = _cursor.getString(_cursorIndexOfData7);
          }
          _result.setData7(_tmpData7);
          final String _tmpData8;
          if (_cursor.isNull(_cursorIndexOfData8)) {
            _tmpData8 = null;
          } else {
            _tmpData8 = _cursor.getString(_cursorIndexOfData8);
          }
          _result.setData8(_tmpData8);
          final String _tmpData9;
          if (_cursor.isNull(_cursorIndexOfData9)) {
            _tmpData9 = null;
          } else {
            _tmpData9 = _cursor.getString(_cursorIndexOfData9);
          }
          _result.setData9(_tmpData9);
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _result.setData10(_tmpData10);
        } else {
          // With no matching row the result stays null, and callers must check for that before
          // they use it.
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

  // Lists status-0 rows under rootPath whose is_local_file_exist is 0, with or without a group.
  // After resetLocalFileExist, every status-0 row under the root is in this set until it is
  // written again with the flag true.
  @Override
  public List<FileDetailBean> getUnExistFileListByRootPath(String rootPath) {
    final String _sql = "SELECT * FROM file_detail WHERE status = 0 AND root_path = (?) AND is_local_file_exist = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null rootPath binds NULL and so returns an empty list.
    if (rootPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rootPath);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "file_key");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfFileModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_modify_time");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfRootPath = CursorUtil.getColumnIndexOrThrow(_cursor, "root_path");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfIsLocalFileExist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local_file_exist");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        final List<FileDetailBean> _result = new ArrayList<FileDetailBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final FileDetailBean _item;
          _item = new FileDetailBean();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final String _tmpFileKey;
          if (_cursor.isNull(_cursorIndexOfFileKey)) {
            _tmpFileKey = null;
          } else {
            _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          }
          _item.setFileKey(_tmpFileKey);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final long _tmpFileModifyTime;
          _tmpFileModifyTime = _cursor.getLong(_cursorIndexOfFileModifyTime);
          _item.setFileModifyTime(_tmpFileModifyTime);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final String _tmpRootPath;
          if (_cursor.isNull(_cursorIndexOfRootPath)) {
            _tmpRootPath = null;
          } else {
            _tmpRootPath = _cursor.getString(_cursorIndexOfRootPath);
          }
          _item.setRootPath(_tmpRootPath);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final boolean _tmpIsLocalFileExist;
          final int _tmp;
          // Every bean built in this loop has localFileExist false and status 0, since the WHERE
          // clause admits nothing else.
          _tmp = _cursor.getInt(_cursorIndexOfIsLocalFileExist);
          _tmpIsLocalFileExist = _tmp != 0;
          _item.setLocalFileExist(_tmpIsLocalFileExist);
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _item.setAttachments(_tmpAttachments);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _item.setData1(_tmpData1);
          final String _tmpData2;
          if (_cursor.isNull(_cursorIndexOfData2)) {
            _tmpData2 = null;
          } else {
            _tmpData2 = _cursor.getString(_cursorIndexOfData2);
          }
          _item.setData2(_tmpData2);
          final String _tmpData3;
          if (_cursor.isNull(_cursorIndexOfData3)) {
            _tmpData3 = null;
          } else {
            _tmpData3 = _cursor.getString(_cursorIndexOfData3);
          }
          _item.setData3(_tmpData3);
          final String _tmpData4;
          if (_cursor.isNull(_cursorIndexOfData4)) {
            _tmpData4 = null;
          } else {
            _tmpData4 = _cursor.getString(_cursorIndexOfData4);
          }
          _item.setData4(_tmpData4);
          final String _tmpData5;
          if (_cursor.isNull(_cursorIndexOfData5)) {
            _tmpData5 = null;
          } else {
            _tmpData5 = _cursor.getString(_cursorIndexOfData5);
          }
          _item.setData5(_tmpData5);
          final String _tmpData6;
          if (_cursor.isNull(_cursorIndexOfData6)) {
            _tmpData6 = null;
          } else {
            _tmpData6 = _cursor.getString(_cursorIndexOfData6);
          }
          _item.setData6(_tmpData6);
          final String _tmpData7;
          if (_cursor.isNull(_cursorIndexOfData7)) {
            _tmpData7 = null;
          } else {
            _tmpData7 = _cursor.getString(_cursorIndexOfData7);
          }
          _item.setData7(_tmpData7);
          final String _tmpData8;
          if (_cursor.isNull(_cursorIndexOfData8)) {
            _tmpData8 = null;
          } else {
            _tmpData8 = _cursor.getString(_cursorIndexOfData8);
          }
          _item.setData8(_tmpData8);
          final String _tmpData9;
          if (_cursor.isNull(_cursorIndexOfData9)) {
            _tmpData9 = null;
          } else {
            _tmpData9 = _cursor.getString(_cursorIndexOfData9);
          }
          _item.setData9(_tmpData9);
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _item.setData10(_tmpData10);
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

  // Uses the same filter as getUnExistFileListByRootPath without the root restriction, so the
  // result spans every root path and group and needs no argument.
  @Override
  public List<FileDetailBean> getUnExistFileList() {
    final String _sql = "SELECT * FROM file_detail WHERE status = 0 AND is_local_file_exist = 0";
    // The argument count is 0 because the SQL has no placeholder. The query still comes from the
    // pool, so it must be released in the finally block like every other read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "file_key");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfFileModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_modify_time");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfRootPath = CursorUtil.getColumnIndexOrThrow(_cursor, "root_path");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfIsLocalFileExist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local_file_exist");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        // With no root filter this list holds one bean per matching status-0 row in the whole
        // table, each carrying all 23 columns.
        final List<FileDetailBean> _result = new ArrayList<FileDetailBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final FileDetailBean _item;
          _item = new FileDetailBean();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final String _tmpFileKey;
          if (_cursor.isNull(_cursorIndexOfFileKey)) {
            _tmpFileKey = null;
          } else {
            _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          }
          _item.setFileKey(_tmpFileKey);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final long _tmpFileModifyTime;
          _tmpFileModifyTime = _cursor.getLong(_cursorIndexOfFileModifyTime);
          _item.setFileModifyTime(_tmpFileModifyTime);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final String _tmpRootPath;
          if (_cursor.isNull(_cursorIndexOfRootPath)) {
            _tmpRootPath = null;
          } else {
            _tmpRootPath = _cursor.getString(_cursorIndexOfRootPath);
          }
          _item.setRootPath(_tmpRootPath);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final boolean _tmpIsLocalFileExist;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsLocalFileExist);
          _tmpIsLocalFileExist = _tmp != 0;
          _item.setLocalFileExist(_tmpIsLocalFileExist);
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _item.setAttachments(_tmpAttachments);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _item.setData1(_tmpData1);
          final String _tmpData2;
          if (_cursor.isNull(_cursorIndexOfData2)) {
            _tmpData2 = null;
          } else {
            _tmpData2 = _cursor.getString(_cursorIndexOfData2);
          }
          _item.setData2(_tmpData2);
          final String _tmpData3;
          if (_cursor.isNull(_cursorIndexOfData3)) {
            _tmpData3 = null;
          } else {
            _tmpData3 = _cursor.getString(_cursorIndexOfData3);
          }
          _item.setData3(_tmpData3);
          final String _tmpData4;
          if (_cursor.isNull(_cursorIndexOfData4)) {
            _tmpData4 = null;
          } else {
            _tmpData4 = _cursor.getString(_cursorIndexOfData4);
          }
          _item.setData4(_tmpData4);
          final String _tmpData5;
          if (_cursor.isNull(_cursorIndexOfData5)) {
            _tmpData5 = null;
          } else {
            _tmpData5 = _cursor.getString(_cursorIndexOfData5);
          }
          _item.setData5(_tmpData5);
          final String _tmpData6;
          if (_cursor.isNull(_cursorIndexOfData6)) {
            _tmpData6 = null;
          } else {
            _tmpData6 = _cursor.getString(_cursorIndexOfData6);
          }
          _item.setData6(_tmpData6);
          final String _tmpData7;
          if (_cursor.isNull(_cursorIndexOfData7)) {
            _tmpData7 = null;
          } else {
            _tmpData7 = _cursor.getString(_cursorIndexOfData7);
          }
          _item.setData7(_tmpData7);
          final String _tmpData8;
          if (_cursor.isNull(_cursorIndexOfData8)) {
            _tmpData8 = null;
          } else {
            _tmpData8 = _cursor.getString(_cursorIndexOfData8);
          }
          _item.setData8(_tmpData8);
          final String _tmpData9;
          if (_cursor.isNull(_cursorIndexOfData9)) {
            _tmpData9 = null;
          } else {
            _tmpData9 = _cursor.getString(_cursorIndexOfData9);
          }
          _item.setData9(_tmpData9);
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _item.setData10(_tmpData10);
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

  // Returns the status-0 rows of one group. Rows of that group with another status, such as rows
  // that updateStatusByGroupId has moved to 1, are left out.
  @Override
  public List<FileDetailBean> getFileListByGroupId(String groupId) {
    final String _sql = "SELECT * FROM file_detail WHERE status = 0 AND group_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null groupId binds NULL, which group_id = NULL never matches, so the list is then empty
    // rather than the ungrouped rows.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "file_key");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfFileModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_modify_time");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfRootPath = CursorUtil.getColumnIndexOrThrow(_cursor, "root_path");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfIsLocalFileExist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local_file_exist");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        final List<FileDetailBean> _result = new ArrayList<FileDetailBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final FileDetailBean _item;
          _item = new FileDetailBean();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _item.setUserId(_tmpUserId);
          final String _tmpGroupId;
          // Every row found here has a non-NULL group_id equal to the argument, because a NULL
          // column cannot equal the bound value.
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _item.setGroupId(_tmpGroupId);
          final String _tmpFileKey;
          if (_cursor.isNull(_cursorIndexOfFileKey)) {
            _tmpFileKey = null;
          } else {
            _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          }
          _item.setFileKey(_tmpFileKey);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          final long _tmpFileModifyTime;
          _tmpFileModifyTime = _cursor.getLong(_cursorIndexOfFileModifyTime);
          _item.setFileModifyTime(_tmpFileModifyTime);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _item.setFileSize(_tmpFileSize);
          final String _tmpRootPath;
          if (_cursor.isNull(_cursorIndexOfRootPath)) {
            _tmpRootPath = null;
          } else {
            _tmpRootPath = _cursor.getString(_cursorIndexOfRootPath);
          }
          _item.setRootPath(_tmpRootPath);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.setCreateTime(_tmpCreateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _item.setDeleteTime(_tmpDeleteTime);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _item.setStatus(_tmpStatus);
          final boolean _tmpIsLocalFileExist;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsLocalFileExist);
          _tmpIsLocalFileExist = _tmp != 0;
          _item.setLocalFileExist(_tmpIsLocalFileExist);
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _item.setAttachments(_tmpAttachments);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _item.setData1(_tmpData1);
          final String _tmpData2;
          if (_cursor.isNull(_cursorIndexOfData2)) {
            _tmpData2 = null;
          } else {
            _tmpData2 = _cursor.getString(_cursorIndexOfData2);
          }
          _item.setData2(_tmpData2);
          final String _tmpData3;
          if (_cursor.isNull(_cursorIndexOfData3)) {
            _tmpData3 = null;
          } else {
            _tmpData3 = _cursor.getString(_cursorIndexOfData3);
          }
          _item.setData3(_tmpData3);
          final String _tmpData4;
          if (_cursor.isNull(_cursorIndexOfData4)) {
            _tmpData4 = null;
          } else {
            _tmpData4 = _cursor.getString(_cursorIndexOfData4);
          }
          _item.setData4(_tmpData4);
          final String _tmpData5;
          if (_cursor.isNull(_cursorIndexOfData5)) {
            _tmpData5 = null;
          } else {
            _tmpData5 = _cursor.getString(_cursorIndexOfData5);
          }
          _item.setData5(_tmpData5);
          final String _tmpData6;
          if (_cursor.isNull(_cursorIndexOfData6)) {
            _tmpData6 = null;
          } else {
            _tmpData6 = _cursor.getString(_cursorIndexOfData6);
          }
          _item.setData6(_tmpData6);
          final String _tmpData7;
          if (_cursor.isNull(_cursorIndexOfData7)) {
            _tmpData7 = null;
          } else {
            _tmpData7 = _cursor.getString(_cursorIndexOfData7);
          }
          _item.setData7(_tmpData7);
          final String _tmpData8;
          if (_cursor.isNull(_cursorIndexOfData8)) {
            _tmpData8 = null;
          } else {
            _tmpData8 = _cursor.getString(_cursorIndexOfData8);
          }
          _item.setData8(_tmpData8);
          final String _tmpData9;
          if (_cursor.isNull(_cursorIndexOfData9)) {
            _tmpData9 = null;
          } else {
            _tmpData9 = _cursor.getString(_cursorIndexOfData9);
          }
          _item.setData9(_tmpData9);
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _item.setData10(_tmpData10);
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

  // Returns status-0 rows whose file_key is in the list, in whatever order SQLite produces. A key
  // held by several rows brings back each of them, so the result can be longer than the input.
  @Override
  public List<FileDetailBean> getFileListByFileKeys(List<String> fileKeyList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM file_detail WHERE status = 0 AND file_key IN (");
    final int _inputSize = fileKeyList.size();
    // An empty key list yields IN (), which matches no row and gives an empty list. A list beyond
    // SQLite's bound-parameter limit makes the query fail when it is prepared.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    // No fixed parameter comes before the list here, so the count is just the list size and
    // binding starts at 1. For example, two keys give IN (?,?) with positions 1 and 2.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
    int _argIndex = 1;
    for (String _item : fileKeyList) {
      // A null key is bound as NULL, which IN never matches, so it adds no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "file_key");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfFileModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_modify_time");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfRootPath = CursorUtil.getColumnIndexOrThrow(_cursor, "root_path");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfIsLocalFileExist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local_file_exist");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        final List<FileDetailBean> _result = new ArrayList<FileDetailBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final FileDetailBean _bean;
          _bean = new FileDetailBean();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _bean.setId(_tmpId);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _bean.setUserId(_tmpUserId);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _bean.setGroupId(_tmpGroupId);
          final String _tmpFileKey;
          if (_cursor.isNull(_cursorIndexOfFileKey)) {
            _tmpFileKey = null;
          } else {
            _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          }
          _bean.setFileKey(_tmpFileKey);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _bean.setFilePath(_tmpFilePath);
          final long _tmpFileModifyTime;
          _tmpFileModifyTime = _cursor.getLong(_cursorIndexOfFileModifyTime);
          _bean.setFileModifyTime(_tmpFileModifyTime);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _bean.setFileSize(_tmpFileSize);
          final String _tmpRootPath;
          if (_cursor.isNull(_cursorIndexOfRootPath)) {
            _tmpRootPath = null;
          } else {
            _tmpRootPath = _cursor.getString(_cursorIndexOfRootPath);
          }
          _bean.setRootPath(_tmpRootPath);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _bean.setCreateTime(_tmpCreateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _bean.setDeleteTime(_tmpDeleteTime);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _bean.setStatus(_tmpStatus);
          final boolean _tmpIsLocalFileExist;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsLocalFileExist);
          _tmpIsLocalFileExist = _tmp != 0;
          _bean.setLocalFileExist(_tmpIsLocalFileExist);
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _bean.setAttachments(_tmpAttachments);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _bean.setData1(_tmpData1);
          final String _tmpData2;
          if (_cursor.isNull(_cursorIndexOfData2)) {
            _tmpData2 = null;
          } else {
            _tmpData2 = _cursor.getString(_cursorIndexOfData2);
          }
          _bean.setData2(_tmpData2);
          final String _tmpData3;
          if (_cursor.isNull(_cursorIndexOfData3)) {
            _tmpData3 = null;
          } else {
            _tmpData3 = _cursor.getString(_cursorIndexOfData3);
          }
          _bean.setData3(_tmpData3);
          final String _tmpData4;
          if (_cursor.isNull(_cursorIndexOfData4)) {
            _tmpData4 = null;
          } else {
            _tmpData4 = _cursor.getString(_cursorIndexOfData4);
          }
          _bean.setData4(_tmpData4);
          final String _tmpData5;
          if (_cursor.isNull(_cursorIndexOfData5)) {
            _tmpData5 = null;
          } else {
            _tmpData5 = _cursor.getString(_cursorIndexOfData5);
          }
          _bean.setData5(_tmpData5);
          final String _tmpData6;
          if (_cursor.isNull(_cursorIndexOfData6)) {
            _tmpData6 = null;
          } else {
            _tmpData6 = _cursor.getString(_cursorIndexOfData6);
          }
          _bean.setData6(_tmpData6);
          final String _tmpData7;
          if (_cursor.isNull(_cursorIndexOfData7)) {
            _tmpData7 = null;
          } else {
            _tmpData7 = _cursor.getString(_cursorIndexOfData7);
          }
          _bean.setData7(_tmpData7);
          final String _tmpData8;
          if (_cursor.isNull(_cursorIndexOfData8)) {
            _tmpData8 = null;
          } else {
            _tmpData8 = _cursor.getString(_cursorIndexOfData8);
          }
          _bean.setData8(_tmpData8);
          final String _tmpData9;
          if (_cursor.isNull(_cursorIndexOfData9)) {
            _tmpData9 = null;
          } else {
            _tmpData9 = _cursor.getString(_cursorIndexOfData9);
          }
          _bean.setData9(_tmpData9);
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _bean.setData10(_tmpData10);
          _result.add(_bean);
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

  // Counts status-0 rows whose flag is set. count(*) yields exactly one row, so the else branch
  // that returns 0 applies only to a cursor with no rows at all.
  @Override
  public int getLocalExistFileCount() {
    // For the 0 or 1 values written through this class, != 0 is the complement of the = 0 test in
    // getUnExistFileList, so together the two cover every status-0 row.
    final String _sql = "SELECT count(*) FROM file_detail WHERE status = 0 AND is_local_file_exist != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        if (_cursor.moveToFirst()) {
          // getInt(0) reads the single count column. For example, 4 status-0 rows of which 3 have
          // the flag set give 3.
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

  // Works like getFileListByFileKeys but keeps only rows whose is_local_file_exist is nonzero; the
  // same empty-list and parameter-limit rules apply.
  @Override
  public List<FileDetailBean> getExistFileListByFileKeys(List<String> fileKeyList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM file_detail WHERE status = 0 AND is_local_file_exist != 0 AND file_key IN (");
    final int _inputSize = fileKeyList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
    int _argIndex = 1;
    for (String _item : fileKeyList) {
      // As in the other key queries, a null key binds NULL and matches nothing.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
        final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "file_key");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
        final int _cursorIndexOfFileModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_modify_time");
        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
        final int _cursorIndexOfRootPath = CursorUtil.getColumnIndexOrThrow(_cursor, "root_path");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
        final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_time");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfIsLocalFileExist = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local_file_exist");
        final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments");
        final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
        final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
        final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_3");
        final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_4");
        final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_5");
        final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_6");
        final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_7");
        final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_8");
        final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_9");
        final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_10");
        final List<FileDetailBean> _result = new ArrayList<FileDetailBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final FileDetailBean _bean;
          _bean = new FileDetailBean();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _bean.setId(_tmpId);
          final String _tmpUserId;
          if (_cursor.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          }
          _bean.setUserId(_tmpUserId);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          _bean.setGroupId(_tmpGroupId);
          final String _tmpFileKey;
          if (_cursor.isNull(_cursorIndexOfFileKey)) {
            _tmpFileKey = null;
          } else {
            _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          }
          _bean.setFileKey(_tmpFileKey);
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _bean.setFilePath(_tmpFilePath);
          final long _tmpFileModifyTime;
          _tmpFileModifyTime = _cursor.getLong(_cursorIndexOfFileModifyTime);
          _bean.setFileModifyTime(_tmpFileModifyTime);
          final long _tmpFileSize;
          _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
          _bean.setFileSize(_tmpFileSize);
          final String _tmpRootPath;
          if (_cursor.isNull(_cursorIndexOfRootPath)) {
            _tmpRootPath = null;
          } else {
            _tmpRootPath = _cursor.getString(_cursorIndexOfRootPath);
          }
          _bean.setRootPath(_tmpRootPath);
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _bean.setCreateTime(_tmpCreateTime);
          final long _tmpDeleteTime;
          _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
          _bean.setDeleteTime(_tmpDeleteTime);
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          _bean.setStatus(_tmpStatus);
          final boolean _tmpIsLocalFileExist;
          final int _tmp;
          // These beans always come back with localFileExist true, because the WHERE clause
          // excludes rows whose flag is 0.
          _tmp = _cursor.getInt(_cursorIndexOfIsLocalFileExist);
          _tmpIsLocalFileExist = _tmp != 0;
          _bean.setLocalFileExist(_tmpIsLocalFileExist);
          final String _tmpAttachments;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmpAttachments = null;
          } else {
            _tmpAttachments = _cursor.getString(_cursorIndexOfAttachments);
          }
          _bean.setAttachments(_tmpAttachments);
          final String _tmpData1;
          if (_cursor.isNull(_cursorIndexOfData1)) {
            _tmpData1 = null;
          } else {
            _tmpData1 = _cursor.getString(_cursorIndexOfData1);
          }
          _bean.setData1(_tmpData1);
          final String _tmpData2;
          if (_cursor.isNull(_cursorIndexOfData2)) {
            _tmpData2 = null;
          } else {
            _tmpData2 = _cursor.getString(_cursorIndexOfData2);
          }
          _bean.setData2(_tmpData2);
          final String _tmpData3;
          if (_cursor.isNull(_cursorIndexOfData3)) {
            _tmpData3 = null;
          } else {
            _tmpData3 = _cursor.getString(_cursorIndexOfData3);
          }
          _bean.setData3(_tmpData3);
          final String _tmpData4;
          if (_cursor.isNull(_cursorIndexOfData4)) {
            _tmpData4 = null;
          } else {
            _tmpData4 = _cursor.getString(_cursorIndexOfData4);
          }
          _bean.setData4(_tmpData4);
          final String _tmpData5;
          if (_cursor.isNull(_cursorIndexOfData5)) {
            _tmpData5 = null;
          } else {
            _tmpData5 = _cursor.getString(_cursorIndexOfData5);
          }
          _bean.setData5(_tmpData5);
          final String _tmpData6;
          if (_cursor.isNull(_cursorIndexOfData6)) {
            _tmpData6 = null;
          } else {
            _tmpData6 = _cursor.getString(_cursorIndexOfData6);
          }
          _bean.setData6(_tmpData6);
          final String _tmpData7;
          if (_cursor.isNull(_cursorIndexOfData7)) {
            _tmpData7 = null;
          } else {
            _tmpData7 = _cursor.getString(_cursorIndexOfData7);
          }
          _bean.setData7(_tmpData7);
          final String _tmpData8;
          if (_cursor.isNull(_cursorIndexOfData8)) {
            _tmpData8 = null;
          } else {
            _tmpData8 = _cursor.getString(_cursorIndexOfData8);
          }
          _bean.setData8(_tmpData8);
          final String _tmpData9;
          if (_cursor.isNull(_cursorIndexOfData9)) {
            _tmpData9 = null;
          } else {
            _tmpData9 = _cursor.getString(_cursorIndexOfData9);
          }
          _bean.setData9(_tmpData9);
          final String _tmpData10;
          if (_cursor.isNull(_cursorIndexOfData10)) {
            _tmpData10 = null;
          } else {
            _tmpData10 = _cursor.getString(_cursorIndexOfData10);
          }
          _bean.setData10(_tmpData10);
          _result.add(_bean);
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

  // Returns each distinct group_id among status-0 rows that exist locally. Rows without a group
  // add one null entry, so callers must expect null in the list.
  @Override
  public List<String> getLocalExistFileGroupIdList() {
    final String _sql = "SELECT DISTINCT group_id FROM file_detail WHERE status = 0 AND is_local_file_exist != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // The capacity equals the number of distinct values, not the number of rows, because
        // DISTINCT collapses duplicates before the cursor sees them.
        final List<String> _result = new ArrayList<String>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final String _item;
          // Column 0 is the only column in this result. A NULL group_id is kept as a null element
          // rather than skipped.
          if (_cursor.isNull(0)) {
            _item = null;
          } else {
            _item = _cursor.getString(0);
          }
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
}
