/*
 * Concrete database class that Room instantiates for ThirdDataScanFileDatabase. It creates the
 * file_detail table and Room's master table, and on open it checks the existing table against the
 * expected column set. It registers file_detail for invalidation tracking, clears the table on
 * request and lazily creates the single DAO. The schema here and the FileDetailBean entity must
 * describe the same table, or validation fails when the database is opened.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.monitor;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cloud.base.commonsdk.backup.data.db.dao.thirddata.FileDetailDao;
import com.cloud.base.commonsdk.backup.data.db.dao.thirddata.FileDetailDao_ThirdDataScanFileDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ThirdDataScanFileDatabase_Impl extends ThirdDataScanFileDatabase {
    /**
     * Volatile so that the double-checked lazy creation in fileDetailDao publishes a fully built
     * DAO to other threads.
     */
    private volatile FileDetailDao _fileDetailDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 must match the @Database version; RoomOpenHelper compares the hash
        // strings passed at the end with the hash stored in room_master_table to detect a schema
        // change.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Times, size, status and is_local_file_exist are NOT NULL integers, while all
                // text columns, including data_1 to data_10, are nullable; IF NOT EXISTS makes a
                // repeated create harmless.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `file_detail` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `group_id` TEXT, `file_key` TEXT, `file_path` TEXT, `file_modify_time` INTEGER NOT NULL, `file_size` INTEGER NOT NULL, `root_path` TEXT, `create_time` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `is_local_file_exist` INTEGER NOT NULL, `attachments` TEXT, `data_1` TEXT, `data_2` TEXT, `data_3` TEXT, `data_4` TEXT, `data_5` TEXT, `data_6` TEXT, `data_7` TEXT, `data_8` TEXT, `data_9` TEXT, `data_10` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single master row, whose hash must equal the one given
                // to RoomOpenHelper above.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e2e18d0e16ea87eb62679e19a7ff1d6c')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs on destructive migration, which the builder enables with
                // fallbackToDestructiveMigration, then tells every registered callback through
                // onDestructiveMigration.
                _db.execSQL("DROP TABLE IF EXISTS `file_detail`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Forwards creation to the builder's callbacks, which in ThirdDataScanFileDatabase
                // only call super.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker starts and before callbacks
                // run, so both see the opened database.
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
                // Room's standard pre-migration step, run before any migration touches the schema.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Sized for the 23 columns; only id has a primary-key position (1), and there are
                // no foreign keys or indices.
                final HashMap<String, TableInfo.Column> _columnsFileDetail = new HashMap<String, TableInfo.Column>(23);
                _columnsFileDetail.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("file_key", new TableInfo.Column("file_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("file_modify_time", new TableInfo.Column("file_modify_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("root_path", new TableInfo.Column("root_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("delete_time", new TableInfo.Column("delete_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // status is the only column with a default value, "0", which matches DEFAULT 0 in
                // the create statement; the two must be changed together.
                _columnsFileDetail.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("is_local_file_exist", new TableInfo.Column("is_local_file_exist", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("attachments", new TableInfo.Column("attachments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("data_1", new TableInfo.Column("data_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("data_2", new TableInfo.Column("data_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("data_3", new TableInfo.Column("data_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("data_4", new TableInfo.Column("data_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("data_5", new TableInfo.Column("data_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("data_6", new TableInfo.Column("data_6", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("data_7", new TableInfo.Column("data_7", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("data_8", new TableInfo.Column("data_8", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("data_9", new TableInfo.Column("data_9", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileDetail.put("data_10", new TableInfo.Column("data_10", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFileDetail = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFileDetail = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFileDetail = new TableInfo("file_detail", _columnsFileDetail, _foreignKeysFileDetail, _indicesFileDetail);
                final TableInfo _existingFileDetail = TableInfo.read(_db, "file_detail");
                // Any change to a column's name, type, NOT NULL flag or default makes this
                // comparison fail, and the returned message lists the expected and the found
                // table.
                if (!_infoFileDetail.equals(_existingFileDetail)) {
                    return new RoomOpenHelper.ValidationResult(false, "file_detail(com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean).\n"
                            + " Expected:\n" + _infoFileDetail + "\n"
                            + " Found:\n" + _existingFileDetail);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "e2e18d0e16ea87eb62679e19a7ff1d6c", "f3a3e99cb46044d6e08821cf06b3b661");
        // The configuration's name is the file name from getDatabaseName, so each name opens its
        // own SQLite file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only file_detail is observed; there are no shadow tables or views to map.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "file_detail");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread; the delete runs inside a transaction that always ends
        // in the finally block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `file_detail`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The WAL is checkpointed fully before VACUUM, and VACUUM runs only outside any
            // enclosing transaction, where SQLite allows it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Lists the converters the DAO needs so that Room can check they were registered.
        _typeConvertersMap.put(FileDetailDao.class, FileDetailDao_ThirdDataScanFileDatabase_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs or migrations, so a version change depends on the destructive
        // fallback.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList();
    }

    @Override
    public FileDetailDao fileDetailDao() {
        // Fast path without locking; the synchronized block repeats the null check so that only
        // one DAO is ever created.
        if (_fileDetailDao != null) {
            return _fileDetailDao;
        } else {
            synchronized(this) {
                if(_fileDetailDao == null) {
                    _fileDetailDao = new FileDetailDao_ThirdDataScanFileDatabase_Impl(this);
                }
                return _fileDetailDao;
            }
        }
    }
}
