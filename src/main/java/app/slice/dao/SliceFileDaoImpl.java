/*
 * Stores, updates and deletes per-slice records of file transfer tasks in SliceFileEntity, using
 * Room's support APIs directly. The constructor builds one insertion adapter and five reusable
 * statements, all on the shared RoomDatabase. Each write method acquires its statement, binds
 * arguments by position, runs it inside its own transaction, and releases the statement in
 * finally. Reads go through a pooled RoomSQLiteQuery and a Cursor that is closed in finally.
 * Updates and deletes select rows by file_task_id, and optionally also by number, which holds the
 * slice index.
 */
package app.slice.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloud.storage.db.entity.SliceFileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SliceFileDaoImpl implements SliceFileDao {
  // Single database handle shared by the adapter, every statement and the query below; all
  // transactions begin and end on it.
  private final RoomDatabase __db;

  // Writes whole SliceFileInfo rows and backs both insertSlice and insert, so both use one column
  // order and one conflict rule.
  private final EntityInsertionAdapter<SliceFileInfo> __insertAdapterOfSliceFileInfo;

  // Each SharedSQLiteStatement wraps one fixed SQL string and hands out a compiled statement
  // through acquire; the caller must release it so later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusByNumberStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStatusByNumber;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStatusByTaskId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStatus;

  public SliceFileDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSliceFileInfo = new EntityInsertionAdapter<SliceFileInfo>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that collides with an existing key or unique constraint removes
        // the old row and stores this one, so re-inserting a slice overwrites its status instead
        // of failing.
        return "INSERT OR REPLACE INTO `SliceFileEntity` (`file_task_id`,`size`,`number`,`chunkSize`,`status`,`error_code`,`error_msg`,`extra`,`extra2`,`extra3`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SliceFileInfo value) {
        // Placeholders are filled in column order, and the number column takes getSliceIndex, so
        // number holds the slice's index within its task.
        stmt.bindLong(1, value.getFileTaskId());
        stmt.bindLong(2, value.getSize());
        stmt.bindLong(3, value.getSliceIndex());
        stmt.bindLong(4, value.getChunkSize());
        stmt.bindLong(5, value.getStatus());
        stmt.bindLong(6, value.getErrorCode());
        // The four text columns are nullable: a null getter value is bound as SQL NULL instead of
        // being passed to bindString.
        if (value.getErrorMsg() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getErrorMsg());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getExtra());
        }
        if (value.getExtra2() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getExtra2());
        }
        if (value.getExtra3() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExtra3());
        }
      }
    };
    this.__preparedStmtOfUpdateStatusStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Touches every slice of one task, unlike the next statement, which also filters on
        // number.
        final String _query = "update SliceFileEntity set status=?,  error_code=?, error_msg=? where file_task_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusByNumberStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update SliceFileEntity set status=?, error_code=?, error_msg=? where file_task_id=? AND number=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteStatusByNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from SliceFileEntity  where file_task_id=? AND number=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteStatusByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from SliceFileEntity  where file_task_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SliceFileEntity";
        return _query;
      }
    };
  }

  // Every column maps to long, int or String, so no type converters are needed and the list is
  // empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Empties the whole table in one transaction; the affected row count is discarded.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStatus.acquire();
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the delete
      // back; release still runs so the statement can be acquired again.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllStatus.release(_stmt);
    }
  }

  // Deletes every slice row of the task and returns how many were removed, 0 if the task had none.
  @Override
  public int deleteByTaskId(long tasKId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStatusByTaskId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, tasKId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStatusByTaskId.release(_stmt);
    }
  }

  @Override
  public List<SliceFileInfo> selectByTaskId(long tasKId) {
    // ORDER BY number ASC returns slices in index order, e.g. stored numbers 2, 0, 1 come back as
    // 0, 1, 2; an unknown task yields an empty list, never null.
    final String _sql = "SELECT * FROM SliceFileEntity WHERE file_task_id=? ORDER BY number ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tasKId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; a column missing from the
      // result throws instead of reading a wrong index.
      final int _cursorIndexOfFileTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_task_id");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfChunkSize = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkSize");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra2");
      final int _cursorIndexOfExtra3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra3");
      final List<SliceFileInfo> _result = new ArrayList<SliceFileInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SliceFileInfo _item;
        final long _tmpFileTaskId;
        _tmpFileTaskId = _cursor.getLong(_cursorIndexOfFileTaskId);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final long _tmpChunkSize;
        _tmpChunkSize = _cursor.getLong(_cursorIndexOfChunkSize);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        // The constructor takes only the first seven columns; the three extra fields are filled
        // afterwards through setters.
        _item = new SliceFileInfo(_tmpFileTaskId,_tmpSize,_tmpNumber,_tmpChunkSize,_tmpStatus,_tmpErrorCode,_tmpErrorMsg);
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        _item.setExtra(_tmpExtra);
        final String _tmpExtra2;
        if (_cursor.isNull(_cursorIndexOfExtra2)) {
          _tmpExtra2 = null;
        } else {
          _tmpExtra2 = _cursor.getString(_cursorIndexOfExtra2);
        }
        _item.setExtra2(_tmpExtra2);
        final String _tmpExtra3;
        if (_cursor.isNull(_cursorIndexOfExtra3)) {
          _tmpExtra3 = null;
        } else {
          _tmpExtra3 = _cursor.getString(_cursorIndexOfExtra3);
        }
        _item.setExtra3(_tmpExtra3);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Updates one slice, matched by task id and number, and returns the number of rows changed, 0
  // when no such slice exists. Example: status 3, errorCode 0, null errorMsg, taskId 7, number 2
  // bind 3, 0, NULL, 7, 2 to the five placeholders in that order.
  @Override
  public int updateStatusAndError(int status, int errorCode, String errorMsg, long taskId,
      int number) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusByNumberStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, taskId);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, number);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusByNumberStatus.release(_stmt);
    }
  }

  // Inserts or replaces one slice in its own transaction.
  @Override
  public void insertSlice(SliceFileInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertAdapterOfSliceFileInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the slice rows of a task that carry the given number and returns how many were
  // removed.
  @Override
  public int deleteBySliceNumber(long taskId, int sliceNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStatusByNumber.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, taskId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, sliceNumber);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStatusByNumber.release(_stmt);
    }
  }

  // Sets the same status and error on every slice of the task and returns how many rows changed,
  // e.g. 5 for a task with five slices; a null errorMsg stores NULL.
  @Override
  public int resetStatusByTaskId(int status, int errorCode, String errorMsg, long fileTaskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, errorCode);
    _argIndex = 3;
    if (errorMsg == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, errorMsg);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, fileTaskId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusStatus.release(_stmt);
    }
  }

  // Writes the whole list in one transaction, so a failure on any element rolls all of them back;
  // an empty list writes nothing.
  @Override
  public void insert(List<SliceFileInfo> array) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertAdapterOfSliceFileInfo.insert(array);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
