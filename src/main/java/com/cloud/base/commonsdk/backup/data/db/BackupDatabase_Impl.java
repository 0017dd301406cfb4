/*
 * Builds and opens the SQLite store behind BackupDatabase through Room. It declares seven entity
 * tables, checks an existing file's columns against the expected layout, and hands out seven
 * lazily built DAO objects. When the file is opened, the RoomOpenHelper callback made in
 * createOpenHelper does one of three things: it creates the tables on a fresh file, runs a
 * migration or drop-and-recreate, or validates each table in turn and reports the first mismatch.
 * On open, the callback stores the live database in mDatabase and starts the invalidation tracker,
 * which watches the same seven tables that clearAllTables empties. The DAO getters lock on this
 * instance and cache each DAO in a volatile field, so all callers share one DAO object per getter.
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

import com.cloud.base.commonsdk.backup.data.db.dao.LocalMediaDao;
import com.cloud.base.commonsdk.backup.data.db.dao.LocalMediaDao_Impl;
import com.cloud.base.commonsdk.backup.data.db.dao.MediaStatusDao;
import com.cloud.base.commonsdk.backup.data.db.dao.MediaStatusDao_Impl;
import com.cloud.base.commonsdk.backup.data.db.dao.ModuleRecordDao;
import com.cloud.base.commonsdk.backup.data.db.dao.ModuleRecordDao_Impl;
import com.cloud.base.commonsdk.backup.data.db.dao.SyncStatusDao;
import com.cloud.base.commonsdk.backup.data.db.dao.SyncStatusDao_Impl;
import com.cloud.base.commonsdk.backup.data.db.dao.media.MediaFileDao;
import com.cloud.base.commonsdk.backup.data.db.dao.media.MediaFileDao_Impl;
import com.cloud.base.commonsdk.backup.data.db.dao.system.SystemAppDao;
import com.cloud.base.commonsdk.backup.data.db.dao.system.SystemAppDao_Impl;
import com.cloud.base.commonsdk.backup.data.db.dao.thirdapp.ThirdAppDao;
import com.cloud.base.commonsdk.backup.data.db.dao.thirdapp.ThirdAppDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete subclass of BackupDatabase that Room looks up by its _Impl name and instantiates; being
 * final, nothing can override its schema or DAO wiring.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BackupDatabase_Impl extends BackupDatabase {
  // Holds the LocalMediaDao once built. It is volatile so a thread that reads it as non-null
  // without the lock also sees a fully constructed object, which the double-checked getter below
  // depends on.
  private volatile LocalMediaDao _localMediaDao;

  // Same lazy cache as _localMediaDao; only mediaFileDao() writes it.
  private volatile MediaFileDao _mediaFileDao;

  // Lazy cache written only by mediaFileStatusDao(), despite the field's different name.
  private volatile MediaStatusDao _mediaStatusDao;

  // Lazy cache written only by moduleRecordDao().
  private volatile ModuleRecordDao _moduleRecordDao;

  // Lazy cache written only by syncStatusDao().
  private volatile SyncStatusDao _syncStatusDao;

  // Lazy cache written only by systemAppDao().
  private volatile SystemAppDao _systemAppDao;

  // Lazy cache written only by thirdAppDao().
  private volatile ThirdAppDao _thirdAppDao;

  // Deletes every row from the seven entity tables in a single transaction, then shrinks the file.
  // room_master_table is left untouched, so the stored identity hash survives and the next open
  // still passes the hash check.
  @Override
  public void clearAllTables() {
    // RoomDatabase throws IllegalStateException here when called on the main thread, unless the
    // builder allowed main-thread queries; the deletes plus VACUUM can take long on a large file.
    super.assertNotMainThread();
    // The writable handle is fetched before the transaction starts, so the same connection runs
    // the checkpoint and VACUUM in the finally block.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The try block covers only the deletes. Cleanup in finally runs whether they succeed or
    // throw.
    try {
      // The transaction is started through RoomDatabase rather than _db, so the invalidation
      // tracker's triggers are synced first and observers of these tables are told about the
      // change once it ends.
      super.beginTransaction();
      // The seven tables declare no foreign keys (every foreign-key set in onValidateSchema is
      // empty), so the order of these DELETE statements does not matter.
      _db.execSQL("DELETE FROM `media`");
      _db.execSQL("DELETE FROM `third_app`");
      _db.execSQL("DELETE FROM `system_app`");
      _db.execSQL("DELETE FROM `sync_status`");
      _db.execSQL("DELETE FROM `module_sync_info`");
      _db.execSQL("DELETE FROM `media_status`");
      _db.execSQL("DELETE FROM `local_media`");
      // Without this mark, endTransaction would roll back all seven deletes. A throw from any
      // DELETE skips it, so the tables stay as they were.
      super.setTransactionSuccessful();
    } finally {
      // Closes the transaction whether or not the deletes succeeded. If clearAllTables was itself
      // called inside an outer transaction, this only ends the nested level.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. For example, if a caller wrapped
      // clearAllTables in runInTransaction, the outer transaction is still open here,
      // inTransaction() is true, and VACUUM is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the database file so the pages freed by the deletes are given back instead of
        // staying as free space inside it.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Lists the tables whose writes the invalidation tracker watches, so observers of any DAO query
  // on them are re-run after a change.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no entity is an FTS table, so there are no shadow tables to map back to a
    // parent table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema declares no views that would need to be expanded into their
    // underlying tables.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match those in createAllTables exactly. A table left out here would change
    // without ever notifying its observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "media","third_app","system_app","sync_status","module_sync_info","media_status","local_media");
  }

  // Wraps the schema callbacks below in a RoomOpenHelper and asks the builder's SQLite helper
  // factory for the helper that actually opens the file.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 110 is the schema version given to the delegate. RoomOpenHelper compares it with the file's
    // stored version to choose between create, migrate or a plain open. The two strings after the
    // delegate are the identity hash and the older-format hash it accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(110) {
      // Runs on a brand-new file, and again after dropAllTables during a destructive migration.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Entity table for media rows; id is an AUTOINCREMENT key, so ids are never reused after
        // deletes. Columns with a DEFAULT (for example file_size 0, syncStatus -1, fileStatus 0)
        // take that value when an insert omits them. Every other NOT NULL column must be supplied.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parent_module_name` TEXT NOT NULL, `module_name` TEXT NOT NULL, `file_path` TEXT NOT NULL, `sourceFilePath` TEXT, `recoveryState` INTEGER NOT NULL, `item_count` INTEGER NOT NULL, `uri` TEXT, `file_md5` TEXT, `file_id` TEXT DEFAULT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `file_type` INTEGER NOT NULL, `isThumb` INTEGER NOT NULL DEFAULT false, `globalId` TEXT DEFAULT NULL, `item_id` TEXT, `localMediaId` INTEGER NOT NULL, `meta_data` TEXT, `attachments` TEXT, `mediaType` TEXT, `fileStatus` INTEGER NOT NULL DEFAULT 0, `syncStatus` INTEGER NOT NULL DEFAULT -1, `extraInfo` TEXT, `failTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `packet_id` TEXT, `modifyTime` INTEGER NOT NULL, `spaceId` TEXT, `errorCode` INTEGER NOT NULL DEFAULT 0, `backupRestoreCode` TEXT, `checkPayload` TEXT, `user_id` TEXT, `uploadIOTransparent` TEXT, `data_1` TEXT, `data_2` TEXT, `data_3` TEXT, `data_4` TEXT, `data_5` TEXT, `data_6` TEXT, `data_7` TEXT, `data_8` TEXT, `data_9` TEXT, `data_10` TEXT)");
        // third_app has eight app columns of its own, followed by the same 42 columns as media, in
        // the same order. Its rows still get their own id sequence, separate from media's.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `third_app` (`app_pkg_name` TEXT, `downloadUrl` TEXT, `status` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER NOT NULL DEFAULT 0, `update_time` INTEGER NOT NULL DEFAULT 0, `del_time` INTEGER NOT NULL DEFAULT 0, `group_id` TEXT, `unpack_status` INTEGER NOT NULL DEFAULT -1, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parent_module_name` TEXT NOT NULL, `module_name` TEXT NOT NULL, `file_path` TEXT NOT NULL, `sourceFilePath` TEXT, `recoveryState` INTEGER NOT NULL, `item_count` INTEGER NOT NULL, `uri` TEXT, `file_md5` TEXT, `file_id` TEXT DEFAULT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `file_type` INTEGER NOT NULL, `isThumb` INTEGER NOT NULL DEFAULT false, `globalId` TEXT DEFAULT NULL, `item_id` TEXT, `localMediaId` INTEGER NOT NULL, `meta_data` TEXT, `attachments` TEXT, `mediaType` TEXT, `fileStatus` INTEGER NOT NULL DEFAULT 0, `syncStatus` INTEGER NOT NULL DEFAULT -1, `extraInfo` TEXT, `failTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `packet_id` TEXT, `modifyTime` INTEGER NOT NULL, `spaceId` TEXT, `errorCode` INTEGER NOT NULL DEFAULT 0, `backupRestoreCode` TEXT, `checkPayload` TEXT, `user_id` TEXT, `uploadIOTransparent` TEXT, `data_1` TEXT, `data_2` TEXT, `data_3` TEXT, `data_4` TEXT, `data_5` TEXT, `data_6` TEXT, `data_7` TEXT, `data_8` TEXT, `data_9` TEXT, `data_10` TEXT)");
        // system_app has four columns of its own (result, sort, pluginId, cachePath), followed by
        // the same 42 shared columns as media and third_app.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `system_app` (`result` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `pluginId` TEXT, `cachePath` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parent_module_name` TEXT NOT NULL, `module_name` TEXT NOT NULL, `file_path` TEXT NOT NULL, `sourceFilePath` TEXT, `recoveryState` INTEGER NOT NULL, `item_count` INTEGER NOT NULL, `uri` TEXT, `file_md5` TEXT, `file_id` TEXT DEFAULT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `file_type` INTEGER NOT NULL, `isThumb` INTEGER NOT NULL DEFAULT false, `globalId` TEXT DEFAULT NULL, `item_id` TEXT, `localMediaId` INTEGER NOT NULL, `meta_data` TEXT, `attachments` TEXT, `mediaType` TEXT, `fileStatus` INTEGER NOT NULL DEFAULT 0, `syncStatus` INTEGER NOT NULL DEFAULT -1, `extraInfo` TEXT, `failTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `packet_id` TEXT, `modifyTime` INTEGER NOT NULL, `spaceId` TEXT, `errorCode` INTEGER NOT NULL DEFAULT 0, `backupRestoreCode` TEXT, `checkPayload` TEXT, `user_id` TEXT, `uploadIOTransparent` TEXT, `data_1` TEXT, `data_2` TEXT, `data_3` TEXT, `data_4` TEXT, `data_5` TEXT, `data_6` TEXT, `data_7` TEXT, `data_8` TEXT, `data_9` TEXT, `data_10` TEXT)");
        // sync_status is keyed by the text uniqueKey, so the caller supplies the key. A second row
        // with an existing uniqueKey breaks the primary key unless the DAO resolves the conflict.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sync_status` (`uniqueKey` TEXT NOT NULL, `type` TEXT NOT NULL, `packageId` TEXT NOT NULL, `packageName` TEXT, `deviceSn` TEXT, `isManual` INTEGER NOT NULL, `force` INTEGER NOT NULL, `isFromOldVersionBackup` INTEGER NOT NULL, `status` INTEGER NOT NULL, `systemRecoverStatus` INTEGER NOT NULL, `versionInfo` TEXT, `createTime` INTEGER NOT NULL DEFAULT 0, `interruptReason` INTEGER NOT NULL DEFAULT 0, `errorCode` TEXT, `syncModules` TEXT, `attachments` TEXT, PRIMARY KEY(`uniqueKey`))");
        // module_sync_info is keyed by module, so the table holds at most one row per module name.
        // type and packageId may be null here, unlike in sync_status.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `module_sync_info` (`type` TEXT, `packageId` TEXT, `transformType` INTEGER NOT NULL, `module` TEXT NOT NULL, `itemCount` INTEGER NOT NULL, `failItemCount` INTEGER NOT NULL, `successItemCount` INTEGER NOT NULL, `metaDataCount` INTEGER NOT NULL, `metaDataFailedCount` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `completeSize` INTEGER NOT NULL, `syncingSize` INTEGER NOT NULL, `progress` REAL NOT NULL, `errorCode` INTEGER NOT NULL DEFAULT 0, `moduleErrorCode` TEXT, `moduleConfig` TEXT, `attachments` TEXT, `serverExtra` TEXT, `serverAttachments` TEXT, `statisticInfo` TEXT, PRIMARY KEY(`module`))");
        // media_status holds one row per pkgId, with a backup flag, a time and free-form extra
        // text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media_status` (`pkgId` TEXT NOT NULL, `backup` INTEGER NOT NULL, `time` INTEGER NOT NULL, `extra` TEXT, PRIMARY KEY(`pkgId`))");
        // local_media is keyed by mediaId. Because it is an INTEGER PRIMARY KEY without
        // AUTOINCREMENT, it aliases SQLite's rowid and keeps the value the caller inserts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_media` (`mediaId` INTEGER NOT NULL, `filePath` TEXT, `modifyTime` INTEGER NOT NULL, `fileMD5` TEXT, `fileSize` INTEGER NOT NULL, `subModule` TEXT, PRIMARY KEY(`mediaId`))");
        // Holds the identity hash that RoomOpenHelper reads back on later opens to confirm the
        // file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps this table to one row, even when createAllTables
        // runs again after a destructive migration. The hash written here must equal the first
        // hash passed to RoomOpenHelper below, or later opens fail the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd21ab8a6fde33eeb04a604c60d9bbf51')");
      }

      // Used when the file's version has no migration path and the builder allowed destructive
      // fallback. Every entity table is dropped, and createAllTables then rebuilds them empty.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The drops cover the same seven tables as createAllTables. room_master_table is kept, and
        // its hash is simply replaced on recreate.
        _db.execSQL("DROP TABLE IF EXISTS `media`");
        _db.execSQL("DROP TABLE IF EXISTS `third_app`");
        _db.execSQL("DROP TABLE IF EXISTS `system_app`");
        _db.execSQL("DROP TABLE IF EXISTS `sync_status`");
        _db.execSQL("DROP TABLE IF EXISTS `module_sync_info`");
        _db.execSQL("DROP TABLE IF EXISTS `media_status`");
        _db.execSQL("DROP TABLE IF EXISTS `local_media`");
        // mCallbacks is null when the builder registered no callbacks, so the null check guards
        // the loop.
        if (mCallbacks != null) {
          // Each registered callback is told, in registration order, that all data was discarded.
          // This happens after the drops and before the tables are recreated.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once after createAllTables on a fresh file, so builder callbacks can seed data into
      // the new, empty tables.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Same null guard as in dropAllTables: no builder callbacks means there is nothing to
        // notify.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every successful open, after any create, migration or validation step.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open handle in RoomDatabase, where later calls find the live connection.
        mDatabase = _db;
        // Sets up the invalidation tracker's bookkeeping on this connection before any user
        // callback runs, so the callbacks see a database whose tracking is already in place.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          // Each builder callback receives the opened database, in registration order.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any triggers Room uses to keep FTS content tables in sync, so a migration can
        // alter tables without them firing. This schema declares no FTS entity, so there are
        // normally none to remove.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to restore after migration, because no FTS triggers are part of this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks each table in the file against the layout the entities expect, in the same order
      // createAllTables uses. It returns at the first table that differs, and RoomOpenHelper turns
      // an invalid result into an IllegalStateException carrying the message.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 42 equals the number of media columns: 32 named columns plus data_1 through
        // data_10.
        final HashMap<String, TableInfo.Column> _columnsMedia = new HashMap<String, TableInfo.Column>(42);
        // Column arguments are name, SQL type, not-null flag, primary-key position (1 for the
        // first key column, 0 for none), the default-value SQL text and the origin marker.
        _columnsMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("parent_module_name", new TableInfo.Column("parent_module_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("module_name", new TableInfo.Column("module_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("sourceFilePath", new TableInfo.Column("sourceFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("recoveryState", new TableInfo.Column("recoveryState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("item_count", new TableInfo.Column("item_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("file_md5", new TableInfo.Column("file_md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is the SQL text "NULL", matching the DEFAULT NULL clause. A Java null means
        // the column has no DEFAULT clause at all, which would not match.
        _columnsMedia.put("file_id", new TableInfo.Column("file_id", "TEXT", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("file_type", new TableInfo.Column("file_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default text is "false", exactly as written in the CREATE statement,
        // because the default is compared as text.
        _columnsMedia.put("isThumb", new TableInfo.Column("isThumb", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("globalId", new TableInfo.Column("globalId", "TEXT", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("item_id", new TableInfo.Column("item_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("localMediaId", new TableInfo.Column("localMediaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("meta_data", new TableInfo.Column("meta_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("attachments", new TableInfo.Column("attachments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("mediaType", new TableInfo.Column("mediaType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("fileStatus", new TableInfo.Column("fileStatus", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // The expected default is "-1", matching the CREATE statement, so rows inserted without
        // syncStatus read back as -1.
        _columnsMedia.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("extraInfo", new TableInfo.Column("extraInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("failTime", new TableInfo.Column("failTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("failCount", new TableInfo.Column("failCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("packet_id", new TableInfo.Column("packet_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("modifyTime", new TableInfo.Column("modifyTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("spaceId", new TableInfo.Column("spaceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("backupRestoreCode", new TableInfo.Column("backupRestoreCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("checkPayload", new TableInfo.Column("checkPayload", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("uploadIOTransparent", new TableInfo.Column("uploadIOTransparent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("data_1", new TableInfo.Column("data_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("data_2", new TableInfo.Column("data_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("data_3", new TableInfo.Column("data_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("data_4", new TableInfo.Column("data_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("data_5", new TableInfo.Column("data_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("data_6", new TableInfo.Column("data_6", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("data_7", new TableInfo.Column("data_7", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("data_8", new TableInfo.Column("data_8", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("data_9", new TableInfo.Column("data_9", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("data_10", new TableInfo.Column("data_10", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets: if a foreign key or index were added to this table
        // outside Room, the equality check below would fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedia = new TableInfo("media", _columnsMedia, _foreignKeysMedia, _indicesMedia);
        final TableInfo _existingMedia = TableInfo.read(_db, "media");
        // TableInfo equality compares the table name, every column's attributes, foreign keys and
        // indices. One differing column anywhere fails the whole check.
        if (! _infoMedia.equals(_existingMedia)) {
          // The message names the table and its entity class, then prints the expected and found
          // layouts so the differing column can be spotted.
          return new RoomOpenHelper.ValidationResult(false, "media(com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean).\n"
                  + " Expected:\n" + _infoMedia + "\n"
                  + " Found:\n" + _existingMedia);
        }
        // Capacity 50 is the 8 columns specific to third_app plus the 42 columns it shares with
        // media.
        final HashMap<String, TableInfo.Column> _columnsThirdApp = new HashMap<String, TableInfo.Column>(50);
        _columnsThirdApp.put("app_pkg_name", new TableInfo.Column("app_pkg_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThirdApp.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThirdApp.put("status", new TableInfo.Column("status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsThirdApp.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsThirdApp.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsThirdApp.put("del_time", new TableInfo.Column("del_time", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsThirdApp.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // unpack_status defaults to -1, the same as the CREATE statement for third_app.
        _columnsThirdApp.put("unpack_status", new TableInfo.Column("unpack_status", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        // id is still the sole primary-key column at position 1, even though it comes after the
        // app-specific columns.
        _columnsThirdApp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThirdApp.put("parent_module_name", new TableInfo.Column("parent_module_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThirdApp.put("module_name", new TableInfo.Column("module_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThirdApp.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThirdApp.put("sourceFilePath", new TableInfo.Column("sourceFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThirdApp.put("recoveryState", new TableInfo.Column("recoveryState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThirdApp.put("item_count", new TableInfo.Column("item_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThirdApp.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThirdApp.put("file_md5", new TableInfo.Column("file_md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThirdApp.put("file_id", new TableInfo.Column("file_id", "TEXT", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
        _columnsThirdApp.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsThirdApp.put("file_type", new TableInfo.Column("file_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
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
        // Reads the third_app layout from the file for comparison with the expected set above.
        final TableInfo _existingThirdApp = TableInfo.read(_db, "third_app");
        // Any third_app difference stops validation here, so later tables are not checked until
        // this one matches.
        if (! _infoThirdApp.equals(_existingThirdApp)) {
          return new RoomOpenHelper.ValidationResult(false, "third_app(com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean).\n"
                  + " Expected:\n" + _infoThirdApp + "\n"
                  + " Found:\n" + _existingThirdApp);
        }
        // Capacity 46 is the 4 columns specific to system_app plus the 42 shared columns.
        final HashMap<String, TableInfo.Column> _columnsSystemApp = new HashMap<String, TableInfo.Column>(46);
        _columnsSystemApp.put("result", new TableInfo.Column("result", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("pluginId", new TableInfo.Column("pluginId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("cachePath", new TableInfo.Column("cachePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is the primary key here too, at position 1.
        _columnsSystemApp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("parent_module_name", new TableInfo.Column("parent_module_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("module_name", new TableInfo.Column("module_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("sourceFilePath", new TableInfo.Column("sourceFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("recoveryState", new TableInfo.Column("recoveryState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("item_count", new TableInfo.Column("item_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("file_md5", new TableInfo.Column("file_md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("file_id", new TableInfo.Column("file_id", "TEXT", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("file_type", new TableInfo.Column("file_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("isThumb", new TableInfo.Column("isThumb", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("globalId", new TableInfo.Column("globalId", "TEXT", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("item_id", new TableInfo.Column("item_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("localMediaId", new TableInfo.Column("localMediaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("meta_data", new TableInfo.Column("meta_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("attachments", new TableInfo.Column("attachments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("mediaType", new TableInfo.Column("mediaType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("fileStatus", new TableInfo.Column("fileStatus", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("extraInfo", new TableInfo.Column("extraInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("failTime", new TableInfo.Column("failTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("failCount", new TableInfo.Column("failCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("packet_id", new TableInfo.Column("packet_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("modifyTime", new TableInfo.Column("modifyTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("spaceId", new TableInfo.Column("spaceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("backupRestoreCode", new TableInfo.Column("backupRestoreCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("checkPayload", new TableInfo.Column("checkPayload", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("uploadIOTransparent", new TableInfo.Column("uploadIOTransparent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("data_1", new TableInfo.Column("data_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("data_2", new TableInfo.Column("data_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("data_3", new TableInfo.Column("data_3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("data_4", new TableInfo.Column("data_4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("data_5", new TableInfo.Column("data_5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("data_6", new TableInfo.Column("data_6", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("data_7", new TableInfo.Column("data_7", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("data_8", new TableInfo.Column("data_8", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("data_9", new TableInfo.Column("data_9", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemApp.put("data_10", new TableInfo.Column("data_10", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSystemApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSystemApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSystemApp = new TableInfo("system_app", _columnsSystemApp, _foreignKeysSystemApp, _indicesSystemApp);
        // Reads the system_app layout from the file.
        final TableInfo _existingSystemApp = TableInfo.read(_db, "system_app");
        // A mismatch is reported under the system_app entity class named in the message.
        if (! _infoSystemApp.equals(_existingSystemApp)) {
          return new RoomOpenHelper.ValidationResult(false, "system_app(com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean).\n"
                  + " Expected:\n" + _infoSystemApp + "\n"
                  + " Found:\n" + _existingSystemApp);
        }
        // sync_status has 16 columns, with the text uniqueKey as its only key column.
        final HashMap<String, TableInfo.Column> _columnsSyncStatus = new HashMap<String, TableInfo.Column>(16);
        // Primary-key position 1 with no default: every row must carry its own uniqueKey.
        _columnsSyncStatus.put("uniqueKey", new TableInfo.Column("uniqueKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncStatus.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncStatus.put("packageId", new TableInfo.Column("packageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncStatus.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncStatus.put("deviceSn", new TableInfo.Column("deviceSn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncStatus.put("isManual", new TableInfo.Column("isManual", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncStatus.put("force", new TableInfo.Column("force", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncStatus.put("isFromOldVersionBackup", new TableInfo.Column("isFromOldVersionBackup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncStatus.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncStatus.put("systemRecoverStatus", new TableInfo.Column("systemRecoverStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncStatus.put("versionInfo", new TableInfo.Column("versionInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // createTime and interruptReason default to 0, matching their DEFAULT clauses.
        _columnsSyncStatus.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncStatus.put("interruptReason", new TableInfo.Column("interruptReason", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // errorCode is declared TEXT in this table, while media, third_app, system_app and
        // module_sync_info declare it INTEGER. Each declaration is checked only against its own
        // table.
        _columnsSyncStatus.put("errorCode", new TableInfo.Column("errorCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncStatus.put("syncModules", new TableInfo.Column("syncModules", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncStatus.put("attachments", new TableInfo.Column("attachments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSyncStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSyncStatus = new TableInfo("sync_status", _columnsSyncStatus, _foreignKeysSyncStatus, _indicesSyncStatus);
        // Reads the sync_status layout from the file.
        final TableInfo _existingSyncStatus = TableInfo.read(_db, "sync_status");
        if (! _infoSyncStatus.equals(_existingSyncStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "sync_status(com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean).\n"
                  + " Expected:\n" + _infoSyncStatus + "\n"
                  + " Found:\n" + _existingSyncStatus);
        }
        // module_sync_info has 20 columns and is keyed by module.
        final HashMap<String, TableInfo.Column> _columnsModuleSyncInfo = new HashMap<String, TableInfo.Column>(20);
        _columnsModuleSyncInfo.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleSyncInfo.put("packageId", new TableInfo.Column("packageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleSyncInfo.put("transformType", new TableInfo.Column("transformType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // module is the only key column, at position 1, so a module name identifies a row.
        _columnsModuleSyncInfo.put("module", new TableInfo.Column("module", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleSyncInfo.put("itemCount", new TableInfo.Column("itemCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleSyncInfo.put("failItemCount", new TableInfo.Column("failItemCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleSyncInfo.put("successItemCount", new TableInfo.Column("successItemCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleSyncInfo.put("metaDataCount", new TableInfo.Column("metaDataCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleSyncInfo.put("metaDataFailedCount", new TableInfo.Column("metaDataFailedCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleSyncInfo.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleSyncInfo.put("completeSize", new TableInfo.Column("completeSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleSyncInfo.put("syncingSize", new TableInfo.Column("syncingSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // progress is the only REAL column in the schema. Its type must read back as REAL or
        // validation fails.
        _columnsModuleSyncInfo.put("progress", new TableInfo.Column("progress", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleSyncInfo.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleSyncInfo.put("moduleErrorCode", new TableInfo.Column("moduleErrorCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleSyncInfo.put("moduleConfig", new TableInfo.Column("moduleConfig", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleSyncInfo.put("attachments", new TableInfo.Column("attachments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleSyncInfo.put("serverExtra", new TableInfo.Column("serverExtra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleSyncInfo.put("serverAttachments", new TableInfo.Column("serverAttachments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleSyncInfo.put("statisticInfo", new TableInfo.Column("statisticInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysModuleSyncInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModuleSyncInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoModuleSyncInfo = new TableInfo("module_sync_info", _columnsModuleSyncInfo, _foreignKeysModuleSyncInfo, _indicesModuleSyncInfo);
        // Reads the module_sync_info layout from the file.
        final TableInfo _existingModuleSyncInfo = TableInfo.read(_db, "module_sync_info");
        if (! _infoModuleSyncInfo.equals(_existingModuleSyncInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "module_sync_info(com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo).\n"
                  + " Expected:\n" + _infoModuleSyncInfo + "\n"
                  + " Found:\n" + _existingModuleSyncInfo);
        }
        // media_status has 4 columns keyed by pkgId.
        final HashMap<String, TableInfo.Column> _columnsMediaStatus = new HashMap<String, TableInfo.Column>(4);
        _columnsMediaStatus.put("pkgId", new TableInfo.Column("pkgId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaStatus.put("backup", new TableInfo.Column("backup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaStatus.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaStatus.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaStatus = new TableInfo("media_status", _columnsMediaStatus, _foreignKeysMediaStatus, _indicesMediaStatus);
        // Reads the media_status layout from the file.
        final TableInfo _existingMediaStatus = TableInfo.read(_db, "media_status");
        if (! _infoMediaStatus.equals(_existingMediaStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "media_status(com.cloud.base.commonsdk.backup.data.db.bean.MediaStatusBean).\n"
                  + " Expected:\n" + _infoMediaStatus + "\n"
                  + " Found:\n" + _existingMediaStatus);
        }
        // local_media has 6 columns keyed by mediaId.
        final HashMap<String, TableInfo.Column> _columnsLocalMedia = new HashMap<String, TableInfo.Column>(6);
        // mediaId is INTEGER at key position 1, matching the rowid-alias declaration in
        // createAllTables.
        _columnsLocalMedia.put("mediaId", new TableInfo.Column("mediaId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalMedia.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalMedia.put("modifyTime", new TableInfo.Column("modifyTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalMedia.put("fileMD5", new TableInfo.Column("fileMD5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalMedia.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalMedia.put("subModule", new TableInfo.Column("subModule", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalMedia = new TableInfo("local_media", _columnsLocalMedia, _foreignKeysLocalMedia, _indicesLocalMedia);
        // Reads the local_media layout from the file, the last table checked.
        final TableInfo _existingLocalMedia = TableInfo.read(_db, "local_media");
        if (! _infoLocalMedia.equals(_existingLocalMedia)) {
          return new RoomOpenHelper.ValidationResult(false, "local_media(com.cloud.base.commonsdk.backup.data.db.bean.LocalMediaBean).\n"
                  + " Expected:\n" + _infoLocalMedia + "\n"
                  + " Found:\n" + _existingLocalMedia);
        }
        // Reached only when all seven tables matched; the null message signals nothing to report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d21ab8a6fde33eeb04a604c60d9bbf51", "57d70e8b037eaa4c269925451b30bb66");
    // The helper configuration takes the context and file name from the Room configuration. A null
    // name gives an in-memory database rather than a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder creates the helper. The file is not opened until a readable or
    // writable database is first requested, and at that point the callback above runs.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // No automatic migrations are declared, so this always returns an empty list and ignores the
  // specs it is given.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Arrays.asList() with no arguments yields an empty, fixed-size list.
    return Arrays.asList();
  }

  // No auto-migration spec classes are required, so the builder does not need to supply any.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // A new empty set is built on each call, so callers never share or change one instance.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO interface to the type converter classes its implementation uses. Room checks
  // that the builder supplied every listed converter before use.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // The map starts empty and gains exactly one entry per DAO below, seven in all.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each list comes from the DAO implementation's static getRequiredConverters(); an empty list
    // means that DAO needs no converter.
    _typeConvertersMap.put(MediaFileDao.class, MediaFileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MediaStatusDao.class, MediaStatusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ThirdAppDao.class, ThirdAppDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SystemAppDao.class, SystemAppDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SyncStatusDao.class, SyncStatusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ModuleRecordDao.class, ModuleRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LocalMediaDao.class, LocalMediaDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns the single LocalMediaDao for this database, building it on first use with
  // double-checked locking.
  @Override
  public LocalMediaDao localMediaDao() {
    // Fast path: once the field is set, callers skip the lock entirely, which is safe because the
    // field is volatile.
    if (_localMediaDao != null) {
      return _localMediaDao;
    } else {
      // Locks on this database object, the same monitor every DAO getter here uses, so concurrent
      // first calls wait for one another.
      synchronized(this) {
        // Checked again under the lock, because another thread may have built the DAO while this
        // one waited. Without this check, two instances could be created.
        if(_localMediaDao == null) {
          // The DAO receives this database, through which it runs its queries and transactions.
          _localMediaDao = new LocalMediaDao_Impl(this);
        }
        // Returned inside the lock, so the value read is the one this thread or the earlier winner
        // stored.
        return _localMediaDao;
      }
    }
  }

  // Returns the single MediaFileDao, built on first use with the same double-checked lock on this
  // database.
  @Override
  public MediaFileDao mediaFileDao() {
    // Lock-free read once the cached DAO exists.
    if (_mediaFileDao != null) {
      return _mediaFileDao;
    } else {
      synchronized(this) {
        // Second check under the lock, so two racing first calls still produce one instance.
        if(_mediaFileDao == null) {
          _mediaFileDao = new MediaFileDao_Impl(this);
        }
        return _mediaFileDao;
      }
    }
  }

  // Returns the single MediaStatusDao, cached in _mediaStatusDao and built under the shared lock
  // on first call.
  @Override
  public MediaStatusDao mediaFileStatusDao() {
    if (_mediaStatusDao != null) {
      return _mediaStatusDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock before building, as in the other getters.
        if(_mediaStatusDao == null) {
          _mediaStatusDao = new MediaStatusDao_Impl(this);
        }
        return _mediaStatusDao;
      }
    }
  }

  // Returns the single ModuleRecordDao, built lazily under the lock on this database.
  @Override
  public ModuleRecordDao moduleRecordDao() {
    if (_moduleRecordDao != null) {
      return _moduleRecordDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock so only one ModuleRecordDao_Impl is ever stored.
        if(_moduleRecordDao == null) {
          _moduleRecordDao = new ModuleRecordDao_Impl(this);
        }
        return _moduleRecordDao;
      }
    }
  }

  // Returns the single SyncStatusDao, built lazily under the lock on this database.
  @Override
  public SyncStatusDao syncStatusDao() {
    if (_syncStatusDao != null) {
      return _syncStatusDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock so only one SyncStatusDao_Impl is ever stored.
        if(_syncStatusDao == null) {
          _syncStatusDao = new SyncStatusDao_Impl(this);
        }
        return _syncStatusDao;
      }
    }
  }

  // Returns the single SystemAppDao, built lazily under the lock on this database.
  @Override
  public SystemAppDao systemAppDao() {
    if (_systemAppDao != null) {
      return _systemAppDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock so only one SystemAppDao_Impl is ever stored.
        if(_systemAppDao == null) {
          _systemAppDao = new SystemAppDao_Impl(this);
        }
        return _systemAppDao;
      }
    }
  }

  // Returns the single ThirdAppDao, built lazily under the lock on this database.
  @Override
  public ThirdAppDao thirdAppDao() {
    if (_thirdAppDao != null) {
      return _thirdAppDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock so only one ThirdAppDao_Impl is ever stored.
        if(_thirdAppDao == null) {
          _thirdAppDao = new ThirdAppDao_Impl(this);
        }
        return _thirdAppDao;
      }
    }
  }
}
