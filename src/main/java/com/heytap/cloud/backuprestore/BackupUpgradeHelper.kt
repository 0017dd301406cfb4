/*
 * Runs one-time migration steps when the app first opens after certain releases.
 * performUpgradeChecks calls each step in turn. Each step returns early unless its
 * BackupSharePrefUtil first-open check passes, and it sets its flag only after its work finishes.
 * Several steps pass the single stored sync-status record to processUpgradedRecord. That method
 * cancels an unfinished backup, records a cancel event for the latest backup/restore info, and
 * clears cached data.
 */
package com.heytap.cloud.backuprestore

import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.bswitch.BROptConfig
import com.heytap.cloud.backuprestore.db.SyncStatusRepository
import com.heytap.cloud.backuprestore.helper.BackupRestoreInfoHelper
import com.heytap.cloud.backuprestore.helper.BackupRestoreOperateHelper
import com.heytap.cloud.backuprestore.helper.DataClearHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.FileUtil
import com.heytap.cloud.commonbase.utils.GsonUtil

object BackupUpgradeHelper {

    /**
     * Only a backup record whose status differs from OperateStatus.COMPLETE is cancelled, using
     * the space IDs collected as cancelled. Tracking and cache clearing run in every case,
     * including a null record.
     */
    private fun processUpgradedRecord(unique: SyncStatusBean?) {
        if (unique != null && unique.isBackup && unique.status != OperateStatus.COMPLETE.status) {
            val brOperateHelper = BackupRestoreOperateHelper()
            val cancelPaths = brOperateHelper.collectCanceledSpaceIds()
            brOperateHelper.cancelBackup(unique.packageId, cancelPaths)
        }

        val backupRestoreInfo =
            BackupRestoreInfoHelper().loadLatestBackupRestoreInfo()
        backupRestoreInfo?.run {
            BackupTrackUtil.trackBackupRestoreCancel(this, 7)
        }
        DataClearHelper.clearBackupRestoreCache()
        clearCache()
    }

    private fun clearCache() {
        BackupSharePrefUtil.setNoServerSpaceTime(null)
    }

    private fun checkFirstOpenAfter670() {
        // Returning here leaves the flag untouched, so nothing is written on later launches.
        if (!BackupSharePrefUtil.isFirstOpenAfter670()) {
            return
        }
        val uniqueSyncRecord = SyncStatusRepository.getUniqueRecord()
        BackupRestoreLog.d(
            "BackupUpgradeReleaseHelper",
            "first open after 650 : ${uniqueSyncRecord?.packageId} - ${uniqueSyncRecord?.isBackup}"
        )
        processUpgradedRecord(uniqueSyncRecord)

        // The flag is set last, so an exception in processUpgradedRecord leaves it unset and the
        // step runs again next launch.
        BackupSharePrefUtil.setHasOpenAfter670()
    }

    private fun checkFirstOpenAfter800() {
        if (!BackupSharePrefUtil.isFirstOpen800()) {
            return
        }
        val uniqueSyncRecord = SyncStatusRepository.getUniqueRecord()
        BackupRestoreLog.d(
            "BackupUpgradeReleaseHelper",
            "first open after 800 : ${uniqueSyncRecord?.packageId} - ${uniqueSyncRecord?.isBackup}"
        )
        processUpgradedRecord(uniqueSyncRecord)

        BackupSharePrefUtil.setHasOpened800()
    }

    private fun checkFirstOpenAfter850() {
        if (!BackupSharePrefUtil.isFirstOpen850()) {
            return
        }
        BackupRestoreLog.d("BackupUpgradeReleaseHelper", "first open after 850")
        // Removes the stored opt version, the last config-fetch time and the config file.
        BackupSharePrefUtil.removeBackupOptVersion()
        // 清空配置文件拉取上次时间
        BackupSharePrefUtil.removeRequestNetConfigTime()
        // 清空配置文件
        FileUtil.deletePath(BROptConfig.getConfigPath())

        // 将上次备份恢复信息拆分保存为备份信息或恢复信息
        val brJson: String? = BackupSharePrefUtil.getLastBackupRestoreInfo()
        BackupRestoreLog.w("BackupUpgradeReleaseHelper", "release850, brJson: $brJson")
        // With no stored JSON nothing is split, yet the flag below is still set. If parsing
        // returns null, the combined entry is removed without being saved under either split key.
        if (brJson != null) {
            val brInfo = GsonUtil.fromJson2(brJson, BackupRestoreInfo::class.java)
            if (brInfo != null) {
                if (brInfo.isBackup())
                    // The raw JSON string is stored unchanged, chosen by the isBackup result of
                    // the parsed object.
                    BackupSharePrefUtil.setLastBackupInfo(brJson)
                else
                    BackupSharePrefUtil.setLastRestoreInfo(brJson)
            }
            BackupSharePrefUtil.removeLastBackupRestoreInfo()
        }
        BackupSharePrefUtil.setHasOpened850()
    }

    private fun checkFirstOpenAfter90740() {
        if (!BackupSharePrefUtil.isFirstOpen90740()) {
            return
        }
        val uniqueSyncRecord = SyncStatusRepository.getUniqueRecord()
        // Only a restore record reaches processUpgradedRecord here. Its cancelBackup branch is
        // therefore skipped, and the call only tracks the cancel and clears caches. A null or
        // backup record just gets the flag set.
        if (uniqueSyncRecord != null && !uniqueSyncRecord.isBackup) {
            BackupRestoreLog.d(
                "BackupUpgradeReleaseHelper", "first open after 90740 : ${uniqueSyncRecord.packageId}"
            )
            processUpgradedRecord(uniqueSyncRecord)
        }

        BackupSharePrefUtil.setHasOpened90740()
    }

    private fun checkFirstOpenAfter980() {
        if (!BackupSharePrefUtil.isFirstOpen980()) {
            return
        }
        val uniqueSyncRecord = SyncStatusRepository.getUniqueRecord()
        BackupRestoreLog.d(
            "BackupUpgradeReleaseHelper",
            "first open after 980 : ${uniqueSyncRecord?.packageId} - ${uniqueSyncRecord?.isBackup}"
        )
        processUpgradedRecord(uniqueSyncRecord)

        BackupSharePrefUtil.setHasOpened980()
    }

    /**
     * Runs all five steps on the calling thread in this fixed order. Each step checks only its own
     * flag, so a single call may run any number of them.
     */
    fun performUpgradeChecks() {
        BackupRestoreLog.d("BackupUpgradeReleaseHelper", "release")
        checkFirstOpenAfter670()
        checkFirstOpenAfter800()
        checkFirstOpenAfter850()
        checkFirstOpenAfter90740()
        checkFirstOpenAfter980()
    }
}
