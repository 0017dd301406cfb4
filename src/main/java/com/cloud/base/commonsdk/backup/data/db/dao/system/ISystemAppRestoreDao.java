/*
 * Rows of a module with syncStatus above 20 go back to 1, which getNeedUploadDataList selects
 * again; a row at exactly 20 is left alone.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.system;

import androidx.room.Query;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

interface ISystemAppRestoreDao {
    @Query("UPDATE system_app SET syncStatus = 1, backupRestoreCode =:backupRestoreCode WHERE module_name = :subModule AND syncStatus > 20")
    int resetAllSyncFailToDefault(String subModule, BackupRestoreCode backupRestoreCode);
}
