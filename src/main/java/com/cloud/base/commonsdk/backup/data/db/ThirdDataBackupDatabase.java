/*
 * Keeps one Room database per module name, each in its own file named by BackupDbFiles, holding
 * third-party app records, file details and group info. getInstance builds a database lazily and
 * caches it in a shared concurrent map, and callers reach the three tables through the abstract
 * DAO getters. closeDataBase closes a cached database and clears that module's cache but leaves
 * the map entry in place. removeInstance must also be called before getInstance will build a fresh
 * database. Version 1 files are upgraded by adding extension columns, and other version gaps fall
 * back to dropping and recreating the tables.
 */
package com.cloud.base.commonsdk.backup.data.db;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.cloud.base.commonsdk.backup.data.db.bean.GroupInfoBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.dao.thirddata.FileDetailDao;
import com.cloud.base.commonsdk.backup.data.db.dao.thirddata.GroupInfoDao;
import com.cloud.base.commonsdk.backup.data.db.dao.thirddata.ThirdDataDao;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreCodeConvert;
import com.cloud.base.commonsdk.backup.data.db.migration.AddExtendsColumnMigrationUtil;
import com.cloud.base.commonsdk.backup.util.BackupDbFiles;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataCacheCleaner;

import utils.CloudLog;
import track.DatabaseTrackHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Database(entities = {ThirdAppBean.class, FileDetailBean.class, GroupInfoBean.class
}, version = ThirdDataBackupDatabase.DB_VERSION, exportSchema = false)
@TypeConverters({BackupRestoreCodeConvert.class})
public abstract class ThirdDataBackupDatabase extends RoomDatabase {

    private static final String TAG = "ThirdDataBackupDatabase";

    // The @Database annotation refers to this, so it must stay a compile-time constant. Raising it
    // without a matching migration sends Room to the destructive fallback, which loses stored
    // rows.
    public static final int DB_VERSION = 2;
    public static final String THIRD_APP = "third_app";
    public static final String FILE_DETAIL = "file_detail";
    public static final String GROUP_INFO = "group_info";

    // Keyed by module or package name. Entries are added only under the class lock in getInstance
    // and removed only by removeInstance.
    private static volatile Map<String, ThirdDataBackupDatabase> sInstance = new ConcurrentHashMap<>();

    // If no database was ever opened for this name, this only logs an error.
    public static void closeDataBase(String packageName) {
        RoomDatabase roomDatabase = sInstance.get(packageName);
        if (roomDatabase != null) {
            roomDatabase.close();
            ThirdDataCacheCleaner.clearCache(packageName);
        } else {
            BackupRestoreLog.error(TAG, "moduleName = " + packageName + ", database instance is null");
        }
    }

    // 获取数据库实例
    public static ThirdDataBackupDatabase getInstance(Context context, String moduleName) {
        // Fast path: an instance that is already cached is returned without taking the lock.
        ThirdDataBackupDatabase roomDatabase = sInstance.get(moduleName);
        if (roomDatabase == null) {
            // One lock is shared by all modules. The second lookup stops two threads that both
            // missed from building two databases for the same name.
            synchronized (ThirdDataBackupDatabase.class) {
                roomDatabase = sInstance.get(moduleName);
                if (roomDatabase == null) {
                    String dbName = BackupDbFiles.getBackupDbName(moduleName);
                    roomDatabase = Room.databaseBuilder(context,
                            ThirdDataBackupDatabase.class,
                            dbName)
                            .addMigrations(MIGRATION_1_TO_2)
                            .fallbackToDestructiveMigration()
                            .addCallback(new Callback() {
                                @Override
                                public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                    CloudLog.info(TAG, "onCreate dbName = " + dbName + ", dbVersion = " + DB_VERSION);
                                }

                                @Override
                                public void onOpen(@NonNull SupportSQLiteDatabase db) {
                                    CloudLog.info(TAG, "onOpen dbName = " + dbName + ", dbVersion = " + db.getVersion());
                                    DatabaseTrackHelper.trackDbOpen(dbName, db.getVersion());
                                }

                                // Reached when no registered migration covers the file's version,
                                // since only 1 to 2 is registered. All tables are then dropped and
                                // recreated empty.
                                @Override
                                public void onDestructiveMigration(@NonNull SupportSQLiteDatabase db) {
                                    String content = "onDestructiveMigration dbName = " + dbName
                                            + ", newVersion = " + DB_VERSION + ", oldVersion = " + db.getVersion();
                                    Log.i(TAG, content);
                                    CloudLog.warn(TAG, content);
                                    DatabaseTrackHelper.trackDestructiveMigration(dbName, DB_VERSION, db.getVersion());
                                }
                            })
                            .build();
                    // The instance is stored only after build returns, so a build that throws
                    // leaves no entry and the next call tries again.
                    sInstance.put(moduleName, roomDatabase);
                }
            }
        }
        return roomDatabase;
    }

    // This does not close the database.
    public static void removeInstance(String moduleName) {
        sInstance.remove(moduleName);
    }

    public abstract ThirdDataDao thirdDataDao();

    public abstract FileDetailDao fileDetailDao();

    public abstract GroupInfoDao groupInfoDao();

    /**
     * 数据迁移
     */
    private static Migration MIGRATION_1_TO_2 = new Migration(1, 2) {
        // Runs on a file still at version 1. Afterwards Room checks the schema against the version
        // 2 entities.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            AddExtendsColumnMigrationUtil.addThirdDataIncrementDbExtendsColumn(database);
        }
    };
}
