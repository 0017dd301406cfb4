/*
 * Wraps the steps run around a backup or restore task: telling the server that a backup is
 * cancelled, gathering the space IDs to cancel, clearing cached data through DataClearHelper, and
 * resetting notification, timing and tracking state before a task starts or resumes.
 * collectCanceledSpaceIds builds the list that cancelBackup sends with the package ID. A failed
 * cancel is kept in shared preferences, and a successful one wipes that stored record. The class
 * holds no state of its own; everything it touches lives in singletons and preferences.
 */
package com.heytap.cloud.backuprestore.helper

import android.text.TextUtils
import app.backup.restore.ServerResponseHooker
import app.notification.scene.BackupNotificationManager
import backup.api.BackupApiFacade
import com.cloud.base.commonsdk.backup.data.bean.CancelBackupData
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.cloud.base.commonsdk.backup.util.MainTaskRecordTools
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.media.repository.MediaFileRepository
import com.heytap.cloud.backuprestore.module.systemapp.repository.SystemAppRepository
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp.ThirdAppRepository
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository
import com.heytap.cloud.backuprestore.net.request.CancelBackupInfo
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj
import com.heytap.cloud.server.config.module.backup.bean.category.SupportType

open class BackupRestoreOperateHelper {

    companion object {
        private const val TAG = "BackupRestoreOperateHelper"

        /**
         * A null ModuleObj counts as supported; otherwise only the ALL and BACKUP support types
         * pass, so a module configured for any other type is left out of the space ID collection.
         */
        private fun isBackupSupported(moduleObj: ModuleObj?): Boolean {
            // null 视为支持
            return moduleObj == null || 
                    moduleObj.supportType == SupportType.ALL.type || 
                    moduleObj.supportType == SupportType.BACKUP.type
        }
    }

    /**
     * 通知服务端取消备份，失败时缓存取消信息
     */
    fun cancelBackup(pkgID: String, spaceIDList: MutableList<String>) {
        // An empty or null package ID returns before any request and leaves the stored
        // cancel-failure record untouched.
        if (TextUtils.isEmpty(pkgID)) {
            return
        }
        val info = CancelBackupInfo(pkgID, spaceIDList)
        val result = BackupApiFacade.cancelBackup(info)
        // Both the call result and its payload must report success. A null payload makes the safe
        // call yield null, which is not true, so it is treated as a failure and the request info
        // is stored.
        if (!result.isSucceed || (result.data as CancelBackupData?)?.isSuccess != true) {
            // 缓存已取消空间列表
            BackupSharePrefUtil.setCancelBackupFailedInfo(info)
            BackupRestoreDevTrack.trackLog(
                TAG, BackupRestoreDevTrack.Type.CANCEL_BACKUP_SERVER_FAILED, null, result.toString())
        } else {
            // Storing null clears any record left by an earlier failed cancel.
            BackupSharePrefUtil.setCancelBackupFailedInfo(null)
        }
    }

    /**
     * 清除备份恢复相关缓存
     */
    fun clearBackupRestoreCache() {
        DataClearHelper.clearBackupRestoreCache()
    }

    /**
     * 收集各模块的空间列表
     */
    fun collectCanceledSpaceIds(): MutableList<String> {
        // Entries are appended in a fixed order: third-party data groups, third-party app
        // packages, media module names, then system app package names. Duplicates are not removed.
        val spaceIdList = mutableListOf<String>()

        // Only third-party data modules whose configuration supports backup are included; the
        // others contribute no group IDs.
        val thirdDataModules =
            BackupOptMgr.getModuleIdsByTypeAndFilter(BackupRestoreType.THIRD_DATA.type) {
                isBackupSupported(it)
            }
        for (moduleId in thirdDataModules) {
            val thirdDataListSpaceIds = ThirdDataRepository.factory.getOrCreate(moduleId).getAllGroupIds()
            BackupRestoreLog.d(TAG, "operateBackupCanceled third data space list count=${thirdDataListSpaceIds.size}")
            spaceIdList.addAll(thirdDataListSpaceIds)
        }

        val thirdAppSpaceIds = ThirdAppRepository.getAllPackages()
        BackupRestoreLog.d(TAG, "operateBackupCanceled third app space list count=${thirdAppSpaceIds.size}")
        spaceIdList.addAll(thirdAppSpaceIds)

        val mediaSpaceIds = MediaFileRepository.getModuleNames()
        BackupRestoreLog.d(TAG, "operateBackupCanceled media space list count=${mediaSpaceIds.size}")
        spaceIdList.addAll(mediaSpaceIds)

        val systemAppSpaceIds = SystemAppRepository.getPackageNames()
        BackupRestoreLog.d(TAG, "operateBackupCanceled system space list count=${systemAppSpaceIds.size}")
        spaceIdList.addAll(systemAppSpaceIds)

        return spaceIdList
    }

    fun initBeforeBackupRestore(
        dbRecord: SyncStatusBean,
        isBackupStart: Boolean,
        isFromUserClick: Boolean,
        enterFrom: String?,
        moduleList: List<BackupRestoreModuleInfo>,
        startOrResumeFrom: Int,
        extra: BackupRestoreExtra? = null
    ) {
        BackupRestoreLog.d(
            TAG,
            "initBeforeBackupRestore isStart:$isBackupStart, isFromUserClick:$isFromUserClick, enterFrom:$enterFrom startOrResumeFrom:$startOrResumeFrom $extra"
        )
        // The notification cache and any visible backup notification are reset on both start and
        // resume.
        BackupSharePrefUtil.setNotifyCache("")
        BackupNotificationManager.getInstance().clearBackupNotification()
        // On a fresh start the start time is recorded before the sync status is tracked. On resume
        // the resume is tracked first and the resume time is recorded afterwards.
        if (isBackupStart) {
            MainTaskRecordTools.recordStartTime()
            BackupTrackUtil.trackSyncStatus(
                dbRecord, enterFrom, moduleList, startOrResumeFrom, extra
            )
        } else {
            BackupTrackUtil.trackTaskResume(
                isFromUserClick, moduleList, startOrResumeFrom, extra
            )
            MainTaskRecordTools.recordResumeTime()
        }
        // This runs after both branches, so every start or resume begins with a reset counter.
        ServerResponseHooker.resetCounter()
    }
}
