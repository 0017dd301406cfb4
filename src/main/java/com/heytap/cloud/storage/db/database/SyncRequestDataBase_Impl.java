/*
 * Room database implementation backed by the single sync_pools table. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates the table, records the schema identity hash, runs
 * registered callbacks on create, open and destructive migration, and checks the live table
 * against the expected columns on open. The InvalidationTracker built here watches sync_pools so
 * observers learn of writes, and getSyncRequestDao lazily builds one SyncPoolDaoImpl per database
 * instance. clearAllTables empties the table and then compacts the file, so it must run off the
 * main thread.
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

import app.slice.dao.SyncPoolDao;
import app.slice.dao.SyncPoolDaoImpl;

public final class SyncRequestDataBase_Impl extends SyncRequestDataBase {
    /**
     * Volatile so that the unlocked read in getSyncRequestDao sees a fully built DAO that another
     * thread published under the lock.
     */
    private volatile SyncPoolDao _syncPoolDao;

    @Override
    public void clearAllTables() {
        // Fails fast on the main thread, because the delete, checkpoint and VACUUM below all do
        // blocking disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside a Room transaction so the invalidation tracker hears about it
            // when the transaction ends.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `sync_pools`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after endTransaction so the checkpoint folds the write-ahead log into the main
            // file; the cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside an open transaction. If the caller had already opened
            // an outer transaction, the delete is nested in it and compaction is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // There are no shadow tables or views, so both maps are empty and sync_pools is the only
        // table observed.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sync_pools");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version. The two strings after the delegate are the identity hash
        // and the legacy hash that RoomOpenHelper compares with room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `sync_pools` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `module` TEXT NOT NULL, `indicator` INTEGER NOT NULL, `commit_time` INTEGER NOT NULL, `exe_delay` INTEGER NOT NULL, `require_network_type` INTEGER NOT NULL, `charging` INTEGER NOT NULL, `retry_remainder` INTEGER NOT NULL, `sync_type` INTEGER NOT NULL, `request_source` INTEGER NOT NULL, `account_id` TEXT, `main_module` TEXT, `running_state` INTEGER NOT NULL, `module_list` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Writes the same identity hash given at the end of this delegate into fixed row
                // 42, so a later open can tell whether the schema on disk was created by this
                // code.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '606bbcffc9c3db5d037621121c085f00')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `sync_pools`");
                // Callbacks are told only after the table is dropped, so during a destructive
                // migration they see the emptied database.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and the tracker initialised before user callbacks run, so
                // a callback that queries through Room finds both ready.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes FTS sync triggers before migrating so migration steps do not run into
                // them; this schema itself declares no FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected shape of sync_pools, with 14 columns mirroring the CREATE TABLE above.
                // _id has primary-key position 1 and every other column 0, and only account_id,
                // main_module and module_list may be null.
                final HashMap<String, TableInfo.Column> _columnsSyncPools = new HashMap<String, TableInfo.Column>(14);
                _columnsSyncPools.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSyncPools.put("module", new TableInfo.Column("module", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSyncPools.put("indicator", new TableInfo.Column("indicator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSyncPools.put("commit_time", new TableInfo.Column("commit_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSyncPools.put("exe_delay", new TableInfo.Column("exe_delay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSyncPools.put("require_network_type", new TableInfo.Column("require_network_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSyncPools.put("charging", new TableInfo.Column("charging", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSyncPools.put("retry_remainder", new TableInfo.Column("retry_remainder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSyncPools.put("sync_type", new TableInfo.Column("sync_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSyncPools.put("request_source", new TableInfo.Column("request_source", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSyncPools.put("account_id", new TableInfo.Column("account_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSyncPools.put("main_module", new TableInfo.Column("main_module", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSyncPools.put("running_state", new TableInfo.Column("running_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSyncPools.put("module_list", new TableInfo.Column("module_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSyncPools = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSyncPools = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSyncPools = new TableInfo("sync_pools", _columnsSyncPools, _foreignKeysSyncPools, _indicesSyncPools);
                // Reads the real table from the opened file. Any difference in column type,
                // nullability, key, foreign key or index fails validation, and both descriptions
                // go into the error message.
                final TableInfo _existingSyncPools = TableInfo.read(db, "sync_pools");
                if (! _infoSyncPools.equals(_existingSyncPools)) {
                    return new RoomOpenHelper.ValidationResult(false, "sync_pools(com.heytap.cloud.storage.db.entity.SyncRequestEntity).\n"
                            + " Expected:\n" + _infoSyncPools + "\n"
                            + " Found:\n" + _existingSyncPools);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "606bbcffc9c3db5d037621121c085f00", "c4bb2c6d4aecae2c12a2cda3678272fd");
        // The helper receives the configured file name and the RoomOpenHelper callback, which
        // performs creation, migration and validation on first open.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, so the spec map is ignored and an empty list is
        // returned.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Declares the type converters the DAO implementation needs, so Room can check they were
        // supplied when the database is built.
        _typeConvertersMap.put(SyncPoolDao.class, SyncPoolDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public SyncPoolDao getSyncRequestDao() {
        // Double-checked lazy creation. The unlocked check serves the common case, and the second
        // check under the lock stops two racing threads from each building a DAO.
        if (_syncPoolDao != null) {
            return _syncPoolDao;
        } else {
            synchronized(this) {
                if(_syncPoolDao == null) {
                    _syncPoolDao = new SyncPoolDaoImpl(this);
                }
                return _syncPoolDao;
            }
        }
    }
}
