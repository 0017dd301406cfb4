/*
 * Implements DalneTiaDataBase on Room's open helper. The helper's delegate creates the version 8
 * tables on a new file, drops them for a destructive reset and forwards lifecycle events to the
 * builder's callbacks. After a create or migration, it checks the schema by comparing expected
 * column descriptions with what it reads back from the file. It also wires an invalidation tracker
 * for the two tables. clearAllTables empties both tables in one transaction and then compacts the
 * file. The DAO getters lazily create one instance each, guarded by the database object's monitor.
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

import app.slice.dao.DalneTiaTransferDao;
import app.slice.dao.NotifyDataDao;
import app.slice.dao.NotifyDataDaoImpl;
import app.slice.dao.TransferDaoImpl;

/**
 * Room implementation of DalneTiaDataBase. Its schema, version and table lists must stay in step
 * with the entities and the migrations.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DalneTiaDataBase_Impl extends DalneTiaDataBase {
    // Volatile because the getters read it without the lock. This lets a fully constructed DAO be
    // seen by other threads.
    private volatile NotifyDataDao sdkNotifyDao;

    private volatile DalneTiaTransferDao transferDao;

    // RoomOpenHelper runs the open sequence. A new file gets createAllTables and then onCreate. An
    // older file gets onPreMigrate, the registered migrations and onPostMigrate, and then
    // onValidateSchema. A failed validation stops the open with an exception.
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 8 must equal DalneTiaDataBase.VERSION. Room compares it with the stored version to
        // decide whether migrations run.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The CREATE statements here and the tables the migrations leave behind must both
                // match the expected TableInfo in onValidateSchema exactly.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cloud_belrafen_sdk_notify_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `pkgName` TEXT, `batchDes` TEXT, `uploadStatus` INTEGER, `uri` TEXT, `filePath` TEXT)");
                // id is the only primary-key column. Apart from id, source is the only NOT NULL
                // column, which matches the 7 to 8 ALTER.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cloud_belrafen_transfer` (`id` TEXT NOT NULL, `globalId` TEXT, `pageId` TEXT, `title` TEXT, `size` INTEGER, `fileType` INTEGER, `createTime` INTEGER, `updateTime` INTEGER, `md5` TEXT, `fileId` TEXT, `transferType` INTEGER, `transferStatus` INTEGER, `failReason` INTEGER, `transferProgress` REAL, `uniqueId` TEXT, `localPath` TEXT, `failReasonStr` TEXT, `uri` TEXT, `speedStr` TEXT, `source` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room compares this stored hash with the first hash passed to RoomOpenHelper
                // below. If the stored value matches neither hash, the open fails.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '02587f431f1e4b9a448b9c858407cbf8')");
            }

            // Used for destructive migration. Only the two entity tables are dropped; any other
            // table in the file, such as a leftover cloud_belrafen_data, stays.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the two entity tables are removed before createAllTables runs. The
                // callbacks are then told of the wipe so they can react.
                _db.execSQL("DROP TABLE IF EXISTS `cloud_belrafen_sdk_notify_data`");
                _db.execSQL("DROP TABLE IF EXISTS `cloud_belrafen_transfer`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs only when the file is new, after createAllTables.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored before the tracker and the callbacks run, since both may
                // query through it.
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
                // Removes the sync triggers Room keeps for FTS tables. Neither table declared here
                // is an FTS table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Each table is checked in turn, and the method returns at the first mismatch. A
            // broken transfer table is only reported once the notify table passes. Column
            // arguments are name, declared type, notNull, position in the primary key (0 means not
            // part of it), default value and origin. For example, _id is INTEGER, nullable and key
            // position 1.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsDalneTiaSdkNotifyData = new HashMap<String, TableInfo.Column>(6);
                _columnsDalneTiaSdkNotifyData.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaSdkNotifyData.put("pkgName", new TableInfo.Column("pkgName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaSdkNotifyData.put("batchDes", new TableInfo.Column("batchDes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaSdkNotifyData.put("uploadStatus", new TableInfo.Column("uploadStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaSdkNotifyData.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaSdkNotifyData.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDalneTiaSdkNotifyData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDalneTiaSdkNotifyData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDalneTiaSdkNotifyData = new TableInfo("cloud_belrafen_sdk_notify_data", _columnsDalneTiaSdkNotifyData, _foreignKeysDalneTiaSdkNotifyData, _indicesDalneTiaSdkNotifyData);
                final TableInfo _existingDalneTiaSdkNotifyData = TableInfo.read(_db, "cloud_belrafen_sdk_notify_data");
                // TableInfo.read builds the same kind of description from the live file. Any
                // difference returns false with both descriptions, so the error shows what
                // differs.
                if (!_infoDalneTiaSdkNotifyData.equals(_existingDalneTiaSdkNotifyData)) {
                    return new RoomOpenHelper.ValidationResult(false, "cloud_belrafen_sdk_notify_data(com.heytap.cloud.storage.db.entity.DalneTiaSdkNotifyData).\n"
                            + " Expected:\n" + _infoDalneTiaSdkNotifyData + "\n"
                            + " Found:\n" + _existingDalneTiaSdkNotifyData);
                }
                // twenty columns. The REAL type of transferProgress comes from the 6 to 7 rebuild,
                // and the notNull flag on source comes from the 7 to 8 ALTER.
                final HashMap<String, TableInfo.Column> _columnsDalneTiaTransfer = new HashMap<String, TableInfo.Column>(20);
                _columnsDalneTiaTransfer.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("globalId", new TableInfo.Column("globalId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("pageId", new TableInfo.Column("pageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("fileType", new TableInfo.Column("fileType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("createTime", new TableInfo.Column("createTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("fileId", new TableInfo.Column("fileId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("transferType", new TableInfo.Column("transferType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("transferStatus", new TableInfo.Column("transferStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("failReason", new TableInfo.Column("failReason", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("transferProgress", new TableInfo.Column("transferProgress", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("failReasonStr", new TableInfo.Column("failReasonStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("speedStr", new TableInfo.Column("speedStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDalneTiaTransfer.put("source", new TableInfo.Column("source", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDalneTiaTransfer = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDalneTiaTransfer = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDalneTiaTransfer = new TableInfo("cloud_belrafen_transfer", _columnsDalneTiaTransfer, _foreignKeysDalneTiaTransfer, _indicesDalneTiaTransfer);
                final TableInfo _existingDalneTiaTransfer = TableInfo.read(_db, "cloud_belrafen_transfer");
                if (!_infoDalneTiaTransfer.equals(_existingDalneTiaTransfer)) {
                    return new RoomOpenHelper.ValidationResult(false, "cloud_belrafen_transfer(com.heytap.cloud.storage.db.entity.DalneTiaTransfer).\n"
                            + " Expected:\n" + _infoDalneTiaTransfer + "\n"
                            + " Found:\n" + _existingDalneTiaTransfer);
                }
                // Both entity tables matched; any other table left in the file is not checked.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "02587f431f1e4b9a448b9c858407cbf8", "51ad235afd55fea6834d52789d3eab36");
        // Uses the file name given to Room.databaseBuilder, and makes RoomOpenHelper the callback
        // that receives create, upgrade and open events.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        // The factory comes from the builder configuration.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The maps are empty because there are no FTS shadow tables and no views.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only these two tables are observed. Writes to them mark queries that read them as out of
        // date.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cloud_belrafen_sdk_notify_data","cloud_belrafen_transfer");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The two deletes are wrapped in one transaction, so they commit together or not at
            // all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `cloud_belrafen_sdk_notify_data`");
            _db.execSQL("DELETE FROM `cloud_belrafen_transfer`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally so it happens even if a delete threw. The checkpoint writes the WAL
            // contents back into the main file.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped if an outer transaction is
            // still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Each DAO reports the converter classes it needs, and Room checks that they were supplied
        // to the builder.
        _typeConvertersMap.put(NotifyDataDao.class, NotifyDataDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(DalneTiaTransferDao.class, TransferDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        // Empty because no auto migration needs a spec class.
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // There are no auto migrations; every step is a manual Migration registered in
        // DalneTiaDataBase.
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    @Override
    public NotifyDataDao getDalneTiaSdkNotifyDao() {
        // Unlocked fast path. The synchronized block re-checks the field, so concurrent first
        // calls still share one NotifyDataDaoImpl.
        if (sdkNotifyDao != null) {
            return sdkNotifyDao;
        } else {
            synchronized(this) {
                if(sdkNotifyDao == null) {
                    sdkNotifyDao = new NotifyDataDaoImpl(this);
                }
                return sdkNotifyDao;
            }
        }
    }

    @Override
    public DalneTiaTransferDao getDalneTiaTransferDao() {
        // Same double-checked pattern as the notify DAO, giving one TransferDaoImpl per database
        // object.
        if (transferDao != null) {
            return transferDao;
        } else {
            synchronized(this) {
                if(transferDao == null) {
                    transferDao = new TransferDaoImpl(this);
                }
                return transferDao;
            }
        }
    }
}
