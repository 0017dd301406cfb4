/*
 * Upgrades a Room database by rebuilding the module sync table with renamed counter columns and
 * replacing six old upload and download tables with four new ones. migrate runs the steps in a
 * fixed order. The module table is rebuilt first, then the new tables are created, then rows are
 * copied out of media_upload, system_app_up and wx_upload, and only then are the six old tables
 * dropped. The copy steps read the old tables, so dropping them earlier would make the copies
 * fail, and creating the new tables first gives each INSERT a target.
 */
package com.cloud.base.commonsdk.backup.data.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class UnlistAppVersionMigration extends Migration {

    /**
     * The version pair is passed through unchanged; Room uses it to decide which schema upgrade
     * this migration covers.
     */
    public UnlistAppVersionMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    /**
     * Any existing media, third_app, system_app or local_media table is dropped before being
     * recreated, so rows already in them are discarded and only data copied in afterwards
     * survives. third_app adds packageName and downloadUrl, system_app adds result, sort, id and
     * cachePath, and local_media is keyed by mediaId alone.
     */
    private void createAllNewTable(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS `third_app`");
        database.execSQL("DROP TABLE IF EXISTS `media`");
        database.execSQL("DROP TABLE IF EXISTS `system_app`");
        database.execSQL("DROP TABLE IF EXISTS `local_media`");
        database.execSQL("CREATE TABLE `third_app` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,  `moduleName` TEXT NOT NULL, `packageName` TEXT, `downloadUrl` TEXT, `subModule` TEXT NOT NULL, `filePath` TEXT NOT NULL, `sourceFilePath` TEXT, `recoveryState` INTEGER NOT NULL, `itemCount` INTEGER NOT NULL, `uri` TEXT, `fileMD5` TEXT, `fileId` TEXT DEFAULT NULL, `fileSize` INTEGER NOT NULL DEFAULT 0, `fileMediaType` INTEGER NOT NULL, `isThumb` INTEGER NOT NULL DEFAULT false, `globalId` TEXT DEFAULT NULL, `itemId` TEXT, `localMediaId` INTEGER NOT NULL, `metaData` TEXT, `attachments` TEXT, `mediaType` TEXT, `fileStatus` INTEGER NOT NULL DEFAULT 0, `syncStatus` INTEGER NOT NULL DEFAULT -1, `extraInfo` TEXT, `failTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `packageId` TEXT, `modifyTime` INTEGER NOT NULL, `spaceId` TEXT, `errorCode` INTEGER NOT NULL DEFAULT 0, `checkPayload` TEXT)");
        database.execSQL("CREATE TABLE `media` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,  `moduleName` TEXT NOT NULL, `subModule` TEXT NOT NULL, `filePath` TEXT NOT NULL, `sourceFilePath` TEXT, `recoveryState` INTEGER NOT NULL, `itemCount` INTEGER NOT NULL, `uri` TEXT, `fileMD5` TEXT, `fileId` TEXT DEFAULT NULL, `fileSize` INTEGER NOT NULL DEFAULT 0, `fileMediaType` INTEGER NOT NULL, `isThumb` INTEGER NOT NULL DEFAULT false, `globalId` TEXT DEFAULT NULL, `itemId` TEXT, `localMediaId` INTEGER NOT NULL, `metaData` TEXT, `attachments` TEXT, `mediaType` TEXT, `fileStatus` INTEGER NOT NULL DEFAULT 0, `syncStatus` INTEGER NOT NULL DEFAULT -1, `extraInfo` TEXT, `failTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `packageId` TEXT, `modifyTime` INTEGER NOT NULL, `spaceId` TEXT, `errorCode` INTEGER NOT NULL DEFAULT 0, `checkPayload` TEXT)");
        database.execSQL("CREATE TABLE `system_app` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,  `moduleName` TEXT NOT NULL, `subModule` TEXT NOT NULL, `filePath` TEXT NOT NULL, `sourceFilePath` TEXT, `recoveryState` INTEGER NOT NULL, `itemCount` INTEGER NOT NULL, `uri` TEXT, `fileMD5` TEXT, `fileId` TEXT DEFAULT NULL, `fileSize` INTEGER NOT NULL DEFAULT 0, `fileMediaType` INTEGER NOT NULL, `isThumb` INTEGER NOT NULL DEFAULT false, `globalId` TEXT DEFAULT NULL, `itemId` TEXT, `localMediaId` INTEGER NOT NULL, `metaData` TEXT, `attachments` TEXT, `mediaType` TEXT, `fileStatus` INTEGER NOT NULL DEFAULT 0, `syncStatus` INTEGER NOT NULL DEFAULT -1, `extraInfo` TEXT, `failTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `packageId` TEXT, `modifyTime` INTEGER NOT NULL, `spaceId` TEXT, `errorCode` INTEGER NOT NULL DEFAULT 0, `checkPayload` TEXT, `result` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `id` TEXT, `cachePath` TEXT)");
        database.execSQL("CREATE TABLE `local_media` (`mediaId` INTEGER NOT NULL, `filePath` TEXT, `modifyTime` INTEGER NOT NULL, `fileMD5` TEXT, `subModule` TEXT, PRIMARY KEY(`mediaId`))");
    }

    /**
     * Uses DROP TABLE without IF EXISTS, so each of the six tables must exist at this point or
     * execSQL throws and the migration fails.
     */
    private  static void deleteAllOldTable(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("DROP TABLE media_upload");
        database.execSQL("DROP TABLE system_app_up");
        database.execSQL("DROP TABLE wx_upload");
        database.execSQL("DROP TABLE media_download");
        database.execSQL("DROP TABLE wx_download");
        database.execSQL("DROP TABLE system_app_down");
    }

    private void  migrateMediaMd5(@NonNull SupportSQLiteDatabase database) {
        // localMediaId becomes mediaId, the primary key, so INSERT OR REPLACE keeps only the last
        // copied row when several media_upload rows share an id; two rows with localMediaId 7
        // leave one local_media row.
        database.execSQL("INSERT OR REPLACE INTO local_media (mediaId, filePath, modifyTime, fileMD5, subModule) SELECT localMediaId as mediaId,filePath, modifyTime, fileMD5, subModule FROM media_upload");
    }

    /**
     * Each old _id is copied, so row ids stay the same in the new tables. Columns left out of a
     * column list take their default or NULL: media gets no attachments, system_app gets no
     * cachePath, and third_app takes isThumb from its default and NULL for attachments,
     * packageName and downloadUrl.
     */
    private void migrateOldBackupData2NewTable(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("INSERT OR REPLACE INTO media (_id,moduleName,subModule,filePath,sourceFilePath,recoveryState,itemCount,uri,fileMD5,fileId,fileSize,fileMediaType,isThumb,globalId,itemId,localMediaId,metaData,mediaType,fileStatus,syncStatus,extraInfo,failTime,failCount,packageId,modifyTime,spaceId,errorCode,checkPayload) SELECT  _id,moduleName,subModule,filePath,sourceFilePath,recoveryState,itemCount,uri,fileMD5,fileId,fileSize,fileMediaType,isThumb,globalId,itemId,localMediaId,metaData,mediaType,fileStatus,syncStatus,extraInfo,failTime,failCount,packageId,modifyTime,spaceId,errorCode,checkPayload FROM media_upload");
        database.execSQL("INSERT OR REPLACE INTO system_app (_id,moduleName,subModule,filePath,sourceFilePath,recoveryState,itemCount,uri,fileMD5,fileId,fileSize,fileMediaType,isThumb,globalId,itemId,localMediaId,metaData,mediaType,fileStatus,syncStatus,extraInfo,failTime,failCount,packageId,modifyTime,spaceId,errorCode,checkPayload,result,sort,id) SELECT  _id,moduleName,subModule,filePath,sourceFilePath,recoveryState,itemCount,uri,fileMD5,fileId,fileSize,fileMediaType,isThumb,globalId,itemId,localMediaId,metaData,mediaType,fileStatus,syncStatus,extraInfo,failTime,failCount,packageId,modifyTime,spaceId,errorCode,checkPayload,result,sort,id FROM system_app_up");
        database.execSQL("INSERT OR REPLACE INTO third_app (_id,moduleName,subModule,filePath,sourceFilePath,recoveryState,itemCount,uri,fileMD5,fileId,fileSize,fileMediaType,globalId,itemId,localMediaId,metaData,mediaType,fileStatus,syncStatus,extraInfo,failTime,failCount,packageId,modifyTime,spaceId,errorCode,checkPayload) SELECT  _id,moduleName,subModule,filePath,sourceFilePath,recoveryState,itemCount,uri,fileMD5,fileId,fileSize,fileMediaType,globalId,itemId,localMediaId,metaData,mediaType,fileStatus,syncStatus,extraInfo,failTime,failCount,packageId,modifyTime,spaceId,errorCode,checkPayload FROM wx_upload");
    }

    /**
     * Rebuilds module_sync_info through a temporary table, since SQLite's ALTER TABLE cannot
     * rename or redefine these columns in place. Old counters map by position: completeCount to
     * successItemCount, failedCount to metaDataFailedCount and totalCount to metaDataCount.
     * errorCode takes 0, and moduleConfig, attachments and serverExtra are NULL.
     */
    private void updateModuleInfo(SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `module_sync_info_tmp` (`type` TEXT, `packageId` TEXT, `transformType` INTEGER NOT NULL, `module` TEXT NOT NULL, `successItemCount` INTEGER NOT NULL, `completeSize` INTEGER NOT NULL, `syncingSize` INTEGER NOT NULL, `metaDataFailedCount` INTEGER NOT NULL, `progress` REAL NOT NULL, `metaDataCount` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `itemCount` INTEGER NOT NULL, `failItemCount` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL DEFAULT 0, `moduleConfig` TEXT, `attachments` TEXT, `serverExtra` TEXT, PRIMARY KEY(`module`))");
        // Plain INSERT rather than OR REPLACE: module is the primary key, so two old rows with the
        // same module abort the migration with a constraint error.
        database.execSQL("INSERT INTO module_sync_info_tmp (type,packageId,transformType,module,successItemCount,completeSize,syncingSize,metaDataFailedCount,progress,metaDataCount,totalSize,itemCount,failItemCount) SELECT  type,packageId,transformType,module,completeCount,completeSize,syncingSize,failedCount,progress,totalCount,totalSize,itemCount,failItemCount FROM module_sync_info");
        // The old table is dropped before the rename because the new name would otherwise clash
        // with it.
        database.execSQL("DROP TABLE module_sync_info");
        database.execSQL("ALTER TABLE module_sync_info_tmp RENAME TO module_sync_info");
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // The module table is rebuilt first; it shares no tables with the backup steps below.
        updateModuleInfo(database);
        // 1. create new tables
        createAllNewTable(database);
        // 2. migrate media_upload md5 data to local_media table
        migrateMediaMd5(database);
        // 3. migrate old backup data(media_upload, system_app_up, wx_upload) to new backup table(media, system_app, third_app)
        migrateOldBackupData2NewTable(database);
        // 4. delete old tables
        deleteAllOldTable(database);
    }
}
