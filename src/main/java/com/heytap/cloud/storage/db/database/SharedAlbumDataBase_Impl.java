/*
 * Sets up storage for two tables: shared_album, keyed by itemId, and shared_atlas, keyed by
 * atlasId. createOpenHelper hands RoomOpenHelper a delegate for schema version 3, which builds
 * both tables on first open and drops both on destructive migration. On every open it checks
 * shared_album and then shared_atlas against the expected column layouts. Only after that check
 * does it store the connection, start change tracking for both tables and run the registered
 * callbacks. clearAllTables deletes from both tables in one transaction, so they are emptied
 * together or not at all.
 */
package com.heytap.cloud.storage.db.database;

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

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.slice.dao.CacheDaoImpl;
import app.slice.dao.PlaceholderDao;
import app.slice.dao.StateDaoImpl;
import app.slice.dao.StubDao;

public final class SharedAlbumDataBase_Impl extends SharedAlbumDataBase {

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Version 3 is the schema version RoomOpenHelper compares with the file's stored version
        // to decide between creating, migrating or opening. The first hash after the delegate must
        // equal the literal written into room_master_table below.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(3) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Each NOT NULL here must pair with notNull true in onValidateSchema. For example,
                // `dateTaken` INTEGER without NOT NULL pairs with Column("dateTaken", "INTEGER",
                // false, ...), while `duration` pairs with true.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `shared_album` (`itemId` TEXT NOT NULL, `source` INTEGER NOT NULL, `atlasId` TEXT NOT NULL, `spaceId` TEXT, `globalId` TEXT, `sharedGlobalId` TEXT, `md5` TEXT, `fileId` TEXT, `type` INTEGER NOT NULL, `size` INTEGER NOT NULL, `check` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `uploadTime` INTEGER NOT NULL, `dbTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `toBeDel` INTEGER NOT NULL, `filePath` TEXT, `thumbCachePath` TEXT, `originalPath` TEXT, `priority` INTEGER NOT NULL, `fileUri` TEXT, `extraInfo` TEXT, `isOriginaFile` INTEGER NOT NULL, `userId` TEXT, `dateTaken` INTEGER, `routeSn` TEXT, `duration` INTEGER NOT NULL, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, PRIMARY KEY(`itemId`))");
                // shared_atlas declares no foreign key to shared_album's atlasId column, so
                // deleting an atlas row leaves its album rows in place.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `shared_atlas` (`atlasId` TEXT NOT NULL, `source` INTEGER NOT NULL, `atlasName` TEXT, `isDel` INTEGER NOT NULL, `isOwner` INTEGER NOT NULL, `counts` TEXT, `owner` TEXT, `type` INTEGER NOT NULL, `saveTime` INTEGER NOT NULL, `master` INTEGER NOT NULL, `coverFile` TEXT, `coverCachePath` TEXT, `changeName` INTEGER NOT NULL, `changeCover` INTEGER NOT NULL, `inviteOther` INTEGER NOT NULL, `uploadFile` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`atlasId`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE lets a repeated create overwrite the identity row rather than
                // fail on its fixed id.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '610937ce1bbb12f93f6298181c7b860a')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Both tables are dropped before any callback is told of the destructive
                // migration. RoomOpenHelper then recreates them through createAllTables.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `shared_album`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `shared_atlas`");
                if (SharedAlbumDataBase_Impl.this.mCallbacks != null) {
                    int size = SharedAlbumDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) SharedAlbumDataBase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs only when the file is first created, after createAllTables, so callbacks
                // can seed rows into existing tables.
                if (SharedAlbumDataBase_Impl.this.mCallbacks != null) {
                    int size = SharedAlbumDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) SharedAlbumDataBase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The connection must be stored before internalInitInvalidationTracker prepares
                // change tracking on it. The onOpen callbacks come last, so they see a fully
                // prepared database.
                SharedAlbumDataBase_Impl.this.mDatabase = supportSQLiteDatabase;
                SharedAlbumDataBase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (SharedAlbumDataBase_Impl.this.mCallbacks != null) {
                    int size = SharedAlbumDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) SharedAlbumDataBase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes any full-text-search content-sync triggers before RoomOpenHelper applies
                // migrations.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The initial capacity equals the 29 columns of shared_album. itemId alone carries
                // primary-key position 1, matching PRIMARY KEY(`itemId`).
                HashMap hashMap = new HashMap(29);
                hashMap.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 1, null, 1));
                hashMap.put("source", new TableInfo.Column("source", "INTEGER", true, 0, null, 1));
                hashMap.put("atlasId", new TableInfo.Column("atlasId", "TEXT", true, 0, null, 1));
                hashMap.put("spaceId", new TableInfo.Column("spaceId", "TEXT", false, 0, null, 1));
                hashMap.put("globalId", new TableInfo.Column("globalId", "TEXT", false, 0, null, 1));
                hashMap.put("sharedGlobalId", new TableInfo.Column("sharedGlobalId", "TEXT", false, 0, null, 1));
                hashMap.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
                hashMap.put("fileId", new TableInfo.Column("fileId", "TEXT", false, 0, null, 1));
                hashMap.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                hashMap.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                hashMap.put("check", new TableInfo.Column("check", "INTEGER", true, 0, null, 1));
                hashMap.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                hashMap.put("uploadTime", new TableInfo.Column("uploadTime", "INTEGER", true, 0, null, 1));
                hashMap.put("dbTime", new TableInfo.Column("dbTime", "INTEGER", true, 0, null, 1));
                hashMap.put("failCount", new TableInfo.Column("failCount", "INTEGER", true, 0, null, 1));
                hashMap.put("toBeDel", new TableInfo.Column("toBeDel", "INTEGER", true, 0, null, 1));
                hashMap.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
                hashMap.put("thumbCachePath", new TableInfo.Column("thumbCachePath", "TEXT", false, 0, null, 1));
                hashMap.put("originalPath", new TableInfo.Column("originalPath", "TEXT", false, 0, null, 1));
                hashMap.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                hashMap.put("fileUri", new TableInfo.Column("fileUri", "TEXT", false, 0, null, 1));
                hashMap.put("extraInfo", new TableInfo.Column("extraInfo", "TEXT", false, 0, null, 1));
                // The key string must match the column name in the DDL exactly, including the
                // spelling isOriginaFile, because the comparison is by name.
                hashMap.put("isOriginaFile", new TableInfo.Column("isOriginaFile", "INTEGER", true, 0, null, 1));
                hashMap.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                hashMap.put("dateTaken", new TableInfo.Column("dateTaken", "INTEGER", false, 0, null, 1));
                hashMap.put("routeSn", new TableInfo.Column("routeSn", "TEXT", false, 0, null, 1));
                hashMap.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                hashMap.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
                hashMap.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
                // Empty sets mean no foreign keys and no indices are expected on shared_album, so
                // adding an index to the file would fail validation.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo = new TableInfo("shared_album", hashMap, hashSet, hashSet2);
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "shared_album");
                // The check stops at the first mismatched table. A bad shared_album is reported
                // without shared_atlas being read, so a second fault shows only after the first is
                // resolved.
                if (!tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(false, "shared_album(com.heytap.cloud.storage.db.entity.SharedAlbumEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                // The initial capacity equals the 17 columns of shared_atlas, with atlasId as the
                // sole primary key.
                HashMap hashMap2 = new HashMap(17);
                hashMap2.put("atlasId", new TableInfo.Column("atlasId", "TEXT", true, 1, null, 1));
                hashMap2.put("source", new TableInfo.Column("source", "INTEGER", true, 0, null, 1));
                hashMap2.put("atlasName", new TableInfo.Column("atlasName", "TEXT", false, 0, null, 1));
                hashMap2.put("isDel", new TableInfo.Column("isDel", "INTEGER", true, 0, null, 1));
                hashMap2.put("isOwner", new TableInfo.Column("isOwner", "INTEGER", true, 0, null, 1));
                // Both counts (TEXT, nullable) and count (INTEGER, NOT NULL) exist as separate
                // columns, and each must stay in the layout for validation to pass.
                hashMap2.put("counts", new TableInfo.Column("counts", "TEXT", false, 0, null, 1));
                hashMap2.put("owner", new TableInfo.Column("owner", "TEXT", false, 0, null, 1));
                hashMap2.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                hashMap2.put("saveTime", new TableInfo.Column("saveTime", "INTEGER", true, 0, null, 1));
                hashMap2.put("master", new TableInfo.Column("master", "INTEGER", true, 0, null, 1));
                hashMap2.put("coverFile", new TableInfo.Column("coverFile", "TEXT", false, 0, null, 1));
                hashMap2.put("coverCachePath", new TableInfo.Column("coverCachePath", "TEXT", false, 0, null, 1));
                hashMap2.put("changeName", new TableInfo.Column("changeName", "INTEGER", true, 0, null, 1));
                hashMap2.put("changeCover", new TableInfo.Column("changeCover", "INTEGER", true, 0, null, 1));
                hashMap2.put("inviteOther", new TableInfo.Column("inviteOther", "INTEGER", true, 0, null, 1));
                hashMap2.put("uploadFile", new TableInfo.Column("uploadFile", "INTEGER", true, 0, null, 1));
                hashMap2.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
                // As for shared_album, no foreign keys or indices are expected on shared_atlas.
                HashSet hashSet3 = new HashSet(0);
                HashSet hashSet4 = new HashSet(0);
                TableInfo tableInfo2 = new TableInfo("shared_atlas", hashMap2, hashSet3, hashSet4);
                TableInfo read2 = TableInfo.read(supportSQLiteDatabase, "shared_atlas");
                // Reaching here means shared_album already matched, so a true result covers both
                // tables.
                if (tableInfo2.equals(read2)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // The message names the table and both layouts so the differing column can be read
                // from the error raised when the open is refused.
                return new RoomOpenHelper.ValidationResult(false, "shared_atlas(com.heytap.cloud.storage.db.entity.SharedAtlasEntity).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
            }
        }, "610937ce1bbb12f93f6298181c7b860a", "ec8bc48bb32c1caadcc65262e2dfe9b8");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name).callback(roomOpenHelper);
        // A null configuration name makes the factory open an in-memory database; roomOpenHelper
        // is registered as the callback for create, upgrade and open.
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views are mapped. Writes to either listed table notify observers
        // whose queries read that table.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "shared_album", "shared_atlas");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed in the configuration.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // The two DELETEs share one transaction. If either throws, setTransactionSuccessful is
            // skipped and endTransaction rolls both back, so neither table is left half-cleared.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `shared_album`");
            writableDatabase.execSQL("DELETE FROM `shared_atlas`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full checkpoint copies write-ahead-log pages into the main file before
            // compaction is attempted.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. When clearAllTables is called within an
            // outer transaction, endTransaction leaves that one open and VACUUM is skipped.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Each DAO type is paired with the converter classes reported by the named helper class,
        // one entry per DAO.
        hashMap.put(PlaceholderDao.class, StateDaoImpl.getRequiredConverters());
        hashMap.put(StubDao.class, CacheDaoImpl.getRequiredConverters());
        return hashMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs or auto migrations exist, so version changes depend on
        // migrations given to the builder or on destructive fallback.
        return new HashSet();
    }

    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return Arrays.asList(new Migration[0]);
    }
}
