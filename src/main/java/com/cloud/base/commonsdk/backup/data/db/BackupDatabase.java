/*
 * Builds the Room database that holds backup and restore state (sync status, module records,
 * media, local media, system and third-party app rows) and upgrades an existing file step by step
 * from version 100 to 110. getInstance lazily creates one shared instance, and callers reach
 * tables only through the abstract DAO getters, whose bodies Room generates. The static Migration
 * fields hold the SQL for each version step. They are set during class initialization, so they
 * exist before any getInstance call can read them. When no chain of migrations reaches the current
 * version, the builder drops and recreates the tables.
 */
package com.cloud.base.commonsdk.backup.data.db;

import track.DatabaseTrackHelper;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cloud.base.commonsdk.backup.data.db.bean.LocalMediaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean;
import com.cloud.base.commonsdk.backup.data.db.bean.MediaStatusBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.converter.Converter;
import com.cloud.base.commonsdk.backup.data.db.dao.LocalMediaDao;
import com.cloud.base.commonsdk.backup.data.db.dao.MediaStatusDao;
import com.cloud.base.commonsdk.backup.data.db.dao.ModuleRecordDao;
import com.cloud.base.commonsdk.backup.data.db.dao.SyncStatusDao;
import com.cloud.base.commonsdk.backup.data.db.dao.media.MediaFileDao;
import com.cloud.base.commonsdk.backup.data.db.dao.system.SystemAppDao;
import com.cloud.base.commonsdk.backup.data.db.dao.thirdapp.ThirdAppDao;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreCodeConvert;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean;
import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean;
import com.cloud.base.commonsdk.backup.data.db.migration.AddExtendsColumnMigrationUtil;
import com.cloud.base.commonsdk.backup.data.db.migration.IncrementalBackupVersionMigration;
import com.cloud.base.commonsdk.backup.data.db.migration.UnlistAppVersionMigration;
import com.cloud.base.commonsdk.backup.data.db.utils.BackupDatabaseBaseUtils;

import utils.CloudLog;

/**
 * Each listed entity maps to one table. After a migration Room checks every table against its
 * entity, so any column added to an entity needs matching SQL in a migration step. Custom field
 * types are converted by the two classes named in TypeConverters.
 */
@Database(entities = {MediaFileBean.class, ThirdAppBean.class, SystemAppBean.class, SyncStatusBean.class, BackupRestoreModuleInfo.class, MediaStatusBean.class, LocalMediaBean.class}, exportSchema = false, version = BackupDatabase.DB_VERSION)
@TypeConverters({Converter.class, BackupRestoreCodeConvert.class})
public abstract class BackupDatabase extends RoomDatabase {
    // Used as the database file name here and by BackupDatabaseHelper to find the file's folder,
    // so changing it makes the app start a new, empty database file.
    public static final String DB_NAME = "pelreto";
    // Must equal the end version of the last migration. For example, raising it to 111 with no
    // 110→111 migration would make a device at 110 take the destructive fallback and lose all
    // rows.
    public static final int DB_VERSION = 110;
    private static final String TAG = "BackupDatabase";
    // Volatile so that a thread skipping the lock in getInstance sees a fully built instance, not
    // a partly published one.
    private static volatile BackupDatabase sBackupDatabase;


    // The DAO getters are implemented by Room's generated subclass and reached through
    // BackupDatabaseHelper's static accessors.
    public abstract SyncStatusDao syncStatusDao();

    public abstract ModuleRecordDao moduleRecordDao();

    public abstract MediaFileDao mediaFileDao();

    public abstract LocalMediaDao localMediaDao();

    public abstract MediaStatusDao mediaFileStatusDao();

    public abstract SystemAppDao systemAppDao();

    public abstract ThirdAppDao thirdAppDao();


    // Uses double-checked locking: the outer null test avoids the lock once the instance exists,
    // and the inner test stops two threads that both saw null from building twice. The context
    // argument only matters on the first call; later calls return the stored instance unchanged.
    public static BackupDatabase getInstance(Context context) {
        if (sBackupDatabase == null) {
            synchronized (BackupDatabase.class) {
                if (sBackupDatabase == null) {
                    // The ten migrations together cover every single step from 100 to 110, and
                    // Room chains them. For example, a file at 104 runs 104→105, 105→106, 106→107,
                    // 107→108, 108→109 and 109→110 in order. A file below 100 has no path and
                    // falls through to the destructive fallback.
                    sBackupDatabase = Room.databaseBuilder(context, BackupDatabase.class, DB_NAME)
                            .addMigrations(MIGRATION_100_TO_101,
                                    new UnlistAppVersionMigration(101, 102),
                                    MIGRATION_102_TO_103,
                                    MIGRATION_103_TO_104,
                                    MIGRATION_104_TO_105,
                                    MIGRATION_105_TO_106,
                                    new IncrementalBackupVersionMigration(106, 107),
                                    MIGRATION_107_TO_108,
                                    MIGRATION_108_TO_109,
                                    MIGRATION_109_TO_110
                            )
                            .fallbackToDestructiveMigration() // 找不到迁移路径时删除数据库重新构造
                            .addCallback(new RoomDatabase.Callback() {
                                // Runs only when the tables are first created in a new file, not
                                // on a later open.
                                @Override
                                public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                    CloudLog.info(TAG, "onCreate dbName = " + DB_NAME + ", dbVersion = " + DB_VERSION);
                                }

                                @Override
                                public void onDestructiveMigration(@NonNull SupportSQLiteDatabase db) {
                                    // The same message goes to both Android's Log and CloudLog.
                                    String message = "onDestructiveMigration dbName = " + DB_NAME + ", newVersion = " + DB_VERSION + ", oldVersion = " + db.getVersion();
                                    Log.i(TAG, message);
                                    CloudLog.warn(TAG, message);
                                    // Reports the database name and both version numbers to
                                    // tracking, so data lost to a table rebuild can be seen.
                                    DatabaseTrackHelper.trackDestructiveMigration(DB_NAME, DB_VERSION, db.getVersion());
                                }

                                @Override
                                public void onOpen(@NonNull SupportSQLiteDatabase db) {
                                    // Runs on every open, after any create or migration, so the
                                    // version logged here is the one the file now holds.
                                    CloudLog.info(TAG, "onOpen dbName = " + DB_NAME + ", dbVersion = " + db.getVersion());
                                    DatabaseTrackHelper.trackDbOpen(DB_NAME, db.getVersion());
                                }
                            })
                            .build();
                }
            }
        }
        // Always non-null here, because the locked block assigns the field whenever it was null.
        return sBackupDatabase;

    }

    /**
     * 100~101:
     * 1.修改 sync_status 表结构
     * 2.修改 module_sync_info 表结构
     * 3.修改 media_upload 表结构
     */
    private static Migration MIGRATION_100_TO_101 = new Migration(100, 101) {
        // Rebuilds sync_status and media_upload through temporary tables so that their rows are
        // kept. It adds two columns to module_sync_info, and drops and recreates the download, wx
        // and system app tables empty.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // createTime and interruptReason are new columns with DEFAULT 0. They are left out of
            // the copy below, so every migrated row gets 0 for both.
            database.execSQL("CREATE TABLE IF NOT EXISTS `sync_status_tmp` (`uniqueKey` TEXT NOT NULL, `type` TEXT NOT NULL, `packageId` TEXT NOT NULL, `packageName` TEXT, `deviceSn` TEXT, `isManual` INTEGER NOT NULL, `force` INTEGER NOT NULL, `isFromOldVersionBackup` INTEGER NOT NULL, `status` INTEGER NOT NULL, `systemRecoverStatus` INTEGER NOT NULL, `versionInfo` TEXT, `createTime` INTEGER NOT NULL DEFAULT 0, `interruptReason` INTEGER NOT NULL DEFAULT 0, `syncModules` TEXT, PRIMARY KEY(`uniqueKey`))");
            database.execSQL("INSERT INTO sync_status_tmp (uniqueKey, type, packageId, packageName, deviceSn, isManual, force, isFromOldVersionBackup, status, systemRecoverStatus, versionInfo, syncModules) SELECT uniqueKey, type, packageId, packageName, deviceSn, isManual, force, isFromOldVersionBackup, status, systemRecoverStatus, versionInfo, syncModules  FROM sync_status");
            // The old table must be dropped before the rename, because the name sync_status has to
            // be free for sync_status_tmp to take it.
            database.execSQL("DROP TABLE sync_status");
            database.execSQL("ALTER TABLE sync_status_tmp RENAME TO sync_status");
            // NOT NULL columns added by ALTER need a default. Existing rows get errorCode 0 and
            // failItemCount 0.
            database.execSQL("ALTER TABLE module_sync_info ADD COLUMN errorCode INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE module_sync_info ADD COLUMN failItemCount INTEGER NOT NULL DEFAULT 0");

            // The copy below leaves out _id, so migrated rows get new AUTOINCREMENT ids in copy
            // order. errorCode starts at 0 and checkPayload at NULL for each row.
            database.execSQL("CREATE TABLE IF NOT EXISTS `media_upload_tmp` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uploadTable` INTEGER NOT NULL, `moduleName` TEXT NOT NULL, `subModule` TEXT NOT NULL, `filePath` TEXT NOT NULL, `sourceFilePath` TEXT, `recoveryState` INTEGER NOT NULL, `itemCount` INTEGER NOT NULL, `uri` TEXT, `fileMD5` TEXT, `fileId` TEXT DEFAULT NULL, `fileSize` INTEGER NOT NULL DEFAULT 0, `fileMediaType` INTEGER NOT NULL, `isThumb` INTEGER NOT NULL DEFAULT false, `globalId` TEXT DEFAULT NULL, `itemId` TEXT, `localMediaId` INTEGER NOT NULL, `metaData` TEXT, `mediaType` TEXT, `fileStatus` INTEGER NOT NULL DEFAULT 0, `syncStatus` INTEGER NOT NULL DEFAULT -1, `extraInfo` TEXT, `failTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `packageId` TEXT, `modifyTime` INTEGER NOT NULL, `spaceId` TEXT, `errorCode` INTEGER NOT NULL DEFAULT 0, `checkPayload` TEXT)");
            database.execSQL("INSERT INTO media_upload_tmp ( uploadTable, moduleName, subModule, filePath, sourceFilePath, recoveryState, itemCount, uri, fileMD5, fileId, fileSize, fileMediaType, isThumb, globalId, itemId,localMediaId,metaData,mediaType,fileStatus,syncStatus,extraInfo,failTime,failCount,packageId,modifyTime,spaceId) SELECT uploadTable, moduleName, subModule, filePath, sourceFilePath, recoveryState, itemCount, uri, fileMD5, fileId, fileSize, fileMediaType, isThumb, globalId, itemId,localMediaId,metaData,mediaType,fileStatus,syncStatus,extraInfo,failTime,failCount,packageId,modifyTime,spaceId  FROM media_upload");
            database.execSQL("DROP TABLE media_upload");
            database.execSQL("ALTER TABLE media_upload_tmp RENAME TO media_upload");

            // Unlike media_upload, this table and the wx and system app tables below are recreated
            // without copying, so any rows they held before version 101 are gone.
            database.execSQL("DROP TABLE media_download");
            database.execSQL("CREATE TABLE IF NOT EXISTS `media_download` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uploadTable` INTEGER NOT NULL, `moduleName` TEXT NOT NULL, `subModule` TEXT NOT NULL, `filePath` TEXT NOT NULL, `sourceFilePath` TEXT, `recoveryState` INTEGER NOT NULL, `itemCount` INTEGER NOT NULL, `uri` TEXT, `fileMD5` TEXT, `fileId` TEXT DEFAULT NULL, `fileSize` INTEGER NOT NULL DEFAULT 0, `fileMediaType` INTEGER NOT NULL, `isThumb` INTEGER NOT NULL DEFAULT false, `globalId` TEXT DEFAULT NULL, `itemId` TEXT, `localMediaId` INTEGER NOT NULL, `metaData` TEXT, `mediaType` TEXT, `fileStatus` INTEGER NOT NULL DEFAULT 0, `syncStatus` INTEGER NOT NULL DEFAULT -1, `extraInfo` TEXT, `failTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `packageId` TEXT, `modifyTime` INTEGER NOT NULL, `spaceId` TEXT, `errorCode` INTEGER NOT NULL DEFAULT 0, `checkPayload` TEXT)");

            database.execSQL("DROP TABLE wx_download");
            database.execSQL("CREATE TABLE IF NOT EXISTS `wx_download` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uploadTable` INTEGER NOT NULL, `moduleName` TEXT NOT NULL, `subModule` TEXT NOT NULL, `filePath` TEXT NOT NULL, `sourceFilePath` TEXT, `recoveryState` INTEGER NOT NULL, `itemCount` INTEGER NOT NULL, `uri` TEXT, `fileMD5` TEXT, `fileId` TEXT DEFAULT NULL, `fileSize` INTEGER NOT NULL DEFAULT 0, `fileMediaType` INTEGER NOT NULL, `isThumb` INTEGER NOT NULL DEFAULT false, `globalId` TEXT DEFAULT NULL, `itemId` TEXT, `localMediaId` INTEGER NOT NULL, `metaData` TEXT, `mediaType` TEXT, `fileStatus` INTEGER NOT NULL DEFAULT 0, `syncStatus` INTEGER NOT NULL DEFAULT -1, `extraInfo` TEXT, `failTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `packageId` TEXT, `modifyTime` INTEGER NOT NULL, `spaceId` TEXT, `errorCode` INTEGER NOT NULL DEFAULT 0, `checkPayload` TEXT)");

            database.execSQL("DROP TABLE wx_upload");
            database.execSQL("CREATE TABLE IF NOT EXISTS `wx_upload` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uploadTable` INTEGER NOT NULL, `moduleName` TEXT NOT NULL, `subModule` TEXT NOT NULL, `filePath` TEXT NOT NULL, `sourceFilePath` TEXT, `recoveryState` INTEGER NOT NULL, `itemCount` INTEGER NOT NULL, `uri` TEXT, `fileMD5` TEXT, `fileId` TEXT DEFAULT NULL, `fileSize` INTEGER NOT NULL DEFAULT 0, `fileMediaType` INTEGER NOT NULL, `isThumb` INTEGER NOT NULL DEFAULT false, `globalId` TEXT DEFAULT NULL, `itemId` TEXT, `localMediaId` INTEGER NOT NULL, `metaData` TEXT, `mediaType` TEXT, `fileStatus` INTEGER NOT NULL DEFAULT 0, `syncStatus` INTEGER NOT NULL DEFAULT -1, `extraInfo` TEXT, `failTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `packageId` TEXT, `modifyTime` INTEGER NOT NULL, `spaceId` TEXT, `errorCode` INTEGER NOT NULL DEFAULT 0, `checkPayload` TEXT)");

            database.execSQL("DROP TABLE system_app_up");
            // result, sort and id are NOT NULL with no default. That is accepted here only because
            // the table is new and empty.
            database.execSQL("CREATE TABLE IF NOT EXISTS `system_app_up` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uploadTable` INTEGER NOT NULL, `moduleName` TEXT NOT NULL, `subModule` TEXT NOT NULL, `filePath` TEXT NOT NULL, `sourceFilePath` TEXT, `recoveryState` INTEGER NOT NULL, `itemCount` INTEGER NOT NULL, `uri` TEXT, `fileMD5` TEXT, `fileId` TEXT DEFAULT NULL, `fileSize` INTEGER NOT NULL DEFAULT 0, `fileMediaType` INTEGER NOT NULL, `isThumb` INTEGER NOT NULL DEFAULT false, `globalId` TEXT DEFAULT NULL, `itemId` TEXT, `localMediaId` INTEGER NOT NULL, `metaData` TEXT, `mediaType` TEXT, `fileStatus` INTEGER NOT NULL DEFAULT 0, `syncStatus` INTEGER NOT NULL DEFAULT -1, `extraInfo` TEXT, `failTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `packageId` TEXT, `modifyTime` INTEGER NOT NULL, `spaceId` TEXT, `errorCode` INTEGER NOT NULL DEFAULT 0, `checkPayload` TEXT, `result` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `id` TEXT NOT NULL)");

            database.execSQL("DROP TABLE system_app_down");
            // system_app_down differs from system_app_up: it has cachePath instead of sort and id.
            database.execSQL("CREATE TABLE IF NOT EXISTS `system_app_down` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uploadTable` INTEGER NOT NULL, `moduleName` TEXT NOT NULL, `subModule` TEXT NOT NULL, `filePath` TEXT NOT NULL, `sourceFilePath` TEXT, `recoveryState` INTEGER NOT NULL, `itemCount` INTEGER NOT NULL, `uri` TEXT, `fileMD5` TEXT, `fileId` TEXT DEFAULT NULL, `fileSize` INTEGER NOT NULL DEFAULT 0, `fileMediaType` INTEGER NOT NULL, `isThumb` INTEGER NOT NULL DEFAULT false, `globalId` TEXT DEFAULT NULL, `itemId` TEXT, `localMediaId` INTEGER NOT NULL, `metaData` TEXT, `mediaType` TEXT, `fileStatus` INTEGER NOT NULL DEFAULT 0, `syncStatus` INTEGER NOT NULL DEFAULT -1, `extraInfo` TEXT, `failTime` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `packageId` TEXT, `modifyTime` INTEGER NOT NULL, `spaceId` TEXT, `errorCode` INTEGER NOT NULL DEFAULT 0, `checkPayload` TEXT, `result` INTEGER NOT NULL, `cachePath` TEXT)");
        }
    };


    /**
     * 102~103:
     * 1.修改 sync_status 表结构 增加 attachments
     * 2.修改 module_sync_info 表结构 增加 statisticInfo
     */
    private static Migration MIGRATION_102_TO_103 = new Migration(102, 103) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Both new columns are nullable TEXT, so existing rows hold NULL and need no default.
            database.execSQL("ALTER TABLE sync_status ADD COLUMN attachments TEXT");
            database.execSQL("ALTER TABLE module_sync_info ADD COLUMN statisticInfo TEXT");
        }
    };

    /**
     * 103~104:
     * 1.修改 module_sync_info 表结构 新增字段 moduleErrorCode
     */
    private static Migration MIGRATION_103_TO_104 = new Migration(103, 104) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Added as nullable TEXT, unlike errorCode in module_sync_info, which is INTEGER NOT
            // NULL DEFAULT 0.
            database.execSQL("ALTER TABLE module_sync_info ADD COLUMN moduleErrorCode TEXT");
        }
    };

    /**
     * 104~105:
     * 1.third_app、media、system_app 表新增字段 backupRestoreCode
     */
    private static Migration MIGRATION_104_TO_105 = new Migration(104, 105) {

        // Table and column names shared by the three calls below, so all three tables receive the
        // same column name and type.
        private static final String THIRD_APP = "third_app";
        private static final String MEDIA = "media";
        private static final String SYSTEM_APP = "system_app";
        private static final String BACKUP_RESTORE_CODE = "backupRestoreCode";

        // Each table gets its own helper call with type TEXT and no default, so existing rows hold
        // NULL in the new column.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 向 third_app 表添加新列
            BackupDatabaseBaseUtils.addColumnIfNotExists(database, THIRD_APP, BACKUP_RESTORE_CODE, "TEXT");

            // 向 media 表添加新列
            BackupDatabaseBaseUtils.addColumnIfNotExists(database, MEDIA, BACKUP_RESTORE_CODE, "TEXT");

            // 向 system_app 表添加新列
            BackupDatabaseBaseUtils.addColumnIfNotExists(database, SYSTEM_APP, BACKUP_RESTORE_CODE, "TEXT");
        }
    };

    /**
     * 105~106:
     * 1.修改 sync_status 表结构 新增字段 errorCode
     */
    private static Migration MIGRATION_105_TO_106 = new Migration(105, 106) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // sync_status now has errorCode as nullable TEXT, while module_sync_info keeps
            // errorCode as an INTEGER.
            database.execSQL("ALTER TABLE sync_status ADD COLUMN errorCode TEXT");
        }
    };


    /**
     * 107~108:
     * 1.修改 module_sync_info 表结构 新增字段 serverAttachments
     */
    private static Migration MIGRATION_107_TO_108 = new Migration(107, 108) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Nullable TEXT column, so existing module records hold NULL until written.
            database.execSQL("ALTER TABLE module_sync_info ADD COLUMN serverAttachments TEXT");
        }
    };


    /**
     * 108~109:
     * 1.third_app 表增加扩展字段
     */
    private static Migration MIGRATION_108_TO_109 = new Migration(108, 109) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Only third_app is changed in this step. system_app and media get their extension
            // columns in the 109→110 step.
            AddExtendsColumnMigrationUtil.addThirdAppExtendsColumn(database);
        }
    };

    /**
     * 109~110:
     * 1.system_app、media 表增加扩展字段
     * 2.local_media 表新增字段 fileSize
     */
    private static Migration MIGRATION_109_TO_110 = new Migration(109, 110) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The same helper is applied to system_app and then media, and the table name is
            // passed as a string.
            AddExtendsColumnMigrationUtil.addExtendsColumn(database, "system_app");
            AddExtendsColumnMigrationUtil.addExtendsColumn(database, "media");
            // The column is passed as INTEGER with default "0", so existing local_media rows can
            // satisfy a NOT NULL fileSize.
            BackupDatabaseBaseUtils.addColumnNotNull(database, "local_media", "fileSize", "INTEGER", "0");
        }
    };
}
