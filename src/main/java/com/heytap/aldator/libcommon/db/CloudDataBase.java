/*
 * Builds and caches one Room database per CloudDataBaseType, each opened on demand through
 * getInstance. getInstance builds the database with the migration chain registered for its type
 * and records that type on the instance. Every Migration object calls one of several static
 * helpers that alter the CloudIOFile table. Each helper catches SQLiteException so a failed step
 * is logged instead of stopping the upgrade, and only the 1-to-2 helper falls back to rebuilding
 * the table. getCloudDataDao lazily wraps the stored type in a CloudIOFileDaoImpl, so it depends
 * on getInstance having set that type first.
 */
package com.heytap.aldator.libcommon.db;

import app.cloud.db.CloudDataDao;
import app.cloud.db.CloudIOFileDaoImpl;
import app.cloud.db.CloudIOFileRoomDao;
import app.cloud.db.CloudSliceFileDao;
import app.cloud.db.ConfigDao;
import com.heytap.cloudkit.libcommon.db.CloudDataBaseType;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import record.IoFileDao;

import cloud.talrolor.CloudAppContext;

import com.heytap.cloudkit.libsync.service.CloudDataType;

import log.AldaTorLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CloudDataBase extends RoomDatabase {

    /**
     * Created lazily by getCloudDataDao; volatile so the double-checked null test there sees a
     * fully published instance.
     */
    private volatile CloudDataDao cloudDataDao = null;

    /**
     * Set by getInstance after building and before caching; it stays null for an instance built
     * any other way, and getCloudDataDao passes it on as it is.
     */
    private CloudDataBaseType databaseType;
    /**
     * Process-wide cache holding at most one database per type, filled only under the lock in
     * getInstance.
     */
    private static final Map<CloudDataBaseType, CloudDataBase> instances = new ConcurrentHashMap<>();
    private static final String TAG = "CloudDataBase";

    /**
     * PUBLIC and PRIVATE register separate Migration objects for each step, but both call the same
     * helper, so their CloudIOFile changes stay identical.
     */
    private static final Migration publicMigration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            AldaTorLogUtil.logInfo(TAG, "PUBLIC_DB_1_MIGRATION_2 migrate");
            //迁移CloudIOFile表
            migrateCloudIOFile1To2(database);
        }
    };

    private static final Migration privateMigration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            AldaTorLogUtil.logInfo(TAG, "PRIVATE_DB_1_MIGRATION_2 migrate");
            //迁移CloudIOFile表
            migrateCloudIOFile1To2(database);
        }
    };
    private static final Migration publicMigration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            AldaTorLogUtil.logInfo(TAG, "PUBLIC_DB_2_MIGRATION_3 migrate");
            //迁移CloudIOFile表
            migrateCloudIOFile2To3(database);
        }
    };

    private static final Migration privateMigration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            AldaTorLogUtil.logInfo(TAG, "PRIVATE_DB_2_MIGRATION_3 migrate");
            //迁移CloudIOFile表
            migrateCloudIOFile2To3(database);
        }
    };

    private static final Migration publicMigration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            AldaTorLogUtil.logInfo(TAG, "PUBLIC_DB_3_MIGRATION_4 migrate");
            //迁移CloudIOFile表
            migrateCloudIOFile3To4(database);
        }
    };

    private static final Migration privateMigration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            AldaTorLogUtil.logInfo(TAG, "PRIVATE_DB_3_MIGRATION_4 migrate");
            //迁移CloudIOFile表
            migrateCloudIOFile3To4(database);
        }
    };

    /**
     * For SHARE the 1-to-2 step runs the user_route column addition, the same SQL the other types
     * run for 3-to-4.
     */
    private static final Migration shareMigration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            AldaTorLogUtil.logInfo(TAG, "SHARE_DB_1_MIGRATION_2 migrate");
            //迁移CloudIOFile表
            migrateCloudIOFile3To4(database);
        }
    };

    /**
     * type.cloudDataBaseClass picks the annotated subclass Room generates, and the cast holds
     * because that class extends CloudDataBase.
     */
    private static CloudDataBase buildDatabase(CloudDataBaseType type) {
        RoomDatabase.Builder builder = Room.databaseBuilder(
                CloudAppContext.getAppContext(),
                type.cloudDataBaseClass,
                type.getDbName());
        // Only the steps registered here upgrade in place; a type reaching default registers none.
        switch (type) {
            case PRIVATE:
                AldaTorLogUtil.logInfo(TAG, "build PRIVATE addMigrations " + type.getDbName());
                builder.addMigrations(privateMigration1To2);
                builder.addMigrations(privateMigration2To3);
                builder.addMigrations(privateMigration3To4);
                break;
            case PUBLIC:
                Log.i(TAG, "build PUBLIC addMigrations " + type.getDbName());
                builder.addMigrations(publicMigration1To2);
                builder.addMigrations(publicMigration2To3);
                builder.addMigrations(publicMigration3To4);
                break;
            case SHARE:
                AldaTorLogUtil.logInfo(TAG, "build SHARE addMigrations " + type.getDbName());
                builder.addMigrations(shareMigration1To2);
                break;
            default:
                break;
        }
        // When Room finds no registered path from the stored version to the declared one, as on a
        // downgrade or a missing step, it drops and recreates the database instead of throwing,
        // and all rows are lost.
        builder.fallbackToDestructiveMigration();
        return (CloudDataBase) builder.build();
    }

    /**
     * Double-checked: the lock-free read serves the common case, and the second lookup inside the
     * lock stops two threads from both building the same type. The type is set before put, so any
     * thread that gets the instance from the map also sees databaseType.
     */
    public static CloudDataBase getInstance(CloudDataBaseType type) {
        CloudDataBase cloudDataBase = instances.get(type);
        if (cloudDataBase == null) {
            synchronized (instances) {
                if (instances.get(type) == null) {
                    cloudDataBase = buildDatabase(type);
                    cloudDataBase.databaseType = type;
                    instances.put(type, cloudDataBase);
                } else {
                    cloudDataBase = instances.get(type);
                }
            }
        }
        return cloudDataBase;
    }

    public static CloudDataBase getInstanceByDataType(CloudDataType cloudDataType) {
        // Data types that map to the same database type share one cached instance.
        return getInstance(CloudDataBaseType.getCloudDataBaseType(cloudDataType));
    }

    private static void migrateCloudIOFile3To4(SupportSQLiteDatabase database) {
        try {
            // Adds a nullable user_route column defaulting to ''; if it already exists, the
            // SQLiteException is only logged and the upgrade goes on.
            database.execSQL("ALTER TABLE `CloudIOFile` ADD COLUMN `user_route` TEXT DEFAULT ''");
        } catch (SQLiteException e) {
            AldaTorLogUtil.logError(TAG, "migrateCloudIOFile_3_4 e:" + e.getMessage());
        }
    }

    private static void migrateCloudIOFile1To2(SupportSQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE CloudIOFile  ADD COLUMN ignore_space_logic INTEGER NOT NULL DEFAULT 0");
        } catch (SQLiteException e) {
            AldaTorLogUtil.logError(TAG, "migrateCloudIOFile_1_2 e:" + e.getMessage());
            // Dropping and recreating loses every CloudIOFile row, but the new table already has
            // ignore_space_logic, so the 2-to-3 and 3-to-4 steps can still add their columns.
            recreateCloudIOFileTable(database);
        }
    }

    private static void migrateCloudIOFile2To3(SupportSQLiteDatabase database) {
        try {
            // All three ALTERs share one try, so if an earlier one fails the later ones are
            // skipped and only the log records it.
            database.execSQL("ALTER TABLE `CloudIOFile` ADD COLUMN `server_md5` TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE `CloudIOFile` ADD COLUMN `sub_download_type` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `CloudIOFile` ADD COLUMN `download_support_range` INTEGER NOT NULL DEFAULT 0");
        } catch (SQLiteException e) {
            AldaTorLogUtil.logError(TAG, "migrateCloudIOFile_2_3 e:" + e.getMessage());
        }
    }

    /**
     * 重新创建CloudIOFile
     */
    private static void recreateCloudIOFileTable(SupportSQLiteDatabase database) {
        try {
            String tmpTableSql = "DROP TABLE IF EXISTS CloudIOFile";
            database.execSQL(tmpTableSql);
            // Version-2 column set: it has ignore_space_logic but not server_md5,
            // sub_download_type, download_support_range or user_route, which the later steps add.
            String createTableSql = "CREATE TABLE `CloudIOFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', "
                    + "`zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', "
                    + "`file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', "
                    + "`priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', "
                    + "`limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, "
                    + "`status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', "
                    + "`io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, "
                    + "`error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0)";
            database.execSQL(createTableSql);
        } catch (SQLiteException e) {
            AldaTorLogUtil.logError(TAG, "reCreateTable e:" + e.getMessage());
        }
    }

    public abstract ConfigDao getConfigDao();

    public abstract CloudIOFileRoomDao getFileDao();

    public abstract IoFileDao getRecordDao();

    public abstract CloudSliceFileDao getSliceDao();

    /**
     * The lock is on the class, so all instances share it, but each instance keeps its own DAO
     * built from its own databaseType.
     */
    public CloudDataDao getCloudDataDao() {
        if (cloudDataDao == null) {
            synchronized (CloudDataBase.class) {
                if (cloudDataDao == null) {
                    cloudDataDao = new CloudIOFileDaoImpl(this.databaseType);
                }
            }
        }
        return cloudDataDao;
    }

}
