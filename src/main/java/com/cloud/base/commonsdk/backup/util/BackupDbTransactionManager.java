/*
 * Runs a caller's work inside a Room transaction on the database that holds the records for the
 * given backup type. SYSTEM, MEDIA and THIRD_APK share the single BackupDatabase instance, while
 * THIRD_DATA uses a ThirdDataBackupDatabase chosen by the db name.
 */
package com.cloud.base.commonsdk.backup.util;

import androidx.room.RoomDatabase;

import app.context.GlobalContext;
import com.cloud.base.commonsdk.backup.data.db.BackupDatabase;
import com.cloud.base.commonsdk.backup.data.db.ThirdDataBackupDatabase;
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

public class BackupDbTransactionManager {

    public static void runInDbTransaction(BackupRestoreType type, String db, Runnable runnable) {
        RoomDatabase database = getTransactionDatabase(type, db);
        if (database != null) {
            database.runInTransaction(runnable);
        } else {
            // For a type with no mapping, the runnable is never run; only an error is logged, and
            // the caller gets no signal.
            BackupRestoreLog.error("BackupDbTransactionManager", "database is null");
        }
    }

    private static RoomDatabase getTransactionDatabase(BackupRestoreType type, String db) {
        switch (type) {
            case SYSTEM:
            case MEDIA:
            case THIRD_APK:
                return BackupDatabase.getInstance(GlobalContext.getContext());
            case THIRD_DATA:
                return ThirdDataBackupDatabase.getInstance(GlobalContext.getContext(), db);
            default:
                return null;
        }
    }
}
