/*
 * Backup-side third_app queries: pending APK rows (file_type 6) that already hold a space id, the
 * count of failed rows, the uploaded size, space ids still held, and resets that send rows back to
 * syncStatus -1.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.thirdapp;

import androidx.room.Query;
import androidx.room.Transaction;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.List;

interface IThirdAppBackupDao {

    /**
     * Scoped to one package within one packet, APK rows only, in id order.
     */
    @Transaction
    @Query("SELECT * FROM third_app WHERE module_name = (:subModule) AND app_pkg_name = (:packageName) AND file_type = 6 AND fileStatus = 0 AND spaceId not null " +
            "AND packet_id = (:pkgId) ORDER BY id ASC")
    List<ThirdAppBean> queryShouldUploadBySpaceForApk(String subModule, String packageName, String pkgId);

    /**
     * Every status other than -1 and 2 counts; for example, rows at 30 count, while pending and
     * finished rows do not.
     */
    @Transaction
    @Query("SELECT count(*) FROM third_app WHERE module_name = (:subModule) AND syncStatus not in (-1, 2) AND packet_id = (:pkgId)")
    int getFailedCount(String subModule, String pkgId);

    /**
     * Only rows at syncStatus 2 that also have fileStatus 1 add their size.
     */
    @Transaction
    @Query("SELECT sum(file_size) FROM third_app WHERE module_name = (:subModule) AND syncStatus = 2 AND fileStatus = 1 AND packet_id = (:pkgId)")
    long getHasUploadSize(String subModule, String pkgId);

    /**
     * Not scoped by module or packet, so the ids come from the whole table.
     */
    @Transaction
    @Query("SELECT DISTINCT spaceId FROM third_app WHERE fileStatus = 0 AND spaceId not null")
    List<String> queryShouldReleaseSpaceID();

    /**
     * Resets every packet of the module and returns nothing. Unlike the system_app reset, it keeps
     * spaceId. Example: a row at 30 becomes -1 with fileStatus 0.
     */
    @Query("UPDATE third_app SET fileStatus = 0, syncStatus = -1 ,backupRestoreCode =:backupRestoreCode WHERE module_name = (:subModule) AND syncStatus != -1 AND syncStatus != 2")
    void updateAllFailedFileDefault(String subModule, BackupRestoreCode backupRestoreCode);

    /**
     * Rows reset here then match getNeedSyncForApk for the same package and packet.
     */
    @Query("UPDATE third_app SET syncStatus = -1 ,backupRestoreCode =:backupRestoreCode WHERE module_name = (:subModule) AND file_type = 6 AND packet_id = (:pkgId) AND app_pkg_name = (:packageName) AND fileStatus = 0 ")
    int updateAllUnMetadataDefaultForApk(String subModule, String pkgId, String packageName, BackupRestoreCode backupRestoreCode);

}
