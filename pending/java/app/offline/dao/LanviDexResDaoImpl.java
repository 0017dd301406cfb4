/*
 * Reads and deletes rows of the offline_pkg_res_record table through a Room database, and holds an
 * insert-or-replace adapter for writing them. Both query methods take a pooled RoomSQLiteQuery,
 * bind appId (and pkgId), walk the cursor and turn each row into a LanviDexResRecord with the
 * shared cursor converter. Each delete reuses one SharedSQLiteStatement, which has to be acquired,
 * bound, run inside a transaction and released, in that order. runInTransaction hands this DAO to
 * OfflineResTransaction inside one database transaction, so the calls made there commit or roll
 * back together.
 */
package app.offline.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.braratra.lanvidex.db.entity.LanviDexResRecord;

import java.util.ArrayList;
import java.util.List;

public final class LanviDexResDaoImpl implements LanviDexResDao {
  /**
   * Database that every statement and query here runs against and whose transactions these methods
   * begin and end.
   */
  private final RoomDatabase __db;
  /**
   * Writes one record per call with INSERT OR REPLACE, so a row that conflicts on a key is
   * replaced rather than failing the insert.
   */
  private final EntityInsertionAdapter<LanviDexResRecord> __insertionAdapterOfLanviDexResRecord;

  /**
   * Delete by appId and pkgId; one compiled statement is shared across calls, so each use must
   * release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecords;

  /**
   * Same pattern as the delete above, but removes every row of one app whatever its pkgId.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecordsByApp;

  public LanviDexResDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLanviDexResRecord = new EntityInsertionAdapter<LanviDexResRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `offline_pkg_res_record` (`id`,`appId`,`pkgId`,`pkgVersion`,`url`,`name`,`md5`,`type`,`headers`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column list of createQuery: 1 id, 2 appId, 3
      // pkgId, 4 pkgVersion, 5 url, 6 name, 7 md5, 8 type, 9 headers. Each nullable string is
      // bound as SQL NULL when absent.
      @Override
      public void bind(SupportSQLiteStatement stmt, LanviDexResRecord value) {
        stmt.bindLong(1, value.getId());
        if (value.getAppId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppId());
        }
        stmt.bindLong(3, value.getPkgId());
        stmt.bindLong(4, value.getPkgVersion());
        if (value.getUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUrl());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMd5());
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        if (value.getHeaders() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHeaders());
        }
      }
    };
    this.__preparedStmtOfDeleteRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM  offline_pkg_res_record WHERE appId = ? and pkgId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecordsByApp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM offline_pkg_res_record WHERE appId = ?";
        return _query;
      }
    };
  }

  /**
   * Builds a record from the cursor's current row, finding each column by name. A column missing
   * from the result set gives getColumnIndex -1 and falls back to 0 for numbers or null for
   * strings instead of throwing; a cursor holding only id and appId yields pkgId 0, pkgVersion 0
   * and null url, name, md5, type and headers.
   */
  private LanviDexResRecord __entityCursorConverter__comWebviewLanvidexDbEntityLanviDexResRecord(
      Cursor cursor) {
    final int _columnIndexOfId = cursor.getColumnIndex("id");
    final int _columnIndexOfAppId = cursor.getColumnIndex("appId");
    final int _columnIndexOfPkgId = cursor.getColumnIndex("pkgId");
    final int _columnIndexOfPkgVersion = cursor.getColumnIndex("pkgVersion");
    final int _columnIndexOfUrl = cursor.getColumnIndex("url");
    final int _columnIndexOfName = cursor.getColumnIndex("name");
    final int _columnIndexOfMd5 = cursor.getColumnIndex("md5");
    final int _columnIndexOfType = cursor.getColumnIndex("type");
    final int _columnIndexOfHeaders = cursor.getColumnIndex("headers");
    final LanviDexResRecord _entity;
    final long _tmpId;
    if (_columnIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getLong(_columnIndexOfId);
    }
    final String _tmpAppId;
    if (_columnIndexOfAppId == -1) {
      _tmpAppId = null;
    } else {
      _tmpAppId = cursor.getString(_columnIndexOfAppId);
    }
    final int _tmpPkgId;
    if (_columnIndexOfPkgId == -1) {
      _tmpPkgId = 0;
    } else {
      _tmpPkgId = cursor.getInt(_columnIndexOfPkgId);
    }
    final int _tmpPkgVersion;
    if (_columnIndexOfPkgVersion == -1) {
      _tmpPkgVersion = 0;
    } else {
      _tmpPkgVersion = cursor.getInt(_columnIndexOfPkgVersion);
    }
    final String _tmpUrl;
    if (_columnIndexOfUrl == -1) {
      _tmpUrl = null;
    } else {
      _tmpUrl = cursor.getString(_columnIndexOfUrl);
    }
    final String _tmpName;
    if (_columnIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_columnIndexOfName);
    }
    final String _tmpMd5;
    if (_columnIndexOfMd5 == -1) {
      _tmpMd5 = null;
    } else {
      _tmpMd5 = cursor.getString(_columnIndexOfMd5);
    }
    final String _tmpType;
    if (_columnIndexOfType == -1) {
      _tmpType = null;
    } else {
      _tmpType = cursor.getString(_columnIndexOfType);
    }
    final String _tmpHeaders;
    if (_columnIndexOfHeaders == -1) {
      _tmpHeaders = null;
    } else {
      _tmpHeaders = cursor.getString(_columnIndexOfHeaders);
    }
    // Constructor arguments follow the same order as the table's columns.
    _entity = new LanviDexResRecord(_tmpId,_tmpAppId,_tmpPkgId,_tmpPkgVersion,_tmpUrl,_tmpName,_tmpMd5,_tmpType,_tmpHeaders);
    return _entity;
  }

  @Override
  public List<LanviDexResRecord> queryRecords(String appId, int pkgId) {
    final String _sql = "SELECT * FROM offline_pkg_res_record WHERE appId = ? and pkgId = ?";
    // Takes a pooled query sized for two arguments; it is returned to the pool in the finally
    // block and must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null appId is bound as SQL NULL, and appId = NULL is never true in SQL, so a null appId
    // yields an empty list.
    if (appId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, pkgId);
    // Room check that throws when this blocking call is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // false leaves the cursor uncopied, so it reads from the database until closed; null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presized to the row count; no matching rows gives an empty list, not null.
      final List<LanviDexResRecord> _result = new ArrayList<LanviDexResRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LanviDexResRecord _item;
        _item = __entityCursorConverter__comWebviewLanvidexDbEntityLanviDexResRecord(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void runInTransaction(String appId, int pkgId) {
    // setTransactionSuccessful is reached only when runOfflineTransaction returns normally; if it
    // throws, endTransaction rolls back every change made through this DAO and the exception
    // propagates.
    __db.beginTransaction();
    try {
      OfflineResTransaction.runOfflineTransaction(LanviDexResDaoImpl.this, appId, pkgId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecords(String appId, int pkgId) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction starts, and the shared statement is released only
    // after endTransaction in the finally block, so it goes back even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecords.acquire();
    int _argIndex = 1;
    if (appId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, appId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, pkgId);
    // Each delete runs in its own transaction; when called inside runInTransaction it nests in the
    // outer one and commits only with it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecords.release(_stmt);
    }
  }

  @Override
  public List<LanviDexResRecord> queryRecordsByApp(String appId) {
    // Same flow as queryRecords with appId as the only argument, including the empty result for a
    // null appId.
    final String _sql = "SELECT * FROM offline_pkg_res_record WHERE appId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (appId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<LanviDexResRecord> _result = new ArrayList<LanviDexResRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LanviDexResRecord _item;
        _item = __entityCursorConverter__comWebviewLanvidexDbEntityLanviDexResRecord(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
