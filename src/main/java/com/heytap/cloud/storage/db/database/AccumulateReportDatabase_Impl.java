/*
 * Provides the Room database behind AccumulateReportDatabase, holding a single table
 * report_records at schema version 1. Room calls createOpenHelper, whose RoomOpenHelper delegate
 * creates the tables, validates the existing schema against the expected columns, and forwards
 * lifecycle events to registered callbacks. The invalidation tracker watches the same table, and
 * accumulateReportDao lazily builds one shared ReportRecordDaoImpl over this database.
 */
package com.heytap.cloud.storage.db.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.slice.dao.ReportRecordDao;
import app.slice.dao.ReportRecordDaoImpl;

public final class AccumulateReportDatabase_Impl extends AccumulateReportDatabase {
  /**
   * Volatile so that the unlocked read in accumulateReportDao sees a fully built DAO published by
   * another thread.
   */
  private volatile ReportRecordDao reportDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 is the schema version. The two strings passed after the delegate are the
    // identity hash and legacy hash that RoomOpenHelper compares with room_master_table on open,
    // and the first must equal the value inserted in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite primary key allows at most one row per (event_type, event_id) pair, and
        // every column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `report_records` (`event_type` TEXT NOT NULL, `event_id` TEXT NOT NULL, `params` TEXT NOT NULL, `paramsType` INTEGER NOT NULL, `day_time` TEXT NOT NULL, PRIMARY KEY(`event_type`, `event_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash that later opens read back to detect a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b760536e97d5ffd5f0b4383ee2f16ffa')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive migration; after the table is dropped, each registered callback is
        // told so it can react.
        _db.execSQL("DROP TABLE IF EXISTS `report_records`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker set up before callbacks run, so
        // callbacks already see a usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before a migration alters tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The fourth Column argument is the primary-key position: event_type is 1 and event_id is
        // 2, matching PRIMARY KEY order, while 0 marks non-key columns.
        final HashMap<String, TableInfo.Column> _columnsReportRecords = new HashMap<String, TableInfo.Column>(5);
        _columnsReportRecords.put("event_type", new TableInfo.Column("event_type", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportRecords.put("event_id", new TableInfo.Column("event_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportRecords.put("params", new TableInfo.Column("params", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportRecords.put("paramsType", new TableInfo.Column("paramsType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportRecords.put("day_time", new TableInfo.Column("day_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReportRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReportRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReportRecords = new TableInfo("report_records", _columnsReportRecords, _foreignKeysReportRecords, _indicesReportRecords);
        final TableInfo _existingReportRecords = TableInfo.read(_db, "report_records");
        // Any difference in columns, keys or indices fails validation, and the message lists the
        // expected and found table descriptions so that the mismatch can be compared.
        if (! _infoReportRecords.equals(_existingReportRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "report_records(com.heytap.cloud.storage.db.entity.ReportRecordsEntity).\n"
                  + " Expected:\n" + _infoReportRecords + "\n"
                  + " Found:\n" + _existingReportRecords);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b760536e97d5ffd5f0b4383ee2f16ffa", "f57f7fb9e943f233ec0fc1f52cfb5b10");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only report_records is observed; there are no shadow or view tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "report_records");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `report_records`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally so that it happens even if the delete throws. The checkpoint moves WAL
      // contents into the main file, and VACUUM runs only when no outer transaction is open, since
      // SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are defined, so version changes depend on migrations supplied in the
    // configuration.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Tells Room which type converters the DAO needs, so that missing ones can be reported when
    // the database is built.
    _typeConvertersMap.put(ReportRecordDao.class, ReportRecordDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ReportRecordDao accumulateReportDao() {
    // Double-checked locking: the fast path skips the lock, and the re-check inside the lock
    // ensures that only one DAO is ever created.
    if (reportDao != null) {
      return reportDao;
    } else {
      synchronized(this) {
        if(reportDao == null) {
          reportDao = new ReportRecordDaoImpl(this);
        }
        return reportDao;
      }
    }
  }
}
