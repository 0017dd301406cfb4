/*
 * Creates, reads and updates the sync status record that tracks a backup or restore run, through a
 * lazily created DAO. Both insert methods fill a new bean with the current time and the account
 * ssoid, delete every existing record, and then insert. A successful insert therefore leaves the
 * new record as the only one. A failed insert is tracked and returns null. getUniqueRecord and
 * updateBackupRecord then read and write that record.
 */
package com.heytap.cloud.backuprestore.db

import account.manager.CloudAccountManager
import com.cloud.base.commonsdk.backup.data.db.BackupDatabaseHelper
import com.cloud.base.commonsdk.backup.data.db.dao.SyncStatusDao
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

object SyncStatusRepository {
    private const val TAG = "SyncStatusRepository"

    /**
     * The DAO is created on first use, so the database helper is not touched until a repository
     * method runs.
     */
    private val mStatusDao: SyncStatusDao by lazy { BackupDatabaseHelper.SyncStatusDao() }

    @Suppress("ComplexMethod")
    fun insertBackupDefaultRecord(manual: Boolean, force: Boolean, syncModules: List<String>): SyncStatusBean? {
        BackupRestoreLog.d(TAG, "insertBackupDefaultRecord: $manual, $force, $syncModules")
        val syncStatusBean = SyncStatusBean.newInstance()
        syncStatusBean.type = "type_backup"
        // Backup records start with an empty package ID, while restore records carry the backup
        // package ID.
        syncStatusBean.setPackageId("")
        syncStatusBean.status = OperateStatus.NONE.status
        syncStatusBean.isManual = manual
        syncStatusBean.isForce = force
        syncStatusBean.syncModules = syncModules
        syncStatusBean.createTime = System.currentTimeMillis()
        val ssoId = CloudAccountManager.getInstance().ssoId
        syncStatusBean.ssoid = ssoId

        return try {
            clearRecords()
            val insert = mStatusDao.insert(syncStatusBean)
            // The DAO reports failure as a negative row ID, and true in the tracking call marks it
            // as a backup insert.
            if (insert < 0) {
                BackupTrackUtil.trackInsertTaskResult(true, insert)
                null
            } else {
                syncStatusBean
            }
        } catch (e: Exception) {
            BackupRestoreLog.e(TAG, "insertBackupDefaultRecord error: $e")
            // A null exception message is tracked as an empty string.
            BackupTrackUtil.trackInsertTaskException(true, e.message ?: "")
            null
        }
    }

    fun insertRestoreRecord(pkgID: String, pkgName: String, deviceSn: String, syncModules: List<String>, force: Boolean): SyncStatusBean? {
        BackupRestoreLog.d(TAG, "insertRestoreRecord: $pkgID, $deviceSn, $syncModules")
        val syncStatus = SyncStatusBean.newInstance()
        syncStatus.type = "type_restore"
        syncStatus.status = OperateStatus.NONE.status
        syncStatus.isManual = true
        syncStatus.setPackageId(pkgID)
        syncStatus.setPackageName(pkgName)
        syncStatus.setDeviceSn(deviceSn)
        syncStatus.setSyncModules(syncModules)
        syncStatus.setFromOldVersionBackup(pkgID == deviceSn) //当backupId与sn一直，代表是旧版本备份恢复
        syncStatus.createTime = System.currentTimeMillis()
        syncStatus.isForce = force
        val ssoId = CloudAccountManager.getInstance().ssoId
        syncStatus.ssoid = ssoId

        return try {
            clearRecords()
            val insert = mStatusDao.insert(syncStatus)
            if (insert < 0) {
                // false in the tracking call marks this as a restore insert.
                BackupTrackUtil.trackInsertTaskResult(false, insert)
                null
            } else {
                syncStatus
            }
        } catch (e: Exception) {
            BackupRestoreLog.e(TAG, "insertRestoreRecord error: $e")
            BackupTrackUtil.trackInsertTaskException(false, e.message ?: "")
            null
        }
    }

    /**
     * Looks up the record by a fixed key. Unlike the insert methods, this method and
     * updateBackupRecord do not catch DAO exceptions.
     */
    fun getUniqueRecord(): SyncStatusBean? {
        return mStatusDao.queryRecord("db_status_unique")
    }

    fun updateBackupRecord(record: SyncStatusBean) {
        BackupRestoreLog.d(TAG, "updateBackupRecord pkgID: ${record.getPackageId()}, status: ${record.status}, errorCode: ${record.errorCode}")
        mStatusDao.update(record)
    }

    fun clearRecords() {
        BackupRestoreLog.d(TAG, "clear")
        mStatusDao.deleteAll()
        cachedRecord = null
    }

    private var cachedRecord: SyncStatusBean? = null
}
