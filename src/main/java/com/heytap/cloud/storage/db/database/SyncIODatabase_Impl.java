/*
 * Defines the Room database for four tables (file transfer tasks, VelviVik rows, slice rows and
 * transfer records) and hands out one lazily built DAO for each. createOpenHelper builds a
 * RoomOpenHelper delegate at schema version 2 that creates, drops and checks the tables, then
 * passes it to the SQLite open-helper factory from the configuration. The invalidation tracker
 * watches the same four table names, so writes through the DAOs can reach observers.
 * clearAllTables empties all four tables in one transaction, then checkpoints and vacuums the
 * file. The DAO getters share the instance lock and volatile fields to build each DAO at most
 * once.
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

import app.slice.dao.FileTransferTaskDao;
import app.slice.dao.FileTransferTaskDaoImpl;
import app.slice.dao.SliceFileDao;
import app.slice.dao.SliceFileDaoImpl;
import app.slice.dao.VelviVikDao;
import app.slice.dao.VelviVikDaoImpl;
import app.slice.dao.TransferRecordDao;
import app.slice.dao.TransferRecordDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncIODatabase_Impl extends SyncIODatabase {
    // Each of the four DAO fields starts null and is written once under the instance lock. Being
    // volatile lets the getters read a set field without locking and still see a fully built
    // object.
    private volatile FileTransferTaskDao fileTransferTaskDao;

    private volatile VelviVikDao velviVikDao;

    private volatile SliceFileDao sliceFileDao;

    private volatile TransferRecordDao transferRecordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 passed to Delegate is the schema version. The two hash strings passed after the
        // delegate are the identity hash and the legacy hash that RoomOpenHelper checks against
        // the value stored in the database file on open.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS lets this run on a file where the table is already present.
                // Columns declared NOT NULL with no default (module, file_path, md5,
                // transfer_type, max_success_number) must be given on every insert. A row that
                // leaves flow_status out gets 100. AUTOINCREMENT keeps an _id from being handed
                // out again after its row is deleted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FileTransferTaskEntity` (`module` TEXT NOT NULL, `scene_type` TEXT NOT NULL DEFAULT '', `file_uri` TEXT, `file_path` TEXT NOT NULL, `cache_path` TEXT, `cache_uri` TEXT, `md5` TEXT NOT NULL, `file_id` TEXT NOT NULL DEFAULT '', `file_size` INTEGER NOT NULL DEFAULT 0, `priority` INTEGER NOT NULL DEFAULT 0, `batch` INTEGER NOT NULL DEFAULT 0, `transfer_type` INTEGER NOT NULL, `flow_status` INTEGER NOT NULL DEFAULT 100, `error_code` INTEGER NOT NULL DEFAULT 0, `sub_error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT NOT NULL DEFAULT '', `slice_rule_id` TEXT, `ssoid` TEXT, `group_id` TEXT, `upload_id` TEXT, `space_id` TEXT, `force` INTEGER NOT NULL DEFAULT 0, `extra` TEXT, `extra2` TEXT, `extra3` TEXT, `extra4` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT, `max_success_number` INTEGER NOT NULL)");
                // ruleId is the sole key, so a second row with the same ruleId conflicts with the
                // first.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `VelviVikEntity` (`ruleId` TEXT NOT NULL, `small_file_threshold` INTEGER NOT NULL DEFAULT 0, `large_file_rules` TEXT NOT NULL DEFAULT '', `enable_encryption` INTEGER NOT NULL DEFAULT false, `time` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`ruleId`))");
                // The key is the pair (file_task_id, number), so one task id can hold many rows,
                // one per number. Inserting the same pair twice conflicts. No foreign keys are
                // declared here, so deleting a row in another table never cascades into this one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SliceFileEntity` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunkSize` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT NOT NULL DEFAULT '', `extra` TEXT, `extra2` TEXT, `extra3` TEXT, PRIMARY KEY(`file_task_id`, `number`))");
                // This table shares several column names and defaults with FileTransferTaskEntity
                // but has its own AUTOINCREMENT _id sequence.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TransferRecordEntity` (`module` TEXT NOT NULL, `scene_type` TEXT NOT NULL DEFAULT '', `file_path` TEXT NOT NULL, `md5` TEXT NOT NULL, `file_id` TEXT NOT NULL DEFAULT '', `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT)");
                // room_master_table holds a single row with id 42. INSERT OR REPLACE overwrites
                // that row rather than adding another. On later opens Room reads the stored hash
                // back and compares it with the identity hash given to RoomOpenHelper. A mismatch
                // stops the open with an error.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9eea36e3611965e01a77cf149c000b8e')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Room calls this when it rebuilds the schema instead of migrating it, and runs
                // createAllTables afterwards. Every row in the four tables is lost.
                _db.execSQL("DROP TABLE IF EXISTS `FileTransferTaskEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `VelviVikEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `SliceFileEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `TransferRecordEntity`");
                // mCallbacks is null when the builder was given no callbacks. The loop caches the
                // size and indexes the list rather than using an iterator.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs only after createAllTables on a brand-new file, so callbacks see the
                // finished schema.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set before the invalidation tracker is started on this
                // connection. Callbacks run last, so they find the tracker ready.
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
                // Drops Room's FTS content-sync triggers before migrations run. None of the four
                // tables here is declared as FTS.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Nothing to restore after migration, since no triggers or views are defined.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column takes a name, a type, a not-null flag, a position in the primary key
                // (0 means not part of it) and a default given as SQL text. The capacity 28 equals
                // the number of columns put in below.
                final HashMap<String, TableInfo.Column> _columnsFileTransferTaskEntity = new HashMap<String, TableInfo.Column>(28);
                _columnsFileTransferTaskEntity.put("module", new TableInfo.Column("module", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The default "''" is kept as the literal SQL text, so it must stay in step with
                // DEFAULT '' in the CREATE statement above.
                _columnsFileTransferTaskEntity.put("scene_type", new TableInfo.Column("scene_type", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("file_uri", new TableInfo.Column("file_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("cache_path", new TableInfo.Column("cache_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("cache_uri", new TableInfo.Column("cache_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("file_id", new TableInfo.Column("file_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("batch", new TableInfo.Column("batch", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("transfer_type", new TableInfo.Column("transfer_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("flow_status", new TableInfo.Column("flow_status", "INTEGER", true, 0, "100", TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("sub_error_code", new TableInfo.Column("sub_error_code", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("error_msg", new TableInfo.Column("error_msg", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("slice_rule_id", new TableInfo.Column("slice_rule_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("ssoid", new TableInfo.Column("ssoid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("upload_id", new TableInfo.Column("upload_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("space_id", new TableInfo.Column("space_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("force", new TableInfo.Column("force", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("extra2", new TableInfo.Column("extra2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("extra3", new TableInfo.Column("extra3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("extra4", new TableInfo.Column("extra4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // _id is expected as nullable with key position 1. This matches "INTEGER PRIMARY
                // KEY AUTOINCREMENT", which carries no NOT NULL.
                _columnsFileTransferTaskEntity.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFileTransferTaskEntity.put("max_success_number", new TableInfo.Column("max_success_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Empty sets mean no foreign keys and no indices are expected. An index added to
                // the live table outside this schema would make the comparison below fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysFileTransferTaskEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFileTransferTaskEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFileTransferTaskEntity = new TableInfo("FileTransferTaskEntity", _columnsFileTransferTaskEntity, _foreignKeysFileTransferTaskEntity, _indicesFileTransferTaskEntity);
                final TableInfo _existingFileTransferTaskEntity = TableInfo.read(_db, "FileTransferTaskEntity");
                // The first table that differs ends validation with false and an Expected/Found
                // dump, and Room then refuses to open the database. Later tables are not checked.
                if (!_infoFileTransferTaskEntity.equals(_existingFileTransferTaskEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "FileTransferTaskEntity(com.heytap.cloud.storage.db.entity.FileTransferTaskEntity).\n"
                            + " Expected:\n" + _infoFileTransferTaskEntity + "\n"
                            + " Found:\n" + _existingFileTransferTaskEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsVelviVikEntity = new HashMap<String, TableInfo.Column>(5);
                _columnsVelviVikEntity.put("ruleId", new TableInfo.Column("ruleId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVelviVikEntity.put("small_file_threshold", new TableInfo.Column("small_file_threshold", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsVelviVikEntity.put("large_file_rules", new TableInfo.Column("large_file_rules", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                // The expected default is the text false, exactly as written in the DDL for this
                // column. Changing either one alone breaks validation.
                _columnsVelviVikEntity.put("enable_encryption", new TableInfo.Column("enable_encryption", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
                _columnsVelviVikEntity.put("time", new TableInfo.Column("time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVelviVikEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVelviVikEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVelviVikEntity = new TableInfo("VelviVikEntity", _columnsVelviVikEntity, _foreignKeysVelviVikEntity, _indicesVelviVikEntity);
                final TableInfo _existingVelviVikEntity = TableInfo.read(_db, "VelviVikEntity");
                if (!_infoVelviVikEntity.equals(_existingVelviVikEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "VelviVikEntity(com.heytap.cloud.storage.db.entity.VelviVikEntity).\n"
                            + " Expected:\n" + _infoVelviVikEntity + "\n"
                            + " Found:\n" + _existingVelviVikEntity);
                }
                // Ten columns are put below, matching the capacity given here.
                final HashMap<String, TableInfo.Column> _columnsSliceFileEntity = new HashMap<String, TableInfo.Column>(10);
                // Key positions 1 for file_task_id and 2 for number follow the order in PRIMARY
                // KEY(file_task_id, number). Swapping them in the DDL would fail validation.
                _columnsSliceFileEntity.put("file_task_id", new TableInfo.Column("file_task_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSliceFileEntity.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSliceFileEntity.put("number", new TableInfo.Column("number", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSliceFileEntity.put("chunkSize", new TableInfo.Column("chunkSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSliceFileEntity.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsSliceFileEntity.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsSliceFileEntity.put("error_msg", new TableInfo.Column("error_msg", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsSliceFileEntity.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSliceFileEntity.put("extra2", new TableInfo.Column("extra2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSliceFileEntity.put("extra3", new TableInfo.Column("extra3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSliceFileEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSliceFileEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSliceFileEntity = new TableInfo("SliceFileEntity", _columnsSliceFileEntity, _foreignKeysSliceFileEntity, _indicesSliceFileEntity);
                final TableInfo _existingSliceFileEntity = TableInfo.read(_db, "SliceFileEntity");
                if (!_infoSliceFileEntity.equals(_existingSliceFileEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "SliceFileEntity(com.heytap.cloud.storage.db.entity.SliceFileEntity).\n"
                            + " Expected:\n" + _infoSliceFileEntity + "\n"
                            + " Found:\n" + _existingSliceFileEntity);
                }
                // Eleven columns are expected, and _id again has key position 1 and no not-null
                // flag.
                final HashMap<String, TableInfo.Column> _columnsTransferRecordEntity = new HashMap<String, TableInfo.Column>(11);
                _columnsTransferRecordEntity.put("module", new TableInfo.Column("module", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferRecordEntity.put("scene_type", new TableInfo.Column("scene_type", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferRecordEntity.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferRecordEntity.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferRecordEntity.put("file_id", new TableInfo.Column("file_id", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferRecordEntity.put("transfer_type", new TableInfo.Column("transfer_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferRecordEntity.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferRecordEntity.put("data", new TableInfo.Column("data", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferRecordEntity.put("success_count", new TableInfo.Column("success_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferRecordEntity.put("fail_count", new TableInfo.Column("fail_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransferRecordEntity.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTransferRecordEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTransferRecordEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTransferRecordEntity = new TableInfo("TransferRecordEntity", _columnsTransferRecordEntity, _foreignKeysTransferRecordEntity, _indicesTransferRecordEntity);
                final TableInfo _existingTransferRecordEntity = TableInfo.read(_db, "TransferRecordEntity");
                if (!_infoTransferRecordEntity.equals(_existingTransferRecordEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "TransferRecordEntity(com.heytap.cloud.storage.db.entity.TransferRecordEntity).\n"
                            + " Expected:\n" + _infoTransferRecordEntity + "\n"
                            + " Found:\n" + _existingTransferRecordEntity);
                }
                // Reached only when all four tables matched. A null message signals success.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "9eea36e3611965e01a77cf149c000b8e", "b6bc4c3ab6c30ead02e5a9470d094f1a");
        // The helper gets the database name and the RoomOpenHelper callback, so create, upgrade
        // and open events on the file go through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory from the configuration decides which SQLite implementation backs the helper.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because no FTS shadow tables or views exist. The tracker watches
        // only the four table names passed after them, and each must match a CREATE statement
        // exactly.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FileTransferTaskEntity","VelviVikEntity","SliceFileEntity","TransferRecordEntity");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction starts through the database object rather than on _db directly, so
            // the four DELETEs either all take effect or none do.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `FileTransferTaskEntity`");
            _db.execSQL("DELETE FROM `VelviVikEntity`");
            _db.execSQL("DELETE FROM `SliceFileEntity`");
            _db.execSQL("DELETE FROM `TransferRecordEntity`");
            super.setTransactionSuccessful();
        } finally {
            // Closing in finally ends the transaction even if a DELETE throws. Without
            // setTransactionSuccessful it rolls back.
            super.endTransaction();
            // A full WAL checkpoint writes logged pages back into the main file before VACUUM. The
            // returned cursor is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped when an outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the class list returned by a static method on its
        // implementation. Room checks these lists against the converters given to the builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(FileTransferTaskDao.class, FileTransferTaskDaoImpl.emptyClasses());
        _typeConvertersMap.put(VelviVikDao.class, VelviVikDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(SliceFileDao.class, SliceFileDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(TransferRecordDao.class, TransferRecordDaoImpl.getEntityClasses());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // The set is empty, so no auto-migration spec classes are required from the builder.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Returns an empty list, so Room adds no automatic migrations from this class.
        return Arrays.asList();
    }

    @Override
    public FileTransferTaskDao getTransferRecordDao() {
        // The fast path reads the volatile field without locking once the DAO exists. The lock is
        // taken only on first use.
        if (fileTransferTaskDao != null) {
            return fileTransferTaskDao;
        } else {
            synchronized(this) {
                // The second null check inside the lock keeps two threads racing past the first
                // check from building two implementations.
                if(fileTransferTaskDao == null) {
                    fileTransferTaskDao = new FileTransferTaskDaoImpl(this);
                }
                return fileTransferTaskDao;
            }
        }
    }

    // Returns the single VelviVikDao, created lazily under the same lock.
    @Override
    public VelviVikDao getRequestDao() {
        if (velviVikDao != null) {
            return velviVikDao;
        } else {
            synchronized(this) {
                // Same double-checked pattern as the getter above, sharing the same lock on this
                // instance.
                if(velviVikDao == null) {
                    velviVikDao = new VelviVikDaoImpl(this);
                }
                return velviVikDao;
            }
        }
    }

    @Override
    public SliceFileDao getFileRecordDao() {
        if (sliceFileDao != null) {
            return sliceFileDao;
        } else {
            synchronized(this) {
                // Built at most once, under the instance lock shared by all four getters.
                if(sliceFileDao == null) {
                    sliceFileDao = new SliceFileDaoImpl(this);
                }
                return sliceFileDao;
            }
        }
    }

    @Override
    public TransferRecordDao getConfigDao() {
        if (transferRecordDao != null) {
            return transferRecordDao;
        } else {
            synchronized(this) {
                if(transferRecordDao == null) {
                    // Checked again under the lock before building, as in the other three getters.
                    transferRecordDao = new TransferRecordDaoImpl(this);
                }
                return transferRecordDao;
            }
        }
    }
}
