/*
 * Stores rule records and reads them back either by rule id or as the newest by time, using one
 * insertion adapter and pooled read queries on a shared RoomDatabase. The insert runs inside a
 * transaction that commits only when the adapter returns without throwing. Each read maps at most
 * one cursor row, then closes the cursor and releases the query in finally.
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

import com.heytap.cloud.storage.db.entity.VelviVikEntity;

import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO over VelviVikEntity. Queries say velviVikEntity, but SQLite table names are
 * case-insensitive, so both spellings reach the same table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VelviVikDaoImpl implements VelviVikDao {
  // Shared by the adapter and the statements and queries below; each call begins and ends its
  // transaction on this handle.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VelviVikEntity> __insertionAdapterOfVelviVikEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VelviVikDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVelviVikEntity = new EntityInsertionAdapter<VelviVikEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a row that collides with an existing key or unique constraint is
        // silently dropped and the stored values stay unchanged.
        return "INSERT OR IGNORE INTO `VelviVikEntity` (`ruleId`,`small_file_threshold`,`large_file_rules`,`enable_encryption`,`time`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VelviVikEntity value) {
        if (value.getRuleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRuleId());
        }
        stmt.bindLong(2, value.getSmallFileThreshold());
        if (value.getLargeFileRules() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLargeFileRules());
        }
        final int _tmp;
        // SQLite has no boolean type, so enable_encryption is stored as 1 for true and 0 for
        // false.
        _tmp = value.getEnableEncryption() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getTime());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM velviVikEntity";
        return _query;
      }
    };
  }

  // No converters are needed because the boolean is mapped inline and every other column is a long
  // or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Returns the first row whose ruleId equals the argument, or null if there is none. A null
  // argument binds NULL, and ruleId = NULL is never true in SQL, so it also yields null.
  @Override
  public VelviVikEntity selectByRuleId(String ruleId) {
    final String _sql = "SELECT * FROM velviVikEntity WHERE ruleId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ruleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ruleId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "ruleId");
      final int _cursorIndexOfSmallFileThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "small_file_threshold");
      final int _cursorIndexOfLargeFileRules = CursorUtil.getColumnIndexOrThrow(_cursor, "large_file_rules");
      final int _cursorIndexOfEnableEncryption = CursorUtil.getColumnIndexOrThrow(_cursor, "enable_encryption");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final VelviVikEntity _result;
      // Only the first row is read; any further matches are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpRuleId;
        if (_cursor.isNull(_cursorIndexOfRuleId)) {
          _tmpRuleId = null;
        } else {
          _tmpRuleId = _cursor.getString(_cursorIndexOfRuleId);
        }
        final long _tmpSmallFileThreshold;
        _tmpSmallFileThreshold = _cursor.getLong(_cursorIndexOfSmallFileThreshold);
        final String _tmpLargeFileRules;
        if (_cursor.isNull(_cursorIndexOfLargeFileRules)) {
          _tmpLargeFileRules = null;
        } else {
          _tmpLargeFileRules = _cursor.getString(_cursorIndexOfLargeFileRules);
        }
        final boolean _tmpEnableEncryption;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnableEncryption);
        // Any nonzero stored value reads as true, not only 1.
        _tmpEnableEncryption = _tmp != 0;
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result = new VelviVikEntity(_tmpRuleId,_tmpSmallFileThreshold,_tmpLargeFileRules,_tmpEnableEncryption,_tmpTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Adds one rule in its own transaction; an ignored conflict still commits and throws nothing.
  @Override
  public void insert(VelviVikEntity rule) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVelviVikEntity.insert(rule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the ruleId of the row with the largest time, e.g. rows (a, 100) and (b, 200) give b.
  // It returns null when the table is empty or when that row's ruleId is NULL.
  @Override
  public String selectLatestRuleId() {
    final String _sql = "SELECT ruleId FROM velviVikEntity  ORDER BY time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Index 0 is ruleId, the only column the query selects.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
