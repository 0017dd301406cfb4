/*
 * Implements a Room database holding three tables, third_app, file_detail and group_info, at
 * schema version 2. Room calls createOpenHelper and createInvalidationTracker while it
 * initializes, before any DAO can run a query. The open helper's delegate creates, drops and
 * validates the three tables and tells the registered callbacks about these events. Each of the
 * three DAO accessors builds its DAO lazily on first use and passes it this database, so every DAO
 * shares the same open helper, transactions and invalidation tracker. clearAllTables empties all
 * three tables in one transaction and then shrinks the database file.
 */
package com.cloud.base.commonsdk.backup.data.db;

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

import com.cloud.base.commonsdk.backup.data.db.dao.thirddata.FileDetailDao;
import com.cloud.base.commonsdk.backup.data.db.dao.thirddata.FileDetailDao_ThirdDataBackupDatabase_Impl;
import com.cloud.base.commonsdk.backup.data.db.dao.thirddata.GroupInfoDao;
import com.cloud.base.commonsdk.backup.data.db.dao.thirddata.GroupInfoDao_Impl;
import com.cloud.base.commonsdk.backup.data.db.dao.thirddata.ThirdDataDao;
import com.cloud.base.commonsdk.backup.data.db.dao.thirddata.ThirdDataDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ThirdDataBackupDatabase_Impl extends ThirdDataBackupDatabase {

    // Cached DAO instance, null until its accessor first runs. The field is volatile so that a
    // thread reading it outside the lock in the accessor sees a fully constructed object. The two
    // fields below follow the same rule.
    private volatile ThirdDataDao _thirdDataDao;
    private volatile FileDetailDao _fileDetailDao;
    private volatile GroupInfoDao _groupInfoDao;

    @Override
    public void clearAllTables() {
        // Room's base check throws if this runs on the main thread, unless the builder allowed
        // main-thread queries. The deletes and the VACUUM below block until they finish.
        assertNotMainThread();
        // Getting the writable database may open the file, which runs the delegate's create or
        // migrate path and then onOpen before the deletes run.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction goes through the RoomDatabase methods rather than straight to _db.
            // That way Room's invalidation tracker sees the transaction end and can notify
            // observers of the three tables.
            super.beginTransaction();
            // Order does not matter here: the validation below declares no foreign keys, so no
            // delete can be blocked by another table's rows.
            _db.execSQL("DELETE FROM `third_app`");
            _db.execSQL("DELETE FROM `file_detail`");
            _db.execSQL("DELETE FROM `group_info`");
            // Without this call endTransaction rolls back, and all three DELETEs are undone
            // together.
            super.setTransactionSuccessful();
        } finally {
            // Running in finally means the transaction is always ended, committed or rolled back,
            // even when a DELETE throws. Otherwise the connection would be left inside an open
            // transaction.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If the caller had its own transaction
            // open around this call, the nested endTransaction leaves that outer one open, so the
            // VACUUM is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no FTS shadow tables and no views. The
        // tracker therefore watches only the table names passed below.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must match the tables the DAOs query, or observable queries on a missing
        // table would never be invalidated after writes.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "third_app",
            "file_detail", "group_info");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version passed to the delegate, 2, is what RoomOpenHelper compares with the on-disk
        // version to choose between create, migrate or destructive rebuild. The two hash strings
        // passed after the delegate are used to check that the stored schema identity matches this
        // code.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The column list, types, NOT NULL flags and DEFAULT texts must stay identical to
                // the third_app map in onValidateSchema, or opening the database fails validation.
                // id is the AUTOINCREMENT primary key. unpack_status and syncStatus default to -1,
                // and most other defaulted integers default to 0.
                db.execSQL("CREATE TABLE IF NOT EXISTS `third_app` (`app_pkg_name` TEXT, `downloadUrl` TEXT, `status` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER NOT NULL DEFAULT 0, `update_time` INTEGER NOT NULL DEFAULT 0, `del_time` INTEGER NOT NULL DEFAULT 0, `group_id` TEXT, `unpack_status` INTEGER NOT NULL DEFAULT -1, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parent_module_name` TEXT NOT NULL, `module_name` TEXT NOT NULL, `file_path` TEXT NOT NULL, `sourceFilePath` TEXT, `recoveryState` INTEGER NOT NULL, `item_count` INTEGER NOT NULL, `uri` TEXT, `file_md5` TEXT, `file_id` TEXT DEFAULT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `file_type` INTEGER NOT NULL, `isThumb` INTEGER NOT NULL DEFAULT false, `globalId` TEXT DEFAULT NULL, `item_id` TEXT, `localMediaId` INTEGER NOT NULL, `meta_data` TEXT, `attachments` TEXT, `mediaType` TEXT, `fileStatus` INTEGER NOT NULL DEFAULT 0, `syncStatus` INTEGER NOT NULL DEFAULT -1, `extraInfo` TEXT, `failTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `packet_id` TEXT, `modifyTime` INTEGER NOT NULL, `spaceId` TEXT, `errorCode` INTEGER NOT NULL DEFAULT 0, `backupRestoreCode` TEXT, `checkPayload` TEXT, `user_id` TEXT, `uploadIOTransparent` TEXT, `data_1` TEXT, `data_2` TEXT, `data_3` TEXT, `data_4` TEXT, `data_5` TEXT, `data_6` TEXT, `data_7` TEXT, `data_8` TEXT, `data_9` TEXT, `data_10` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `file_detail` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `group_id` TEXT, `file_key` TEXT, `file_path` TEXT, `file_modify_time` INTEGER NOT NULL, `file_size` INTEGER NOT NULL, `root_path` TEXT, `create_time` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `is_local_file_exist` INTEGER NOT NULL, `attachments` TEXT, `data_1` TEXT, `data_2` TEXT, `data_3` TEXT, `data_4` TEXT, `data_5` TEXT, `data_6` TEXT, `data_7` TEXT, `data_8` TEXT, `data_9` TEXT, `data_10` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `group_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `group_id` TEXT, `pack_type` TEXT, `file_status` INTEGER NOT NULL, `file_list_total_size` INTEGER NOT NULL, `raw_file_last_modify_time` INTEGER NOT NULL, `raw_file_source_path` TEXT, `source_file_count` INTEGER NOT NULL, `source_file_from` INTEGER NOT NULL, `file_size` INTEGER NOT NULL, `file_md5` TEXT, `file_path` TEXT, `file_id` TEXT, `root_path` TEXT, `create_time` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `attachments` TEXT, `data_1` TEXT, `data_2` TEXT, `data_3` TEXT, `data_4` TEXT, `data_5` TEXT, `data_6` TEXT, `data_7` TEXT, `data_8` TEXT, `data_9` TEXT, `data_10` TEXT)");
                // Room keeps its bookkeeping table alongside the three data tables; it is not
                // cleared by clearAllTables or dropped by dropAllTables.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row id 42 holds the schema identity hash. INSERT OR REPLACE keeps a
                // single row there. On later opens RoomOpenHelper reads this row and compares it
                // with the hash given to its constructor.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd2c96896c596af3f699fecc3cd94cf95')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Used when no migration path exists and the builder allows destructive fallback.
                // RoomOpenHelper then calls createAllTables, so all rows in the three tables are
                // lost.
                db.execSQL("DROP TABLE IF EXISTS `third_app`");
                db.execSQL("DROP TABLE IF EXISTS `file_detail`");
                db.execSQL("DROP TABLE IF EXISTS `group_info`");
                // mCallbacks is null when the builder registered no callbacks, so each
                // notification loop guards against it. Indexing by position over the list size
                // avoids creating an iterator.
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
                // mDatabase must be set before the tracker is set up, because the tracker and
                // later RoomDatabase calls use this connection. The tracker's temporary tables and
                // triggers are in place before user callbacks run. As a result, writes made in
                // onOpen callbacks are already tracked.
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
                // Removes Room's FTS content-sync triggers before migration steps alter tables.
                // This schema declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Nothing extra is needed after migrations; validation runs separately through
            // onValidateSchema.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The initial capacity 50 equals the number of third_app columns put below; adding
                // a column should change both.
                final HashMap<String, TableInfo.Column> _columnsThirdApp = new HashMap<String, TableInfo.Column>(50);
                _columnsThirdApp.put("app_pkg_name", new TableInfo.Column("app_pkg_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("del_time", new TableInfo.Column("del_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("unpack_status", new TableInfo.Column("unpack_status", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
                // Primary-key position 1 marks id as the single key column. The entry must agree
                // with INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL in the CREATE statement.
                _columnsThirdApp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("parent_module_name", new TableInfo.Column("parent_module_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("module_name", new TableInfo.Column("module_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("sourceFilePath", new TableInfo.Column("sourceFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("recoveryState", new TableInfo.Column("recoveryState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("item_count", new TableInfo.Column("item_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("file_md5", new TableInfo.Column("file_md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The string "NULL" is a declared default (DEFAULT NULL in the DDL). The Java null
                // used elsewhere means no default at all, and the two do not compare equal.
                _columnsThirdApp.put("file_id", new TableInfo.Column("file_id", "TEXT", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("file_type", new TableInfo.Column("file_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The expected default is the literal text false, matching the DDL. Changing
                // either side alone makes validation fail.
                _columnsThirdApp.put("isThumb", new TableInfo.Column("isThumb", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("globalId", new TableInfo.Column("globalId", "TEXT", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("item_id", new TableInfo.Column("item_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("localMediaId", new TableInfo.Column("localMediaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("meta_data", new TableInfo.Column("meta_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("attachments", new TableInfo.Column("attachments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("mediaType", new TableInfo.Column("mediaType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("fileStatus", new TableInfo.Column("fileStatus", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("extraInfo", new TableInfo.Column("extraInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("failTime", new TableInfo.Column("failTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("failCount", new TableInfo.Column("failCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("packet_id", new TableInfo.Column("packet_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("modifyTime", new TableInfo.Column("modifyTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("spaceId", new TableInfo.Column("spaceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("backupRestoreCode", new TableInfo.Column("backupRestoreCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("checkPayload", new TableInfo.Column("checkPayload", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("uploadIOTransparent", new TableInfo.Column("uploadIOTransparent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("data_1", new TableInfo.Column("data_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("data_2", new TableInfo.Column("data_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("data_3", new TableInfo.Column("data_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("data_4", new TableInfo.Column("data_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("data_5", new TableInfo.Column("data_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("data_6", new TableInfo.Column("data_6", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("data_7", new TableInfo.Column("data_7", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("data_8", new TableInfo.Column("data_8", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("data_9", new TableInfo.Column("data_9", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThirdApp.put("data_10", new TableInfo.Column("data_10", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysThirdApp = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesThirdApp = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoThirdApp = new TableInfo("third_app", _columnsThirdApp, _foreignKeysThirdApp, _indicesThirdApp);
                // Reads the table's current shape from SQLite. A missing table reads as empty and
                // therefore fails the comparison.
                final TableInfo _existingThirdApp = TableInfo.read(db, "third_app");
                // TableInfo equality covers the table name, columns and foreign keys, and indices
                // where both sides report them. Any added, removed or retyped column makes this
                // false.
                if (!_infoThirdApp.equals(_existingThirdApp)) {
                    // The message names the table and its entity class and prints expected against
                    // found. RoomOpenHelper raises it as an error when validation fails.
                    return new RoomOpenHelper.ValidationResult(false, "third_app(com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean).\n"
                            + " Expected:\n" + _infoThirdApp + "\n"
                            + " Found:\n" + _existingThirdApp);
                }
                // The capacity 23 matches the file_detail columns put below.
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
                // Same check as for third_app; the first mismatching table stops validation, so
                // group_info is checked only if file_detail matches.
                final TableInfo _existingFileDetail = TableInfo.read(db, "file_detail");
                if (!_infoFileDetail.equals(_existingFileDetail)) {
                    return new RoomOpenHelper.ValidationResult(false, "file_detail(com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean).\n"
                            + " Expected:\n" + _infoFileDetail + "\n"
                            + " Found:\n" + _existingFileDetail);
                }
                // The capacity 29 matches the group_info columns put below.
                final HashMap<String, TableInfo.Column> _columnsGroupInfo = new HashMap<String, TableInfo.Column>(29);
                _columnsGroupInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("pack_type", new TableInfo.Column("pack_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("file_status", new TableInfo.Column("file_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("file_list_total_size", new TableInfo.Column("file_list_total_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("raw_file_last_modify_time", new TableInfo.Column("raw_file_last_modify_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("raw_file_source_path", new TableInfo.Column("raw_file_source_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("source_file_count", new TableInfo.Column("source_file_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("source_file_from", new TableInfo.Column("source_file_from", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("file_md5", new TableInfo.Column("file_md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("file_id", new TableInfo.Column("file_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("root_path", new TableInfo.Column("root_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("delete_time", new TableInfo.Column("delete_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("attachments", new TableInfo.Column("attachments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("data_1", new TableInfo.Column("data_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("data_2", new TableInfo.Column("data_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("data_3", new TableInfo.Column("data_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("data_4", new TableInfo.Column("data_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("data_5", new TableInfo.Column("data_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("data_6", new TableInfo.Column("data_6", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("data_7", new TableInfo.Column("data_7", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("data_8", new TableInfo.Column("data_8", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("data_9", new TableInfo.Column("data_9", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGroupInfo.put("data_10", new TableInfo.Column("data_10", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGroupInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGroupInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGroupInfo = new TableInfo("group_info", _columnsGroupInfo, _foreignKeysGroupInfo, _indicesGroupInfo);
                final TableInfo _existingGroupInfo = TableInfo.read(db, "group_info");
                if (!_infoGroupInfo.equals(_existingGroupInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "group_info(com.cloud.base.commonsdk.backup.data.db.bean.GroupInfoBean).\n"
                            + " Expected:\n" + _infoGroupInfo + "\n"
                            + " Found:\n" + _existingGroupInfo);
                }
                // Reached only when all three tables match their expected definitions.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "d2c96896c596af3f699fecc3cd94cf95", "aac7c0de4a665a2b41a34a6a0d163581");
        // The database file name comes from the Room configuration. For SupportSQLiteOpenHelper a
        // null name means an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
        // The factory comes from the builder's configuration. The helper does not open the file
        // here; the first getWritableDatabase or getReadableDatabase call does.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations are declared. Any version upgrade needs migrations registered on the
        // builder or a destructive fallback.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty, so the builder does not need any AutoMigrationSpec instances.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the type converters its implementation declares. Room checks
        // these against the converters given to the builder when it initializes.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(ThirdDataDao.class, ThirdDataDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(FileDetailDao.class, FileDetailDao_ThirdDataBackupDatabase_Impl.getRequiredConverters());
        _typeConvertersMap.put(GroupInfoDao.class, GroupInfoDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public FileDetailDao fileDetailDao() {
        // Double-checked locking: the unlocked read returns the cached DAO on the fast path once
        // it exists. The second check inside the synchronized block stops two racing threads from
        // each building an instance, so every caller gets the same DAO.
        if (_fileDetailDao != null) {
            return _fileDetailDao;
        } else {
            synchronized(this) {
                if(_fileDetailDao == null) {
                    _fileDetailDao = new FileDetailDao_ThirdDataBackupDatabase_Impl(this);
                }
                return _fileDetailDao;
            }
        }
    }

    @Override
    public GroupInfoDao groupInfoDao() {
        // Same lazy, lock-guarded creation as fileDetailDao; the lock is this database object,
        // shared by all three accessors.
        if (_groupInfoDao != null) {
            return _groupInfoDao;
        } else {
            synchronized(this) {
                if(_groupInfoDao == null) {
                    _groupInfoDao = new GroupInfoDao_Impl(this);
                }
                return _groupInfoDao;
            }
        }
    }

    @Override
    public ThirdDataDao thirdDataDao() {
        // Same pattern again: at most one ThirdDataDao_Impl is created per database instance, and
        // it is bound to this database.
        if (_thirdDataDao != null) {
            return _thirdDataDao;
        } else {
            synchronized(this) {
                if(_thirdDataDao == null) {
                    _thirdDataDao = new ThirdDataDao_Impl(this);
                }
                return _thirdDataDao;
            }
        }
    }
}
