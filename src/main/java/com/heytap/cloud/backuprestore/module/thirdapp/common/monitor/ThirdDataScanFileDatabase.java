/*
 * Provides one Room database of scanned file details for each combination of third-party data
 * name, stage (first or second) and current account SSO id. Open instances are cached in a
 * concurrent map keyed by the database file name. getInstance builds an instance lazily under a
 * class-wide lock, and deleteDatabase removes and closes the cached instance before deleting its
 * files.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.monitor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.cloud.base.commonsdk.backup.data.db.dao.thirddata.FileDetailDao;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreCodeConvert;
import com.cloud.base.commonsdk.backup.util.BackupDbFiles;
import com.heytap.cloud.commonbase.utils.FileUtil;
import app.context.GlobalContext;
import account.manager.CloudAccountManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the single FileDetailBean table at version 1, with BackupRestoreCode values stored through
 * BackupRestoreCodeConvert.
 */
@Database(entities = {FileDetailBean.class}, version = 1, exportSchema = false)
@TypeConverters({BackupRestoreCodeConvert.class})
public abstract class ThirdDataScanFileDatabase extends RoomDatabase {

    public abstract FileDetailDao fileDetailDao();

    // Keys are the exact file names produced by getDatabaseName.
    private static volatile Map<String, ThirdDataScanFileDatabase> databases = new ConcurrentHashMap<>();

    /**
     * 删除数据库文件
     */
    public static void deleteDatabase(String thirdData, boolean isV1) {
        String databaseName = getDatabaseName(thirdData, isV1);

        // Removing the entry before closing it means a later getInstance builds a new instance
        // instead of returning a closed one; the files are deleted even if no instance was cached.
        ThirdDataScanFileDatabase removed = databases.remove(databaseName);
        if (removed != null) {
            removed.close();
        }

        FileUtil.deleteFiles(BackupDbFiles.getDatabasePaths(databaseName));
    }

    /**
     * 获取数据库名称
     *
     * @param isV1 是否为v1
     */
    public static String getDatabaseName(String thirdData, boolean isV1) {
        StringBuilder sb = new StringBuilder();
        // For thirdData "com.example.app", isV1 true and SSO id "123", the name is
        // "com_example_app_firstStage_123_backup_file_scan.db"; a different account therefore uses
        // a different file.
        sb.append(thirdData.replace(".", "_"))
                .append(isV1 ? "_firstStage_" : "_secondStage_")
                .append(CloudAccountManager.getInstance().getSsoId())
                .append("_backup_file_scan.db");
        return sb.toString();
    }

    /**
     * 获取数据库
     *
     * @param isV1 是否为v1
     */
    public static ThirdDataScanFileDatabase getInstance(String thirdData, boolean isV1) {
        String databaseName = getDatabaseName(thirdData, isV1);
        ThirdDataScanFileDatabase thirdDataScanFileDatabase = databases.get(databaseName);
        if (thirdDataScanFileDatabase == null) {
            // The second lookup inside the lock ensures that concurrent first callers build only
            // one instance per name.
            synchronized (ThirdDataScanFileDatabase.class) {
                thirdDataScanFileDatabase = databases.get(databaseName);
                if (thirdDataScanFileDatabase == null) {
                    Context context = GlobalContext.getContext();
                    thirdDataScanFileDatabase = Room.databaseBuilder(context,
                                    ThirdDataScanFileDatabase.class, databaseName)
                            .fallbackToDestructiveMigration()
                            .addCallback(new RoomDatabase.Callback() {
                                @Override
                                public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                    super.onCreate(db);
                                }

                                @Override
                                public void onOpen(@NonNull SupportSQLiteDatabase db) {
                                    super.onOpen(db);
                                }
                            })
                            .build();
                    databases.put(databaseName, thirdDataScanFileDatabase);
                }
            }
        }
        return thirdDataScanFileDatabase;
    }
}
