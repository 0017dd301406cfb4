/*
 * A Room migration that rebuilds third_app, system_app and media into new schemas. Each rebuild
 * follows the SQLite copy-and-swap pattern: create a _tmp table with the target columns, copy rows
 * while mapping old column names to new ones, drop the old table and rename the _tmp table into
 * its place. After all three rebuilds, migrate adds an uploadIOTransparent TEXT column to each
 * table. The start and end versions come from the caller and are handed to Migration.
 */
package com.cloud.base.commonsdk.backup.data.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class IncrementalBackupVersionMigration extends Migration {

    public IncrementalBackupVersionMigration(int startVersion, int endVersion) {
        // Room uses these two versions to decide when to run this migration.
        super(startVersion, endVersion);
    }

    /**
     * 添加uploadIOTransparent列
     *
     * @param database SQLiteDatabase实例
     */
    private void addUploadIOTransparent(@NonNull SupportSQLiteDatabase database) {
        // Plain ALTER TABLE ADD COLUMN raises an SQLite error if the column already exists;
        // existing rows get NULL, since no default is given.
        database.execSQL("ALTER TABLE media ADD COLUMN uploadIOTransparent TEXT");
        database.execSQL("ALTER TABLE system_app ADD COLUMN uploadIOTransparent TEXT");
        database.execSQL("ALTER TABLE third_app ADD COLUMN uploadIOTransparent TEXT");
    }

    /**
     * 对media表升级到新表结构
     *
     * @param database SQLiteDatabase
     */
    private void migrateMedia(@NonNull SupportSQLiteDatabase database) {
        // None of the new tables' CREATE statements includes uploadIOTransparent, which is why it
        // is added only after the rebuilds.
        database.execSQL("CREATE TABLE IF NOT EXISTS `media_tmp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parent_module_name` TEXT NOT NULL, `module_name` TEXT NOT NULL, `file_path` TEXT NOT NULL, `sourceFilePath` TEXT, `recoveryState` INTEGER NOT NULL, `item_count` INTEGER NOT NULL, `uri` TEXT, `file_md5` TEXT, `file_id` TEXT DEFAULT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `file_type` INTEGER NOT NULL, `isThumb` INTEGER NOT NULL DEFAULT false, `globalId` TEXT DEFAULT NULL, `item_id` TEXT, `localMediaId` INTEGER NOT NULL, `meta_data` TEXT, `attachments` TEXT, `mediaType` TEXT, `fileStatus` INTEGER NOT NULL DEFAULT 0, `syncStatus` INTEGER NOT NULL DEFAULT -1, `extraInfo` TEXT, `failTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `packet_id` TEXT, `modifyTime` INTEGER NOT NULL, `spaceId` TEXT, `errorCode` INTEGER NOT NULL DEFAULT 0, `backupRestoreCode` TEXT, `user_id` TEXT, `checkPayload` TEXT)");
        // Columns pair up by position, for example moduleName to parent_module_name and subModule
        // to module_name; id is not copied, so AUTOINCREMENT assigns new ids, and user_id stays
        // NULL.
        database.execSQL("INSERT INTO media_tmp (parent_module_name, module_name, file_path, sourceFilePath, recoveryState, item_count, uri, file_md5, file_id, file_size, file_type, isThumb, globalId, item_id, localMediaId, meta_data, attachments, mediaType, fileStatus, syncStatus, extraInfo, failTime, failCount, packet_id, modifyTime, spaceId, errorCode, backupRestoreCode, checkPayload) SELECT moduleName, subModule, filePath, sourceFilePath, recoveryState, itemCount, uri, fileMD5, fileId, fileSize, fileMediaType, isThumb, globalId, itemId, localMediaId, metaData, attachments, mediaType, fileStatus, syncStatus, extraInfo, failTime, failCount, packageId, modifyTime, spaceId, errorCode, backupRestoreCode, checkPayload FROM media");
        // The old table must be dropped before the rename, because the target name has to be free.
        database.execSQL("DROP TABLE media");
        database.execSQL("ALTER TABLE media_tmp RENAME TO media");
    }

    /**
     * 对system_app表升级到新表结构
     *
     * @param database SQLiteDatabase
     */
    private void migrateSystemApp(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `system_app_tmp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parent_module_name` TEXT NOT NULL, `module_name` TEXT NOT NULL, `file_path` TEXT NOT NULL, `sourceFilePath` TEXT, `recoveryState` INTEGER NOT NULL, `item_count` INTEGER NOT NULL, `uri` TEXT, `file_md5` TEXT, `file_id` TEXT DEFAULT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `file_type` INTEGER NOT NULL, `isThumb` INTEGER NOT NULL DEFAULT false, `globalId` TEXT DEFAULT NULL, `item_id` TEXT, `localMediaId` INTEGER NOT NULL, `meta_data` TEXT, `attachments` TEXT, `mediaType` TEXT, `fileStatus` INTEGER NOT NULL DEFAULT 0, `syncStatus` INTEGER NOT NULL DEFAULT -1, `extraInfo` TEXT, `failTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `packet_id` TEXT, `modifyTime` INTEGER NOT NULL, `spaceId` TEXT, `errorCode` INTEGER NOT NULL DEFAULT 0, `backupRestoreCode` TEXT, `result` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `pluginId` TEXT, `cachePath` TEXT, `user_id` TEXT, `checkPayload` TEXT)");
        // Unlike media, the old _id is kept as id, and the old id column is moved into pluginId;
        // result, sort and cachePath keep their names, and user_id stays NULL.
        database.execSQL("INSERT INTO system_app_tmp (id, parent_module_name, module_name, file_path, sourceFilePath, recoveryState, item_count, uri, file_md5, file_id, file_size, file_type, isThumb, globalId, item_id, localMediaId, meta_data, attachments, mediaType, fileStatus, syncStatus, extraInfo, failTime, failCount, packet_id, modifyTime, spaceId, errorCode, backupRestoreCode, checkPayload, result, sort, pluginId, cachePath) SELECT _id, moduleName, subModule, filePath, sourceFilePath, recoveryState, itemCount, uri, fileMD5, fileId, fileSize, fileMediaType, isThumb, globalId, itemId, localMediaId, metaData, attachments, mediaType, fileStatus, syncStatus, extraInfo, failTime, failCount, packageId, modifyTime, spaceId, errorCode, backupRestoreCode, checkPayload, result, sort, id, cachePath FROM system_app");
        database.execSQL("DROP TABLE system_app");
        database.execSQL("ALTER TABLE system_app_tmp RENAME TO system_app");
    }

    /**
     * 对third_app表升级到新表结构
     *
     * @param database SQLiteDatabase
     */
    private void migrateThirdApp(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `third_app_tmp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `app_pkg_name` TEXT, `downloadUrl` TEXT, `parent_module_name` TEXT NOT NULL, `module_name` TEXT NOT NULL, `file_path` TEXT NOT NULL, `sourceFilePath` TEXT, `recoveryState` INTEGER NOT NULL, `item_count` INTEGER NOT NULL, `uri` TEXT, `file_md5` TEXT, `file_id` TEXT DEFAULT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `file_type` INTEGER NOT NULL, `isThumb` INTEGER NOT NULL DEFAULT false, `globalId` TEXT DEFAULT NULL, `item_id` TEXT, `localMediaId` INTEGER NOT NULL, `meta_data` TEXT, `attachments` TEXT, `mediaType` TEXT, `fileStatus` INTEGER NOT NULL DEFAULT 0, `syncStatus` INTEGER NOT NULL DEFAULT -1, `extraInfo` TEXT, `failTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `packet_id` TEXT, `modifyTime` INTEGER NOT NULL, `spaceId` TEXT, `errorCode` INTEGER NOT NULL DEFAULT 0, `backupRestoreCode` TEXT, `status` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER NOT NULL DEFAULT 0, `update_time` INTEGER NOT NULL DEFAULT 0, `del_time` INTEGER NOT NULL DEFAULT 0, `user_id` TEXT, `group_id` TEXT, `checkPayload` TEXT)");
        // _id becomes id and packageName becomes app_pkg_name; status, create_time, update_time
        // and del_time are not listed, so they take their default 0, while user_id and group_id
        // stay NULL.
        database.execSQL("INSERT INTO third_app_tmp (id, app_pkg_name, downloadUrl, parent_module_name, module_name, file_path, sourceFilePath, recoveryState, item_count, uri, file_md5, file_id, file_size, file_type, isThumb, globalId, item_id, localMediaId, meta_data, attachments, mediaType, fileStatus, syncStatus, extraInfo, failTime, failCount, packet_id, modifyTime, spaceId, errorCode, backupRestoreCode, checkPayload) SELECT _id, packageName, downloadUrl, moduleName, subModule, filePath, sourceFilePath, recoveryState, itemCount, uri, fileMD5, fileId, fileSize, fileMediaType, isThumb, globalId, itemId, localMediaId, metaData, attachments, mediaType, fileStatus, syncStatus, extraInfo, failTime, failCount, packageId, modifyTime, spaceId, errorCode, backupRestoreCode, checkPayload FROM third_app");
        database.execSQL("DROP TABLE third_app");
        database.execSQL("ALTER TABLE third_app_tmp RENAME TO third_app");
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Adding uploadIOTransparent before these rebuilds would lose it when each old table is
        // dropped, so it must come last.
        migrateThirdApp(database);
        migrateSystemApp(database);
        migrateMedia(database);
        addUploadIOTransparent(database);
    }
}
