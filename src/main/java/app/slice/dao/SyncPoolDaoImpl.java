/*
 * Stores and reads SyncRequestEntity rows in the sync_pools table of a Room database, with one
 * column per entity property. Every write (insert, whole-row update, single-field updates and
 * deletes) runs in its own SQLite transaction, using a statement whose SQL is set up once in the
 * constructor and reused on each call. Every read binds a pooled query, walks the cursor and
 * rebuilds entities with the same column-to-field mapping. The sum commit_time + exe_delay serves
 * as each row's due time: the expiry delete, the due and pending lookups and the execution
 * orderings all compare or sort on it. One StringListConverter instance is shared by the write
 * adapters and the readers, so module_list is written and read back through the same pair of
 * conversions.
 */
package app.slice.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.StringListConverter;
import com.heytap.cloud.storage.db.entity.SyncRequestEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncPoolDaoImpl implements SyncPoolDao{
  // Database that every statement and query runs against. It also supplies the begin,
  // mark-successful and end calls wrapped around each write.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE used by insertSyncPool. Its bind method must fill the
  // placeholders in the same order as the column list in its SQL.
  private final EntityInsertionAdapter<SyncRequestEntity> __insertionAdapterOfSyncRequestEntity;

  // Single converter for module_list: toJson3 when binding rows, fromJson3 when reading them. A
  // change to one side's format must be matched on the other, or lists already stored would no
  // longer read back.
  private final StringListConverter __stringListConverter = new StringListConverter();

  // Whole-row update keyed on _id, used by updateSyncPool. Its first fourteen bindings must stay
  // in step with the insertion adapter.
  private final EntityDeletionOrUpdateAdapter<SyncRequestEntity> __updateAdapterOfSyncRequestEntity;

  // Each SharedSQLiteStatement field wraps one fixed SQL string. acquire hands out the statement
  // and release gives it back, so every method below releases in its finally block. This one
  // deletes rows whose due time is at or before a given time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteExpiredSyncPools;

  // Sets running_state for the single row with a given _id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateRunningState;

  // Sets running_state and commit_time together for one row, which also moves that row's due time.
  private final SharedSQLiteStatement __preparedStmtOfUpdateRunningStateAndCommitTime;

  // Moves every row from one running_state value to another, whatever its id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStateByRunningState;

  // Deletes the single row with a given _id.
  private final SharedSQLiteStatement __preparedStmtOfRemove;

  // Deletes a row only when both _id and module match.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSyncPoolByIdAndModule;

  // Takes the database and creates every adapter and shared statement up front. Only the SQL text
  // is given here; Room compiles a statement from createQuery when it is first acquired, so a typo
  // in any SQL string surfaces on first use, not at construction.
  public SyncPoolDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncRequestEntity = new EntityInsertionAdapter<SyncRequestEntity>(__db) {
      @Override
      public String createQuery() {
        // Fourteen columns and fourteen placeholders. nullif(?, 0) turns an id of 0 into NULL,
        // which for an integer primary key lets SQLite assign the next rowid; any other id is kept
        // as given. OR REPLACE then deletes any existing row that clashes on a unique constraint
        // before inserting. Example: id 0 gives a new row with a fresh id, while id 7 when row 7
        // exists replaces row 7 with the new values.
        return "INSERT OR REPLACE INTO `sync_pools` (`_id`,`module`,`indicator`,`commit_time`,`exe_delay`,`require_network_type`,`charging`,`retry_remainder`,`sync_type`,`request_source`,`account_id`,`main_module`,`running_state`,`module_list`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncRequestEntity value) {
        // Placeholder indices follow the column order in createQuery, from 1 for _id to 14 for
        // module_list. Adding or moving a column means changing the SQL and these indices
        // together.
        stmt.bindLong(1, value.getId());
        // Text columns get SQL NULL when the getter returns null, instead of passing null to
        // bindString.
        if (value.getModule() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getModule());
        }
        stmt.bindLong(3, value.getIndicator());
        stmt.bindLong(4, value.getCommitTime());
        stmt.bindLong(5, value.getExeDelay());
        stmt.bindLong(6, value.getRequireNetworkType());
        // SQLite has no boolean type, so charging is stored as 1 for true and 0 for false. The
        // readers turn any non-zero value back into true, and the charging filters in
        // getChargingOrUnchargingSyncPools and getUnchargingSyncPools compare against these two
        // values.
        final int _tmp = value.getCharging() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getRetryRemainder());
        stmt.bindLong(9, value.getSyncType());
        stmt.bindLong(10, value.getRequestSource());
        if (value.getAccountId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccountId());
        }
        if (value.getMainModule() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMainModule());
        }
        stmt.bindLong(13, value.getRunningState());
        // The module list is stored as one string made by toJson3. A null result is written as SQL
        // NULL, and fromJson3 receives that null again when the row is read.
        final String _tmp_1 = __stringListConverter.toJson3(value.getModuleList());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
      }
    };
    this.__updateAdapterOfSyncRequestEntity = new EntityDeletionOrUpdateAdapter<SyncRequestEntity>(__db) {
      @Override
      public String createQuery() {
        // Sets all fourteen columns, _id included, on the row whose _id equals placeholder 15.
        // With OR REPLACE, a unique-constraint clash caused by the new values deletes the
        // conflicting row instead of failing the update. If no row has that id, nothing changes
        // and nothing is inserted.
        return "UPDATE OR REPLACE `sync_pools` SET `_id` = ?,`module` = ?,`indicator` = ?,`commit_time` = ?,`exe_delay` = ?,`require_network_type` = ?,`charging` = ?,`retry_remainder` = ?,`sync_type` = ?,`request_source` = ?,`account_id` = ?,`main_module` = ?,`running_state` = ?,`module_list` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncRequestEntity value) {
        // Indices 1 to 14 mirror the insertion adapter's bind exactly, so the two bind methods and
        // both SQL strings must change together.
        stmt.bindLong(1, value.getId());
        if (value.getModule() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getModule());
        }
        stmt.bindLong(3, value.getIndicator());
        stmt.bindLong(4, value.getCommitTime());
        stmt.bindLong(5, value.getExeDelay());
        stmt.bindLong(6, value.getRequireNetworkType());
        final int _tmp = value.getCharging() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getRetryRemainder());
        stmt.bindLong(9, value.getSyncType());
        stmt.bindLong(10, value.getRequestSource());
        if (value.getAccountId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccountId());
        }
        if (value.getMainModule() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMainModule());
        }
        stmt.bindLong(13, value.getRunningState());
        final String _tmp_1 = __stringListConverter.toJson3(value.getModuleList());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
        // The same id also fills the WHERE clause, so the id written in SET always equals the id
        // matched and the row keeps its id.
        stmt.bindLong(15, value.getId());
      }
    };
    this.__preparedStmtOfDeleteExpiredSyncPools = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row counts as expired when commit_time + exe_delay is at or before the bound time.
        // Example: commit_time 1000 with exe_delay 500 is removed for a bound time of 1500 and
        // kept for 1499. The SQL only compares sums, so both columns and the argument must use the
        // same time unit.
        final String _query = "DELETE FROM sync_pools WHERE (commit_time + exe_delay) <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRunningState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new state and placeholder 2 the id, so updateRunningState binds
        // them in that order.
        final String _query = "UPDATE sync_pools SET running_state = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRunningStateAndCommitTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changing commit_time shifts the row's due time, so this statement also changes which due
        // and pending queries the row appears in.
        final String _query = "UPDATE sync_pools SET running_state = ?, commit_time = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStateByRunningState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Not keyed by id: it rewrites every row whose state equals the second placeholder. The
        // new state fills the first placeholder, which is why updateStateByRunningState binds its
        // to argument before from.
        final String _query = "UPDATE sync_pools SET running_state = ? WHERE running_state = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sync_pools WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSyncPoolByIdAndModule = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // In SQL, module = NULL is never true, so a null module argument deletes nothing even when
        // a row with that id exists.
        final String _query = "DELETE FROM sync_pools WHERE _id = ? AND module = ?";
        return _query;
      }
    };
  }

  // Returns an empty list, so this method reports no converter classes; the converter this class
  // uses is created directly as the field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertSyncPool(final SyncRequestEntity pool) {
    // Room's check that this blocking call is not made from inside a suspending transaction. It
    // runs before any work, so misuse fails before the table is touched.
    __db.assertNotSuspendingTransaction();
    // The transaction commits only if setTransactionSuccessful is reached. If insert throws,
    // endTransaction in finally rolls back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      // insert binds the entity, runs the statement and releases it. The method returns nothing,
      // so a caller that inserted with id 0 cannot learn the assigned id from this call.
      __insertionAdapterOfSyncRequestEntity.insert(pool);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSyncPool(final SyncRequestEntity pool) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds and runs the UPDATE. A pool whose id matches no row leaves the table as it
      // was, without an error.
      __updateAdapterOfSyncRequestEntity.handle(pool);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final int id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction begins; only the execution runs
    // inside it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The affected-row count from executeUpdateDelete is discarded, so removing an id that does
      // not exist passes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally, so the shared statement is returned even
      // when execution throws.
      __preparedStmtOfRemove.release(_stmt);
    }
  }

  @Override
  public void deleteSyncPoolByIdAndModule(final int id, final String module) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSyncPoolByIdAndModule.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    // A null module is bound as NULL, which matches no row, so the delete then has no effect.
    if (module == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, module);
    }
    __db.beginTransaction();
    try {
      // Removes at most the rows matching both conditions. A row whose id matches but whose module
      // differs stays in the table.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSyncPoolByIdAndModule.release(_stmt);
    }
  }

  @Override
  public void updateRunningStateAndCommitTime(final int id, final int runningState, final long commitTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRunningStateAndCommitTime.acquire();
    int _argIndex = 1;
    // The bind order runningState, commitTime, id follows the placeholders in the SQL. Example: id
    // 5, state 2 and commitTime 3000 on a row with exe_delay 500 gives a new due time of 3500.
    _stmt.bindLong(_argIndex, runningState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, commitTime);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Both columns change in one statement inside one transaction, so a reader never sees the
      // new state with the old commit time.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRunningStateAndCommitTime.release(_stmt);
    }
  }

  @Override
  public void updateStateByRunningState(final int from, final int to) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStateByRunningState.acquire();
    int _argIndex = 1;
    // to fills the SET placeholder and from fills the WHERE placeholder. Example: from 1 and to 0
    // turns every row at state 1 into state 0 and leaves rows at other states alone. When from
    // equals to, no values change.
    _stmt.bindLong(_argIndex, to);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, from);
    __db.beginTransaction();
    try {
      // One statement may touch many rows; the transaction makes them all change, or none if
      // execution throws.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStateByRunningState.release(_stmt);
    }
  }

  @Override
  public void updateRunningState(final int id, final int runningState) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRunningState.acquire();
    int _argIndex = 1;
    // The new state fills placeholder 1 and the id placeholder 2. An id that matches no row
    // changes nothing and raises no error.
    _stmt.bindLong(_argIndex, runningState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Only running_state changes; commit_time and therefore the due time stay as they were.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRunningState.release(_stmt);
    }
  }

  @Override
  public void deleteExpiredSyncPools(final long currentTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpiredSyncPools.acquire();
    int _argIndex = 1;
    // currentTime is compared against commit_time + exe_delay per row, so it must use the same
    // unit as those stored values.
    _stmt.bindLong(_argIndex, currentTime);
    __db.beginTransaction();
    try {
      // Deletes the same set that getDueSyncPools would return for the same time, provided no
      // write happens in between.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExpiredSyncPools.release(_stmt);
    }
  }

  @Override
  public List<SyncRequestEntity> getSyncPoolsByModule(final String module) {
    final String _sql = "SELECT * FROM sync_pools WHERE module = ?";
    // acquire takes a pooled query object sized for one argument. The release in finally returns
    // it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null module is bound as NULL, and module = NULL is never true in SQL, so a null argument
    // always gives an empty list.
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    // Reads open no transaction of their own; the same suspending-transaction check still runs
    // before the query.
    __db.assertNotSuspendingTransaction();
    // The false and null arguments ask for the cursor as returned, without copying it and without
    // a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is missing from the result, so a renamed column fails here, not partway
      // through the rows.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "indicator");
      final int _cursorIndexOfCommitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "commit_time");
      final int _cursorIndexOfExeDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "exe_delay");
      final int _cursorIndexOfRequireNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "require_network_type");
      final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "charging");
      final int _cursorIndexOfRetryRemainder = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_remainder");
      final int _cursorIndexOfSyncType = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_type");
      final int _cursorIndexOfRequestSource = CursorUtil.getColumnIndexOrThrow(_cursor, "request_source");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfMainModule = CursorUtil.getColumnIndexOrThrow(_cursor, "main_module");
      final int _cursorIndexOfRunningState = CursorUtil.getColumnIndexOrThrow(_cursor, "running_state");
      final int _cursorIndexOfModuleList = CursorUtil.getColumnIndexOrThrow(_cursor, "module_list");
      // Sized to the row count so the list does not grow while rows are added.
      final List<SyncRequestEntity> _result = new ArrayList<SyncRequestEntity>(_cursor.getCount());
      // One entity per row, in the order SQLite returns them; with no ORDER BY in this query, that
      // order is not fixed.
      while (_cursor.moveToNext()) {
        final SyncRequestEntity _item;
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        final String _tmpModule;
        // Nullable text columns are checked with isNull first, so a NULL in the table becomes a
        // null field rather than relying on getString for NULL.
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final int _tmpIndicator;
        _tmpIndicator = _cursor.getInt(_cursorIndexOfIndicator);
        final long _tmpCommitTime;
        // commit_time and exe_delay are read as long, _id and the other numeric columns as int.
        // This matches the long and int getters the adapters bind from.
        _tmpCommitTime = _cursor.getLong(_cursorIndexOfCommitTime);
        final long _tmpExeDelay;
        _tmpExeDelay = _cursor.getLong(_cursorIndexOfExeDelay);
        final int _tmpRequireNetworkType;
        _tmpRequireNetworkType = _cursor.getInt(_cursorIndexOfRequireNetworkType);
        final boolean _tmpCharging;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCharging);
        _tmpCharging = _tmp != 0;
        final int _tmpRetryRemainder;
        _tmpRetryRemainder = _cursor.getInt(_cursorIndexOfRetryRemainder);
        final int _tmpSyncType;
        _tmpSyncType = _cursor.getInt(_cursorIndexOfSyncType);
        final int _tmpRequestSource;
        _tmpRequestSource = _cursor.getInt(_cursorIndexOfRequestSource);
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpMainModule;
        if (_cursor.isNull(_cursorIndexOfMainModule)) {
          _tmpMainModule = null;
        } else {
          _tmpMainModule = _cursor.getString(_cursorIndexOfMainModule);
        }
        final int _tmpRunningState;
        _tmpRunningState = _cursor.getInt(_cursorIndexOfRunningState);
        final List<String> _tmpModuleList;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfModuleList)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfModuleList);
        }
        // fromJson3 receives null whenever module_list held NULL, including rows where toJson3
        // returned null on write.
        _tmpModuleList = __stringListConverter.fromJson3(_tmp_1);
        // Constructor arguments follow the table's column order. A change to the entity's
        // constructor must be made here and in every other reader in this class.
        _item = new SyncRequestEntity(_tmpRowId,_tmpModule,_tmpIndicator,_tmpCommitTime,_tmpExeDelay,_tmpRequireNetworkType,_tmpCharging,_tmpRetryRemainder,_tmpSyncType,_tmpRequestSource,_tmpAccountId,_tmpMainModule,_tmpRunningState,_tmpModuleList);
        _result.add(_item);
      }
      // When no row matches, the result is an empty list, never null.
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, so both are freed even if
      // reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SyncRequestEntity> getSyncPoolsByMainModule(final String mainModule,
      final int runningState) {
    // Both conditions must hold: main_module equal to the argument and running_state equal to the
    // given state. A null mainModule matches nothing, as with module in getSyncPoolsByModule.
    final String _sql = "SELECT * FROM sync_pools WHERE main_module = ? AND running_state = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (mainModule == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mainModule);
    }
    _argIndex = 2;
    // runningState fills the second placeholder, after the main module string.
    _statement.bindLong(_argIndex, runningState);
    __db.assertNotSuspendingTransaction();
    // Same cursor handling as the other readers: no copy, no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "indicator");
      final int _cursorIndexOfCommitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "commit_time");
      final int _cursorIndexOfExeDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "exe_delay");
      final int _cursorIndexOfRequireNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "require_network_type");
      final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "charging");
      final int _cursorIndexOfRetryRemainder = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_remainder");
      final int _cursorIndexOfSyncType = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_type");
      final int _cursorIndexOfRequestSource = CursorUtil.getColumnIndexOrThrow(_cursor, "request_source");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfMainModule = CursorUtil.getColumnIndexOrThrow(_cursor, "main_module");
      final int _cursorIndexOfRunningState = CursorUtil.getColumnIndexOrThrow(_cursor, "running_state");
      final int _cursorIndexOfModuleList = CursorUtil.getColumnIndexOrThrow(_cursor, "module_list");
      final List<SyncRequestEntity> _result = new ArrayList<SyncRequestEntity>(_cursor.getCount());
      // With no ORDER BY, callers should not depend on the order of the returned rows.
      while (_cursor.moveToNext()) {
        final SyncRequestEntity _item;
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final int _tmpIndicator;
        _tmpIndicator = _cursor.getInt(_cursorIndexOfIndicator);
        final long _tmpCommitTime;
        _tmpCommitTime = _cursor.getLong(_cursorIndexOfCommitTime);
        final long _tmpExeDelay;
        _tmpExeDelay = _cursor.getLong(_cursorIndexOfExeDelay);
        final int _tmpRequireNetworkType;
        _tmpRequireNetworkType = _cursor.getInt(_cursorIndexOfRequireNetworkType);
        final boolean _tmpCharging;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCharging);
        _tmpCharging = _tmp != 0;
        final int _tmpRetryRemainder;
        _tmpRetryRemainder = _cursor.getInt(_cursorIndexOfRetryRemainder);
        final int _tmpSyncType;
        _tmpSyncType = _cursor.getInt(_cursorIndexOfSyncType);
        final int _tmpRequestSource;
        _tmpRequestSource = _cursor.getInt(_cursorIndexOfRequestSource);
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpMainModule;
        if (_cursor.isNull(_cursorIndexOfMainModule)) {
          _tmpMainModule = null;
        } else {
          _tmpMainModule = _cursor.getString(_cursorIndexOfMainModule);
        }
        final int _tmpRunningState;
        _tmpRunningState = _cursor.getInt(_cursorIndexOfRunningState);
        final List<String> _tmpModuleList;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfModuleList)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfModuleList);
        }
        _tmpModuleList = __stringListConverter.fromJson3(_tmp_1);
        // Built with the same argument order as the other readers, so these entities are
        // interchangeable with those from any other query here.
        _item = new SyncRequestEntity(_tmpRowId,_tmpModule,_tmpIndicator,_tmpCommitTime,_tmpExeDelay,_tmpRequireNetworkType,_tmpCharging,_tmpRetryRemainder,_tmpSyncType,_tmpRequestSource,_tmpAccountId,_tmpMainModule,_tmpRunningState,_tmpModuleList);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SyncRequestEntity> getChargingOrUnchargingSyncPools(final long currentTime) {
    // The charging test accepts both values the adapters ever write, so any row inserted through
    // this class passes it whatever its charging flag. Only rows already due at the bound time are
    // returned, highest request_source first, at most 100. Example: with 150 due rows, the 100
    // with the largest request_source come back; the order among equal values is not fixed.
    final String _sql = "SELECT * FROM sync_pools WHERE (charging = 1 or charging = 0) AND (commit_time + exe_delay) <= ? ORDER BY request_source DESC LIMIT 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // currentTime is compared against commit_time + exe_delay, the same due-time rule used by
    // deleteExpiredSyncPools.
    _statement.bindLong(_argIndex, currentTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "indicator");
      final int _cursorIndexOfCommitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "commit_time");
      final int _cursorIndexOfExeDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "exe_delay");
      final int _cursorIndexOfRequireNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "require_network_type");
      final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "charging");
      final int _cursorIndexOfRetryRemainder = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_remainder");
      final int _cursorIndexOfSyncType = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_type");
      final int _cursorIndexOfRequestSource = CursorUtil.getColumnIndexOrThrow(_cursor, "request_source");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfMainModule = CursorUtil.getColumnIndexOrThrow(_cursor, "main_module");
      final int _cursorIndexOfRunningState = CursorUtil.getColumnIndexOrThrow(_cursor, "running_state");
      final int _cursorIndexOfModuleList = CursorUtil.getColumnIndexOrThrow(_cursor, "module_list");
      // At most 100 rows, because of the LIMIT, so the list capacity stays small.
      final List<SyncRequestEntity> _result = new ArrayList<SyncRequestEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncRequestEntity _item;
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final int _tmpIndicator;
        _tmpIndicator = _cursor.getInt(_cursorIndexOfIndicator);
        final long _tmpCommitTime;
        _tmpCommitTime = _cursor.getLong(_cursorIndexOfCommitTime);
        final long _tmpExeDelay;
        _tmpExeDelay = _cursor.getLong(_cursorIndexOfExeDelay);
        final int _tmpRequireNetworkType;
        _tmpRequireNetworkType = _cursor.getInt(_cursorIndexOfRequireNetworkType);
        final boolean _tmpCharging;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCharging);
        _tmpCharging = _tmp != 0;
        final int _tmpRetryRemainder;
        _tmpRetryRemainder = _cursor.getInt(_cursorIndexOfRetryRemainder);
        final int _tmpSyncType;
        _tmpSyncType = _cursor.getInt(_cursorIndexOfSyncType);
        final int _tmpRequestSource;
        _tmpRequestSource = _cursor.getInt(_cursorIndexOfRequestSource);
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpMainModule;
        if (_cursor.isNull(_cursorIndexOfMainModule)) {
          _tmpMainModule = null;
        } else {
          _tmpMainModule = _cursor.getString(_cursorIndexOfMainModule);
        }
        final int _tmpRunningState;
        _tmpRunningState = _cursor.getInt(_cursorIndexOfRunningState);
        final List<String> _tmpModuleList;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfModuleList)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfModuleList);
        }
        // module_list comes back through fromJson3 exactly as in the other readers.
        _tmpModuleList = __stringListConverter.fromJson3(_tmp_1);
        _item = new SyncRequestEntity(_tmpRowId,_tmpModule,_tmpIndicator,_tmpCommitTime,_tmpExeDelay,_tmpRequireNetworkType,_tmpCharging,_tmpRetryRemainder,_tmpSyncType,_tmpRequestSource,_tmpAccountId,_tmpMainModule,_tmpRunningState,_tmpModuleList);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SyncRequestEntity> getUnchargingSyncPools(final long currentTime) {
    // Same as getChargingOrUnchargingSyncPools but keeps only rows whose charging was stored as 0,
    // meaning entities written with getCharging false. Due rows only, highest request_source
    // first, at most 100.
    final String _sql = "SELECT * FROM sync_pools WHERE charging = 0 AND (commit_time + exe_delay) <= ? ORDER BY request_source DESC LIMIT 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Rows with charging stored as 1 never appear here, however overdue.
    _statement.bindLong(_argIndex, currentTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "indicator");
      final int _cursorIndexOfCommitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "commit_time");
      final int _cursorIndexOfExeDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "exe_delay");
      final int _cursorIndexOfRequireNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "require_network_type");
      final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "charging");
      final int _cursorIndexOfRetryRemainder = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_remainder");
      final int _cursorIndexOfSyncType = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_type");
      final int _cursorIndexOfRequestSource = CursorUtil.getColumnIndexOrThrow(_cursor, "request_source");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfMainModule = CursorUtil.getColumnIndexOrThrow(_cursor, "main_module");
      final int _cursorIndexOfRunningState = CursorUtil.getColumnIndexOrThrow(_cursor, "running_state");
      final int _cursorIndexOfModuleList = CursorUtil.getColumnIndexOrThrow(_cursor, "module_list");
      final List<SyncRequestEntity> _result = new ArrayList<SyncRequestEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncRequestEntity _item;
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final int _tmpIndicator;
        _tmpIndicator = _cursor.getInt(_cursorIndexOfIndicator);
        final long _tmpCommitTime;
        _tmpCommitTime = _cursor.getLong(_cursorIndexOfCommitTime);
        final long _tmpExeDelay;
        _tmpExeDelay = _cursor.getLong(_cursorIndexOfExeDelay);
        final int _tmpRequireNetworkType;
        _tmpRequireNetworkType = _cursor.getInt(_cursorIndexOfRequireNetworkType);
        final boolean _tmpCharging;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCharging);
        // The SQL already limits rows to charging = 0, so this conversion yields false for every
        // row this query returns.
        _tmpCharging = _tmp != 0;
        final int _tmpRetryRemainder;
        _tmpRetryRemainder = _cursor.getInt(_cursorIndexOfRetryRemainder);
        final int _tmpSyncType;
        _tmpSyncType = _cursor.getInt(_cursorIndexOfSyncType);
        final int _tmpRequestSource;
        _tmpRequestSource = _cursor.getInt(_cursorIndexOfRequestSource);
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpMainModule;
        if (_cursor.isNull(_cursorIndexOfMainModule)) {
          _tmpMainModule = null;
        } else {
          _tmpMainModule = _cursor.getString(_cursorIndexOfMainModule);
        }
        final int _tmpRunningState;
        _tmpRunningState = _cursor.getInt(_cursorIndexOfRunningState);
        final List<String> _tmpModuleList;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfModuleList)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfModuleList);
        }
        _tmpModuleList = __stringListConverter.fromJson3(_tmp_1);
        _item = new SyncRequestEntity(_tmpRowId,_tmpModule,_tmpIndicator,_tmpCommitTime,_tmpExeDelay,_tmpRequireNetworkType,_tmpCharging,_tmpRetryRemainder,_tmpSyncType,_tmpRequestSource,_tmpAccountId,_tmpMainModule,_tmpRunningState,_tmpModuleList);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SyncRequestEntity> getDueSyncPools(final long currentTime) {
    // No ORDER BY and no LIMIT: every row whose commit_time + exe_delay is at or before
    // currentTime comes back. A row due exactly at currentTime is included.
    final String _sql = "SELECT * FROM sync_pools WHERE (commit_time + exe_delay) <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The bound time is the only argument, so the result depends only on stored due times, not on
    // running_state or charging.
    _statement.bindLong(_argIndex, currentTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "indicator");
      final int _cursorIndexOfCommitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "commit_time");
      final int _cursorIndexOfExeDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "exe_delay");
      final int _cursorIndexOfRequireNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "require_network_type");
      final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "charging");
      final int _cursorIndexOfRetryRemainder = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_remainder");
      final int _cursorIndexOfSyncType = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_type");
      final int _cursorIndexOfRequestSource = CursorUtil.getColumnIndexOrThrow(_cursor, "request_source");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfMainModule = CursorUtil.getColumnIndexOrThrow(_cursor, "main_module");
      final int _cursorIndexOfRunningState = CursorUtil.getColumnIndexOrThrow(_cursor, "running_state");
      final int _cursorIndexOfModuleList = CursorUtil.getColumnIndexOrThrow(_cursor, "module_list");
      // Can hold every due row in the table, since nothing caps the count.
      final List<SyncRequestEntity> _result = new ArrayList<SyncRequestEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncRequestEntity _item;
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final int _tmpIndicator;
        _tmpIndicator = _cursor.getInt(_cursorIndexOfIndicator);
        final long _tmpCommitTime;
        _tmpCommitTime = _cursor.getLong(_cursorIndexOfCommitTime);
        final long _tmpExeDelay;
        _tmpExeDelay = _cursor.getLong(_cursorIndexOfExeDelay);
        final int _tmpRequireNetworkType;
        _tmpRequireNetworkType = _cursor.getInt(_cursorIndexOfRequireNetworkType);
        final boolean _tmpCharging;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCharging);
        _tmpCharging = _tmp != 0;
        final int _tmpRetryRemainder;
        _tmpRetryRemainder = _cursor.getInt(_cursorIndexOfRetryRemainder);
        final int _tmpSyncType;
        _tmpSyncType = _cursor.getInt(_cursorIndexOfSyncType);
        final int _tmpRequestSource;
        _tmpRequestSource = _cursor.getInt(_cursorIndexOfRequestSource);
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpMainModule;
        if (_cursor.isNull(_cursorIndexOfMainModule)) {
          _tmpMainModule = null;
        } else {
          _tmpMainModule = _cursor.getString(_cursorIndexOfMainModule);
        }
        final int _tmpRunningState;
        _tmpRunningState = _cursor.getInt(_cursorIndexOfRunningState);
        final List<String> _tmpModuleList;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfModuleList)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfModuleList);
        }
        _tmpModuleList = __stringListConverter.fromJson3(_tmp_1);
        // Entities rebuilt here carry their current running_state, so a caller can tell rows
        // already in progress from others.
        _item = new SyncRequestEntity(_tmpRowId,_tmpModule,_tmpIndicator,_tmpCommitTime,_tmpExeDelay,_tmpRequireNetworkType,_tmpCharging,_tmpRetryRemainder,_tmpSyncType,_tmpRequestSource,_tmpAccountId,_tmpMainModule,_tmpRunningState,_tmpModuleList);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SyncRequestEntity> getNextPendingSyncPool(final long currentTime) {
    // Picks the single row whose due time is strictly after currentTime and nearest to it.
    // Example: due times 900, 1200 and 2000 at currentTime 1000 return only the row due at 1200. A
    // row due exactly at currentTime is left out here but included by getDueSyncPools, so the two
    // never return the same row for the same time.
    final String _sql = "SELECT * FROM sync_pools WHERE (commit_time + exe_delay) > ? ORDER BY (commit_time + exe_delay) ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The result is a list of zero or one entity; it is empty when no row is due later than
    // currentTime.
    _statement.bindLong(_argIndex, currentTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "indicator");
      final int _cursorIndexOfCommitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "commit_time");
      final int _cursorIndexOfExeDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "exe_delay");
      final int _cursorIndexOfRequireNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "require_network_type");
      final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "charging");
      final int _cursorIndexOfRetryRemainder = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_remainder");
      final int _cursorIndexOfSyncType = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_type");
      final int _cursorIndexOfRequestSource = CursorUtil.getColumnIndexOrThrow(_cursor, "request_source");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfMainModule = CursorUtil.getColumnIndexOrThrow(_cursor, "main_module");
      final int _cursorIndexOfRunningState = CursorUtil.getColumnIndexOrThrow(_cursor, "running_state");
      final int _cursorIndexOfModuleList = CursorUtil.getColumnIndexOrThrow(_cursor, "module_list");
      // Because of LIMIT 1 the capacity is at most one.
      final List<SyncRequestEntity> _result = new ArrayList<SyncRequestEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncRequestEntity _item;
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final int _tmpIndicator;
        _tmpIndicator = _cursor.getInt(_cursorIndexOfIndicator);
        final long _tmpCommitTime;
        _tmpCommitTime = _cursor.getLong(_cursorIndexOfCommitTime);
        final long _tmpExeDelay;
        _tmpExeDelay = _cursor.getLong(_cursorIndexOfExeDelay);
        final int _tmpRequireNetworkType;
        _tmpRequireNetworkType = _cursor.getInt(_cursorIndexOfRequireNetworkType);
        final boolean _tmpCharging;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCharging);
        _tmpCharging = _tmp != 0;
        final int _tmpRetryRemainder;
        _tmpRetryRemainder = _cursor.getInt(_cursorIndexOfRetryRemainder);
        final int _tmpSyncType;
        _tmpSyncType = _cursor.getInt(_cursorIndexOfSyncType);
        final int _tmpRequestSource;
        _tmpRequestSource = _cursor.getInt(_cursorIndexOfRequestSource);
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpMainModule;
        if (_cursor.isNull(_cursorIndexOfMainModule)) {
          _tmpMainModule = null;
        } else {
          _tmpMainModule = _cursor.getString(_cursorIndexOfMainModule);
        }
        final int _tmpRunningState;
        _tmpRunningState = _cursor.getInt(_cursorIndexOfRunningState);
        final List<String> _tmpModuleList;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfModuleList)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfModuleList);
        }
        _tmpModuleList = __stringListConverter.fromJson3(_tmp_1);
        // If two rows share the earliest future due time, which one is returned is not fixed by
        // the SQL.
        _item = new SyncRequestEntity(_tmpRowId,_tmpModule,_tmpIndicator,_tmpCommitTime,_tmpExeDelay,_tmpRequireNetworkType,_tmpCharging,_tmpRetryRemainder,_tmpSyncType,_tmpRequestSource,_tmpAccountId,_tmpMainModule,_tmpRunningState,_tmpModuleList);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SyncRequestEntity> getSyncPoolsForExecution(final String module, final int syncType,
      final int source, final int runningState) {
    // Matches module and sync_type exactly, and excludes rows whose request_source equals source
    // or whose running_state equals runningState; != and <> mean the same in SQLite. Results run
    // from latest due time to earliest, at most 100. Example: source 2 and runningState 1 skip
    // rows from source 2 and rows already at state 1.
    final String _sql = "Select * FROM sync_pools WHERE module=? AND sync_type = ? AND request_source!=? AND running_state<>? ORDER BY (commit_time + exe_delay) DESC LIMIT 100";
    // Four placeholders, bound below in the order they appear in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null module is bound as NULL and then matches no row, so the list is empty.
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, syncType);
    _argIndex = 3;
    // source fills the inequality on request_source, and runningState the inequality on
    // running_state. Swapping them would filter on the wrong columns without any error.
    _statement.bindLong(_argIndex, source);
    _argIndex = 4;
    _statement.bindLong(_argIndex, runningState);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "indicator");
      final int _cursorIndexOfCommitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "commit_time");
      final int _cursorIndexOfExeDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "exe_delay");
      final int _cursorIndexOfRequireNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "require_network_type");
      final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "charging");
      final int _cursorIndexOfRetryRemainder = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_remainder");
      final int _cursorIndexOfSyncType = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_type");
      final int _cursorIndexOfRequestSource = CursorUtil.getColumnIndexOrThrow(_cursor, "request_source");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfMainModule = CursorUtil.getColumnIndexOrThrow(_cursor, "main_module");
      final int _cursorIndexOfRunningState = CursorUtil.getColumnIndexOrThrow(_cursor, "running_state");
      final int _cursorIndexOfModuleList = CursorUtil.getColumnIndexOrThrow(_cursor, "module_list");
      // Capped at 100 rows by the LIMIT.
      final List<SyncRequestEntity> _result = new ArrayList<SyncRequestEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncRequestEntity _item;
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final int _tmpIndicator;
        _tmpIndicator = _cursor.getInt(_cursorIndexOfIndicator);
        final long _tmpCommitTime;
        _tmpCommitTime = _cursor.getLong(_cursorIndexOfCommitTime);
        final long _tmpExeDelay;
        _tmpExeDelay = _cursor.getLong(_cursorIndexOfExeDelay);
        final int _tmpRequireNetworkType;
        _tmpRequireNetworkType = _cursor.getInt(_cursorIndexOfRequireNetworkType);
        final boolean _tmpCharging;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCharging);
        _tmpCharging = _tmp != 0;
        final int _tmpRetryRemainder;
        _tmpRetryRemainder = _cursor.getInt(_cursorIndexOfRetryRemainder);
        final int _tmpSyncType;
        _tmpSyncType = _cursor.getInt(_cursorIndexOfSyncType);
        final int _tmpRequestSource;
        _tmpRequestSource = _cursor.getInt(_cursorIndexOfRequestSource);
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpMainModule;
        if (_cursor.isNull(_cursorIndexOfMainModule)) {
          _tmpMainModule = null;
        } else {
          _tmpMainModule = _cursor.getString(_cursorIndexOfMainModule);
        }
        final int _tmpRunningState;
        _tmpRunningState = _cursor.getInt(_cursorIndexOfRunningState);
        final List<String> _tmpModuleList;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfModuleList)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfModuleList);
        }
        _tmpModuleList = __stringListConverter.fromJson3(_tmp_1);
        // Rows arrive latest-due first, so the first element is the one with the largest
        // commit_time + exe_delay.
        _item = new SyncRequestEntity(_tmpRowId,_tmpModule,_tmpIndicator,_tmpCommitTime,_tmpExeDelay,_tmpRequireNetworkType,_tmpCharging,_tmpRetryRemainder,_tmpSyncType,_tmpRequestSource,_tmpAccountId,_tmpMainModule,_tmpRunningState,_tmpModuleList);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SyncRequestEntity> getSyncPoolsByAccount(final String module, final int syncType,
      final String userId, final int source, final int runningState) {
    // Same filters and ordering as getSyncPoolsForExecution, plus account_id must equal userId.
    // Due time sorts descending and at most 100 rows come back.
    final String _sql = "Select * FROM sync_pools WHERE module=? AND sync_type = ? AND account_id =? AND request_source!=? AND running_state<>? ORDER BY (commit_time + exe_delay) DESC LIMIT 100";
    // Five placeholders: module, sync_type, account id, excluded source, excluded running state.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (module == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, module);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, syncType);
    _argIndex = 3;
    // A null userId binds NULL, and account_id = NULL is never true, so no rows match.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, source);
    _argIndex = 5;
    // runningState fills the final placeholder, the running_state exclusion.
    _statement.bindLong(_argIndex, runningState);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "indicator");
      final int _cursorIndexOfCommitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "commit_time");
      final int _cursorIndexOfExeDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "exe_delay");
      final int _cursorIndexOfRequireNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "require_network_type");
      final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "charging");
      final int _cursorIndexOfRetryRemainder = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_remainder");
      final int _cursorIndexOfSyncType = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_type");
      final int _cursorIndexOfRequestSource = CursorUtil.getColumnIndexOrThrow(_cursor, "request_source");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfMainModule = CursorUtil.getColumnIndexOrThrow(_cursor, "main_module");
      final int _cursorIndexOfRunningState = CursorUtil.getColumnIndexOrThrow(_cursor, "running_state");
      final int _cursorIndexOfModuleList = CursorUtil.getColumnIndexOrThrow(_cursor, "module_list");
      // At most 100 entries, the query's LIMIT.
      final List<SyncRequestEntity> _result = new ArrayList<SyncRequestEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncRequestEntity _item;
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final int _tmpIndicator;
        _tmpIndicator = _cursor.getInt(_cursorIndexOfIndicator);
        final long _tmpCommitTime;
        _tmpCommitTime = _cursor.getLong(_cursorIndexOfCommitTime);
        final long _tmpExeDelay;
        _tmpExeDelay = _cursor.getLong(_cursorIndexOfExeDelay);
        final int _tmpRequireNetworkType;
        _tmpRequireNetworkType = _cursor.getInt(_cursorIndexOfRequireNetworkType);
        final boolean _tmpCharging;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCharging);
        _tmpCharging = _tmp != 0;
        final int _tmpRetryRemainder;
        _tmpRetryRemainder = _cursor.getInt(_cursorIndexOfRetryRemainder);
        final int _tmpSyncType;
        _tmpSyncType = _cursor.getInt(_cursorIndexOfSyncType);
        final int _tmpRequestSource;
        _tmpRequestSource = _cursor.getInt(_cursorIndexOfRequestSource);
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpMainModule;
        if (_cursor.isNull(_cursorIndexOfMainModule)) {
          _tmpMainModule = null;
        } else {
          _tmpMainModule = _cursor.getString(_cursorIndexOfMainModule);
        }
        final int _tmpRunningState;
        _tmpRunningState = _cursor.getInt(_cursorIndexOfRunningState);
        final List<String> _tmpModuleList;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfModuleList)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfModuleList);
        }
        _tmpModuleList = __stringListConverter.fromJson3(_tmp_1);
        // Entities carry account_id as stored, so each returned entity's account id equals userId.
        _item = new SyncRequestEntity(_tmpRowId,_tmpModule,_tmpIndicator,_tmpCommitTime,_tmpExeDelay,_tmpRequireNetworkType,_tmpCharging,_tmpRetryRemainder,_tmpSyncType,_tmpRequestSource,_tmpAccountId,_tmpMainModule,_tmpRunningState,_tmpModuleList);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SyncRequestEntity getSyncPoolById(final int id) {
    // _id is matched exactly, so at most one row is expected back.
    final String _sql = "SELECT * FROM sync_pools WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to long for binding, matching how _id was bound on write.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfModule = CursorUtil.getColumnIndexOrThrow(_cursor, "module");
      final int _cursorIndexOfIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "indicator");
      final int _cursorIndexOfCommitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "commit_time");
      final int _cursorIndexOfExeDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "exe_delay");
      final int _cursorIndexOfRequireNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "require_network_type");
      final int _cursorIndexOfCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "charging");
      final int _cursorIndexOfRetryRemainder = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_remainder");
      final int _cursorIndexOfSyncType = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_type");
      final int _cursorIndexOfRequestSource = CursorUtil.getColumnIndexOrThrow(_cursor, "request_source");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final int _cursorIndexOfMainModule = CursorUtil.getColumnIndexOrThrow(_cursor, "main_module");
      final int _cursorIndexOfRunningState = CursorUtil.getColumnIndexOrThrow(_cursor, "running_state");
      final int _cursorIndexOfModuleList = CursorUtil.getColumnIndexOrThrow(_cursor, "module_list");
      final SyncRequestEntity _result;
      // Only the first row is read. If the query returns no row, the method returns null instead
      // of an entity.
      if (_cursor.moveToFirst()) {
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        final String _tmpModule;
        if (_cursor.isNull(_cursorIndexOfModule)) {
          _tmpModule = null;
        } else {
          _tmpModule = _cursor.getString(_cursorIndexOfModule);
        }
        final int _tmpIndicator;
        _tmpIndicator = _cursor.getInt(_cursorIndexOfIndicator);
        final long _tmpCommitTime;
        _tmpCommitTime = _cursor.getLong(_cursorIndexOfCommitTime);
        final long _tmpExeDelay;
        _tmpExeDelay = _cursor.getLong(_cursorIndexOfExeDelay);
        final int _tmpRequireNetworkType;
        _tmpRequireNetworkType = _cursor.getInt(_cursorIndexOfRequireNetworkType);
        final boolean _tmpCharging;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCharging);
        _tmpCharging = _tmp != 0;
        final int _tmpRetryRemainder;
        _tmpRetryRemainder = _cursor.getInt(_cursorIndexOfRetryRemainder);
        final int _tmpSyncType;
        _tmpSyncType = _cursor.getInt(_cursorIndexOfSyncType);
        final int _tmpRequestSource;
        _tmpRequestSource = _cursor.getInt(_cursorIndexOfRequestSource);
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpMainModule;
        if (_cursor.isNull(_cursorIndexOfMainModule)) {
          _tmpMainModule = null;
        } else {
          _tmpMainModule = _cursor.getString(_cursorIndexOfMainModule);
        }
        final int _tmpRunningState;
        _tmpRunningState = _cursor.getInt(_cursorIndexOfRunningState);
        final List<String> _tmpModuleList;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfModuleList)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfModuleList);
        }
        _tmpModuleList = __stringListConverter.fromJson3(_tmp_1);
        // Built the same way as in the list readers, so a lookup by id gives an entity equal in
        // content to the one a list query would return.
        _result = new SyncRequestEntity(_tmpRowId,_tmpModule,_tmpIndicator,_tmpCommitTime,_tmpExeDelay,_tmpRequireNetworkType,_tmpCharging,_tmpRetryRemainder,_tmpSyncType,_tmpRequestSource,_tmpAccountId,_tmpMainModule,_tmpRunningState,_tmpModuleList);
      } else {
        // Callers must handle null, which means no row has this id.
        _result = null;
      }
      return _result;
    } finally {
      // Closing and releasing happen here too, including when null is returned.
      _cursor.close();
      _statement.release();
    }
  }
}
