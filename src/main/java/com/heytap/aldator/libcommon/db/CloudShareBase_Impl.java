/*
 * Opens a Room database over four SQLite tables and hands out one lazily built DAO per getter. The
 * file-transfer table holds URIs, checksums, status and error codes; the others hold key-value
 * pairs, per-file slices and per-key transfer counts. createOpenHelper gives RoomOpenHelper a
 * delegate that creates, drops and checks the tables for schema version 2, then passes that
 * callback to the configured SQLite open helper factory. createInvalidationTracker observes the
 * same four table names, and clearAllTables empties them in one transaction. Every getter passes
 * this database to its DAO and caches the result in a volatile field under double-checked locking.
 */
package com.heytap.aldator.libcommon.db;

import app.cloud.db.CloudIOFileRoomDao;
import app.cloud.db.CloudSliceFileDao;
import app.cloud.db.ConfigDao;
import app.cloud.db.CloudIOFileRoomDao_CloudPrivateBase_Impl;
import app.cloud.db.CloudSliceFileDao_CloudPrivateBase_Impl;
import app.cloud.db.ConfigDao_Impl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import record.IoFileDao;
import record.IoFileDao_CloudPrivateBase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CloudShareBase_Impl extends CloudShareBase {
  // Each DAO field starts null and is assigned at most once by its getter; volatile lets the
  // unlocked first read in the getter see a fully constructed instance published by another
  // thread.
  private volatile IoFileDao ioFileDao;

  // Cached CloudIOFileRoomDao instance returned by getFileDao.
  private volatile CloudIOFileRoomDao keyValueDao;

  // Cached CloudSliceFileDao instance returned by getSliceDao.
  private volatile CloudSliceFileDao sliceFileDao;

  // Cached ConfigDao instance returned by getConfigDao.
  private volatile ConfigDao transferRecordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed to the delegate is the schema version that RoomOpenHelper compares with the
    // file's stored version to choose between creating the tables, running migrations or
    // recreating them destructively.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // _id is the only autoincrement key, so each insert gets a fresh increasing id. The TEXT
        // columns default to the empty string but stay nullable. type, file_size, status,
        // error_code and sub_error_code are NOT NULL with no default, so every insert must supply
        // them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudIOFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0, `server_md5` TEXT DEFAULT '', `sub_download_type` INTEGER NOT NULL DEFAULT 0, `download_support_range` INTEGER NOT NULL DEFAULT 0, `user_route` TEXT DEFAULT '')");
        // cloudkey is the primary key, so a second write with the same key conflicts with the
        // existing row instead of adding another. cloudvalue may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudKeyValue` (`cloudkey` TEXT NOT NULL DEFAULT '', `cloudvalue` TEXT DEFAULT '', PRIMARY KEY(`cloudkey`))");
        // The composite key (file_task_id, number) allows many slices per file task but only one
        // row per slice number. For example, task 7 can hold slices 0, 1 and 2, but not two rows
        // for slice 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudSliceFile` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunk_size` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT DEFAULT '', PRIMARY KEY(`file_task_id`, `number`))");
        // One row per _key. file_size defaults to 0, while data and both counts must be supplied
        // on insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudTransferRecordEntity` (`_key` TEXT NOT NULL, `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL, PRIMARY KEY(`_key`))");
        // Room keeps the schema identity hash in this table. INSERT OR REPLACE keeps a single row
        // for the fixed id, so running createAllTables again overwrites that row instead of
        // failing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the identity hash passed to RoomOpenHelper below, or a later open
        // of the file is rejected for failing integrity verification.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7999c3ed1c4cc084f34886c910feeff8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The tables are dropped before callbacks hear onDestructiveMigration; RoomOpenHelper then
        // calls createAllTables to rebuild the empty schema.
        _db.execSQL("DROP TABLE IF EXISTS `CloudIOFile`");
        _db.execSQL("DROP TABLE IF EXISTS `CloudKeyValue`");
        _db.execSQL("DROP TABLE IF EXISTS `CloudSliceFile`");
        _db.execSQL("DROP TABLE IF EXISTS `CloudTransferRecordEntity`");
        // mCallbacks is null when no RoomDatabase.Callback was registered, hence the guard; the
        // index loop notifies callbacks in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a brand-new file, so callbacks can seed data into tables
        // that already exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker set up before user onOpen callbacks
        // run, so any query or observer they start works against the opened database.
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
        // Removes Room's FTS sync triggers before migration steps alter tables; this schema
        // declares no FTS tables, so normally nothing matches.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty because no FTS tables or triggers need rebuilding after migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // For each table this builds the expected TableInfo and compares it with what
        // TableInfo.read finds in the file. The first mismatch returns a failed result holding
        // both descriptions, so later tables are not checked. In each Column the boolean marks NOT
        // NULL, the integer is the 1-based position in the primary key (0 if not in it), and the
        // string is the default expression.
        final HashMap<String, TableInfo.Column> _columnsCloudIOFile = new HashMap<String, TableInfo.Column>(32);
        _columnsCloudIOFile.put("record_id", new TableInfo.Column("record_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("module", new TableInfo.Column("module", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("zone", new TableInfo.Column("zone", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("file_uri", new TableInfo.Column("file_uri", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("cloud_id", new TableInfo.Column("cloud_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("share_info", new TableInfo.Column("share_info", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("cache_uri", new TableInfo.Column("cache_uri", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("thumb_info", new TableInfo.Column("thumb_info", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("server_extra", new TableInfo.Column("server_extra", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("check_payload", new TableInfo.Column("check_payload", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("limit_type", new TableInfo.Column("limit_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // _id is the sole primary key column, so its position is 1 and every other column here
        // uses 0.
        _columnsCloudIOFile.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("slice_rule_id", new TableInfo.Column("slice_rule_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("space_id", new TableInfo.Column("space_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("io_url", new TableInfo.Column("io_url", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("complete_url", new TableInfo.Column("complete_url", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("sub_error_code", new TableInfo.Column("sub_error_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("ignore_space_logic", new TableInfo.Column("ignore_space_logic", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("server_md5", new TableInfo.Column("server_md5", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("sub_download_type", new TableInfo.Column("sub_download_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("download_support_range", new TableInfo.Column("download_support_range", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudIOFile.put("user_route", new TableInfo.Column("user_route", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCloudIOFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCloudIOFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCloudIOFile = new TableInfo("CloudIOFile", _columnsCloudIOFile, _foreignKeysCloudIOFile, _indicesCloudIOFile);
        final TableInfo _existingCloudIOFile = TableInfo.read(_db, "CloudIOFile");
        // equals compares columns, foreign keys and indices, so a column a migration left out, or
        // a changed default, fails validation and Room refuses to open the file.
        if (!_infoCloudIOFile.equals(_existingCloudIOFile)) {
          return new RoomOpenHelper.ValidationResult(false, "CloudIOFile(com.heytap.aldator.libsync.service.CloudIOFile).\n"
                  + " Expected:\n" + _infoCloudIOFile + "\n"
                  + " Found:\n" + _existingCloudIOFile);
        }
        final HashMap<String, TableInfo.Column> _columnsCloudKeyValue = new HashMap<String, TableInfo.Column>(2);
        // NOT NULL, key position 1 and default '' must stay in step with the CREATE TABLE text
        // above, or every open fails this check.
        _columnsCloudKeyValue.put("cloudkey", new TableInfo.Column("cloudkey", "TEXT", true, 1, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudKeyValue.put("cloudvalue", new TableInfo.Column("cloudvalue", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCloudKeyValue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCloudKeyValue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCloudKeyValue = new TableInfo("CloudKeyValue", _columnsCloudKeyValue, _foreignKeysCloudKeyValue, _indicesCloudKeyValue);
        final TableInfo _existingCloudKeyValue = TableInfo.read(_db, "CloudKeyValue");
        if (!_infoCloudKeyValue.equals(_existingCloudKeyValue)) {
          return new RoomOpenHelper.ValidationResult(false, "CloudKeyValue(com.heytap.aldator.libcommon.db.kv.CloudKeyValue).\n"
                  + " Expected:\n" + _infoCloudKeyValue + "\n"
                  + " Found:\n" + _existingCloudKeyValue);
        }
        final HashMap<String, TableInfo.Column> _columnsCloudSliceFile = new HashMap<String, TableInfo.Column>(7);
        // file_task_id is key position 1 and number is position 2, matching the order in PRIMARY
        // KEY(file_task_id, number); reversing them would break the comparison.
        _columnsCloudSliceFile.put("file_task_id", new TableInfo.Column("file_task_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSliceFile.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSliceFile.put("number", new TableInfo.Column("number", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSliceFile.put("chunk_size", new TableInfo.Column("chunk_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSliceFile.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSliceFile.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudSliceFile.put("error_msg", new TableInfo.Column("error_msg", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCloudSliceFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCloudSliceFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCloudSliceFile = new TableInfo("CloudSliceFile", _columnsCloudSliceFile, _foreignKeysCloudSliceFile, _indicesCloudSliceFile);
        final TableInfo _existingCloudSliceFile = TableInfo.read(_db, "CloudSliceFile");
        if (!_infoCloudSliceFile.equals(_existingCloudSliceFile)) {
          return new RoomOpenHelper.ValidationResult(false, "CloudSliceFile(com.heytap.aldator.libcommon.db.io.CloudSliceFile).\n"
                  + " Expected:\n" + _infoCloudSliceFile + "\n"
                  + " Found:\n" + _existingCloudSliceFile);
        }
        final HashMap<String, TableInfo.Column> _columnsCloudTransferRecordEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsCloudTransferRecordEntity.put("_key", new TableInfo.Column("_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudTransferRecordEntity.put("transfer_type", new TableInfo.Column("transfer_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Only file_size carries a default here; the other columns in this table have none,
        // mirroring the CREATE TABLE statement.
        _columnsCloudTransferRecordEntity.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudTransferRecordEntity.put("data", new TableInfo.Column("data", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudTransferRecordEntity.put("success_count", new TableInfo.Column("success_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudTransferRecordEntity.put("fail_count", new TableInfo.Column("fail_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCloudTransferRecordEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCloudTransferRecordEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCloudTransferRecordEntity = new TableInfo("CloudTransferRecordEntity", _columnsCloudTransferRecordEntity, _foreignKeysCloudTransferRecordEntity, _indicesCloudTransferRecordEntity);
        final TableInfo _existingCloudTransferRecordEntity = TableInfo.read(_db, "CloudTransferRecordEntity");
        if (!_infoCloudTransferRecordEntity.equals(_existingCloudTransferRecordEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "CloudTransferRecordEntity(com.heytap.aldator.libcommon.db.io.CloudTransferRecordEntity).\n"
                  + " Expected:\n" + _infoCloudTransferRecordEntity + "\n"
                  + " Found:\n" + _existingCloudTransferRecordEntity);
        }
        // Reached only when all four tables matched their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7999c3ed1c4cc084f34886c910feeff8", "d11ccfb34d6647af47cafebd68c9c579");
    // The caller's context and database name go into the SQLite configuration with the callback
    // built above. The factory from the Room configuration decides which helper implementation
    // opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper is returned unopened; the callback above runs when the database is first opened
    // through it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are declared, so both maps are empty and only the four named
    // tables are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the tables in createAllTables; a table left out here would never
    // notify observers when its rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CloudIOFile","CloudKeyValue","CloudSliceFile","CloudTransferRecordEntity");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread because the deletes, the checkpoint and VACUUM all block
    // on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction. Either every table is emptied, or on an exception
      // endTransaction rolls back and none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CloudIOFile`");
      _db.execSQL("DELETE FROM `CloudKeyValue`");
      _db.execSQL("DELETE FROM `CloudSliceFile`");
      _db.execSQL("DELETE FROM `CloudTransferRecordEntity`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block always ends the transaction, then forces a full WAL checkpoint so the
      // deletes are written back from the log before VACUUM compacts the file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an enclosing transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares, so Room can
    // check these against the converters supplied to the builder when the database is set up.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(IoFileDao.class, IoFileDao_CloudPrivateBase_Impl.getRequiredConverters());
    _typeConvertersMap.put(CloudIOFileRoomDao.class, CloudIOFileRoomDao_CloudPrivateBase_Impl.getRequiredConverters());
    _typeConvertersMap.put(CloudSliceFileDao.class, CloudSliceFileDao_CloudPrivateBase_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConfigDao.class, ConfigDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public IoFileDao getRecordDao() {
    // The unlocked check skips synchronization once the DAO exists. The second check inside
    // synchronized(this) stops two threads that both saw null from building two instances. All
    // four getters lock the same database object.
    if (ioFileDao != null) {
      return ioFileDao;
    } else {
      synchronized(this) {
        if(ioFileDao == null) {
          ioFileDao = new IoFileDao_CloudPrivateBase_Impl(this);
        }
        return ioFileDao;
      }
    }
  }

  @Override
  public CloudIOFileRoomDao getFileDao() {
    // Same double-checked pattern, caching the CloudIOFileRoomDao implementation in keyValueDao.
    if (keyValueDao != null) {
      return keyValueDao;
    } else {
      synchronized(this) {
        if(keyValueDao == null) {
          keyValueDao = new CloudIOFileRoomDao_CloudPrivateBase_Impl(this);
        }
        return keyValueDao;
      }
    }
  }

  @Override
  public CloudSliceFileDao getSliceDao() {
    // Same double-checked pattern, caching the slice DAO built over this database.
    if (sliceFileDao != null) {
      return sliceFileDao;
    } else {
      synchronized(this) {
        if(sliceFileDao == null) {
          sliceFileDao = new CloudSliceFileDao_CloudPrivateBase_Impl(this);
        }
        return sliceFileDao;
      }
    }
  }

  @Override
  public ConfigDao getConfigDao() {
    // Same double-checked pattern, caching the ConfigDao_Impl instance in transferRecordDao.
    if (transferRecordDao != null) {
      return transferRecordDao;
    } else {
      synchronized(this) {
        if(transferRecordDao == null) {
          transferRecordDao = new ConfigDao_Impl(this);
        }
        return transferRecordDao;
      }
    }
  }
}
