/*
 * Single Room database shared_album.db at version 3, with shared_album and shared_atlas tables.
 * Its DAO getters construct a new SharedAlbumDao or SharedAtlasDao over this database on every
 * call. getInstance builds it lazily from AppContextHolder's context and registers migrations 1→2
 * and 2→3 with no destructive fallback. Both migrations use the create-copy-drop-rename pattern,
 * because SQLite's ALTER TABLE cannot change column constraints: they create a temp table with the
 * target schema, copy every row, drop the old table and rename the temp table.
 */
package com.heytap.cloud.storage.db.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.support.AppContextHolder
import com.heytap.cloud.storage.db.dao.SharedAlbumDao
import com.heytap.cloud.storage.db.dao.SharedAtlasDao
import com.heytap.cloud.storage.db.entity.SharedAlbumEntity
import com.heytap.cloud.storage.db.entity.SharedAtlasEntity

/**
 * Version 3 must equal the end version of the last registered migration; raising it needs a new
 * Migration added in getInstance.
 */
@Database(
    entities = [
        SharedAlbumEntity::class,
        SharedAtlasEntity::class
    ],
    version = 3
)
abstract class SharedAlbumDataBase : RoomDatabase() {
    /**
     * Each call returns a new SharedAlbumDao instance, so callers cannot rely on identity across
     * calls.
     */
    fun sharedAlbumDao(): SharedAlbumDao = SharedAlbumDao(this)

    fun sharedAtlasDao(): SharedAtlasDao = SharedAtlasDao(this)

    companion object {
        // Volatile, so a thread reading outside the lock sees an instance fully published by
        // another thread.
        @Volatile
        private var instance: SharedAlbumDataBase? = null

        @JvmStatic
        fun getInstance(): SharedAlbumDataBase =
            instance ?: synchronized(this) {
                // Room chains the migrations, so a version-1 file runs MIGRATION_1_2 and then
                // MIGRATION_2_3. A file at a version with no path makes Room throw, since no
                // destructive fallback is set.
                instance ?: Room.databaseBuilder(AppContextHolder.getContext(), SharedAlbumDataBase::class.java, "shared_album.db")
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                    .build().also { instance = it }
            }


        // Rebuilds both tables to the version-2 layout while keeping their rows: shared_album
        // keyed by itemId, with atlasId still nullable, and shared_atlas keyed by atlasId.
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            // Each INSERT ... SELECT names every column, so the old tables must already have them
            // all. An old row with NULL in a column marked NOT NULL here, or two rows sharing a
            // key, makes the insert throw and the migration fail.
            override fun migrate(database: SupportSQLiteDatabase) {
                // 1、创建shared_album新表
                database.execSQL("CREATE TABLE IF NOT EXISTS `temp_shared_album` (`itemId` TEXT NOT NULL, `source` INTEGER NOT NULL, `atlasId` TEXT, `spaceId` TEXT, `globalId` TEXT, `sharedGlobalId` TEXT, `md5` TEXT, `fileId` TEXT, `type` INTEGER NOT NULL, `size` INTEGER NOT NULL, `check` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `uploadTime` INTEGER NOT NULL, `dbTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `toBeDel` INTEGER NOT NULL, `filePath` TEXT, `thumbCachePath` TEXT, `originalPath` TEXT, `priority` INTEGER NOT NULL, `fileUri` TEXT, `extraInfo` TEXT, `isOriginaFile` INTEGER NOT NULL, `userId` TEXT, `dateTaken` INTEGER, `routeSn` TEXT, `duration` INTEGER NOT NULL, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, PRIMARY KEY(`itemId`))")
                // 2、将数据表shared_album的老数据拷贝到临时表temp_shared_album
                database.execSQL("INSERT INTO 'temp_shared_album' (`itemId`,`source`,`atlasId`,`spaceId`,`globalId`,`sharedGlobalId`,`md5`,`fileId`,`type`,`size`,`check`,`createTime`,`uploadTime`,`dbTime`,`failCount`,`toBeDel`,`filePath`,`thumbCachePath`,`originalPath`,`priority`,`fileUri`,`extraInfo`,`isOriginaFile`,`userId`,`dateTaken`,`routeSn`,`duration`,`height`,`width`) SELECT `itemId`,`source`,`atlasId`,`spaceId`,`globalId`,`sharedGlobalId`,`md5`,`fileId`,`type`,`size`,`check`,`createTime`,`uploadTime`,`dbTime`,`failCount`,`toBeDel`,`filePath`,`thumbCachePath`,`originalPath`,`priority`,`fileUri`,`extraInfo`,`isOriginaFile`,`userId`,`dateTaken`,`routeSn`,`duration`,`height`,`width` FROM shared_album")
                // 3、删除原来的老数据表shared_album
                database.execSQL("DROP TABLE shared_album")
                // 4、修改临时表名字temp_shared_album为新表名字shared_album
                database.execSQL("ALTER TABLE temp_shared_album RENAME TO shared_album")

                // 1、创建shared_atlas新表
                database.execSQL("CREATE TABLE IF NOT EXISTS `temp_shared_atlas` (`atlasId` TEXT NOT NULL, `source` INTEGER NOT NULL, `atlasName` TEXT, `isDel` INTEGER NOT NULL, `isOwner` INTEGER NOT NULL, `counts` TEXT, `owner` TEXT, `type` INTEGER NOT NULL, `saveTime` INTEGER NOT NULL, `master` INTEGER NOT NULL, `coverFile` TEXT, `coverCachePath` TEXT, `changeName` INTEGER NOT NULL, `changeCover` INTEGER NOT NULL, `inviteOther` INTEGER NOT NULL, `uploadFile` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`atlasId`))")
                // 2、将数据表shared_atlas的老数据拷贝到临时表temp_shared_atlas
                database.execSQL("INSERT INTO 'temp_shared_atlas' (`atlasId`,`source`,`atlasName`,`isDel`,`isOwner`,`counts`,`owner`,`type`,`saveTime`,`master`,`coverFile`,`coverCachePath`,`changeName`,`changeCover`,`inviteOther`,`uploadFile`,`count`) SELECT `atlasId`,`source`,`atlasName`,`isDel`,`isOwner`,`counts`,`owner`,`type`,`saveTime`,`master`,`coverFile`,`coverCachePath`,`changeName`,`changeCover`,`inviteOther`,`uploadFile`,`count` FROM shared_atlas")
                // 3、删除原来的老数据表shared_atlas
                database.execSQL("DROP TABLE shared_atlas")
                // 4、修改临时表名字temp_shared_atlas为新表名字shared_atlas
                database.execSQL("ALTER TABLE temp_shared_atlas RENAME TO shared_atlas")
            }
        }

        // Rebuilds only shared_album, whose one change from the 1→2 layout is atlasId becoming
        // TEXT NOT NULL; shared_atlas stays as version 2 left it.
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            // Example: a row with itemId "a" and a NULL atlasId makes the copy throw and stops the
            // migration, while the same row with atlasId "x" is copied unchanged.
            override fun migrate(database: SupportSQLiteDatabase) {
                // 1、创建shared_album新表
                database.execSQL("CREATE TABLE IF NOT EXISTS `temp_shared_album` (`itemId` TEXT NOT NULL, `source` INTEGER NOT NULL, `atlasId` TEXT NOT NULL, `spaceId` TEXT, `globalId` TEXT, `sharedGlobalId` TEXT, `md5` TEXT, `fileId` TEXT, `type` INTEGER NOT NULL, `size` INTEGER NOT NULL, `check` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `uploadTime` INTEGER NOT NULL, `dbTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `toBeDel` INTEGER NOT NULL, `filePath` TEXT, `thumbCachePath` TEXT, `originalPath` TEXT, `priority` INTEGER NOT NULL, `fileUri` TEXT, `extraInfo` TEXT, `isOriginaFile` INTEGER NOT NULL, `userId` TEXT, `dateTaken` INTEGER, `routeSn` TEXT, `duration` INTEGER NOT NULL, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, PRIMARY KEY(`itemId`))")
                // 2、将数据表shared_album的老数据拷贝到临时表temp_shared_album
                database.execSQL("INSERT INTO 'temp_shared_album' (`itemId`,`source`,`atlasId`,`spaceId`,`globalId`,`sharedGlobalId`,`md5`,`fileId`,`type`,`size`,`check`,`createTime`,`uploadTime`,`dbTime`,`failCount`,`toBeDel`,`filePath`,`thumbCachePath`,`originalPath`,`priority`,`fileUri`,`extraInfo`,`isOriginaFile`,`userId`,`dateTaken`,`routeSn`,`duration`,`height`,`width`) SELECT `itemId`,`source`,`atlasId`,`spaceId`,`globalId`,`sharedGlobalId`,`md5`,`fileId`,`type`,`size`,`check`,`createTime`,`uploadTime`,`dbTime`,`failCount`,`toBeDel`,`filePath`,`thumbCachePath`,`originalPath`,`priority`,`fileUri`,`extraInfo`,`isOriginaFile`,`userId`,`dateTaken`,`routeSn`,`duration`,`height`,`width` FROM shared_album")
                // 3、删除原来的老数据表shared_album
                database.execSQL("DROP TABLE shared_album")
                // 4、修改临时表名字temp_shared_album为新表名字shared_album
                database.execSQL("ALTER TABLE temp_shared_album RENAME TO shared_album")
            }
        }
    }
}
