/*
 * Works out how many bytes a backup should ask to expand by and raises the matching prompt.
 * getApplySpace scans the info's modules for the syncing one with the most bytes left, and
 * showSpaceNotEnough passes that module's display name and byte count to the backupSpaceNotEnough
 * scene, or uses the generic spaceNotEnough scene for other error codes.
 */
package com.heytap.cloud.backup.util

import androidx.appcompat.app.AppCompatActivity
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.backuprestore.ModuleStatus
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import app.operation.OperationFacade
import org.json.JSONArray

object BackupRestoreSpaceHelper {
    private const val TAG = "BackupRestoreSpaceHelper"

    /**
     * 获取相应的申请空间，以字节为单位
     * 没有需要扩容的模块时返回null
     */
    fun getApplySpace(brInfo: BackupRestoreInfo): Pair<BackupRestoreModuleInfo, Long>? {
        var needApplySpace: Long = 0
        var errorModule: BackupRestoreModuleInfo? = null
        brInfo.moduleList?.let { moduleList ->
            for (moduleInfo in moduleList) {
                // 需要扩容的模块正在同步，并且还有未完成的空间
                if (moduleInfo.transformType == ModuleStatus.SYNC_ING.status && moduleInfo.completeSize != moduleInfo.totalSize) {
                    // 字节为单位
                    val tempSpace = moduleInfo.totalSize - moduleInfo.completeSize
                    // Strictly greater keeps the first of equal-sized modules, and since
                    // needApplySpace starts at 0, a module whose completeSize exceeds totalSize
                    // never wins. Example: remainders of 300,000 and 5,000,000 bytes pick the
                    // second.
                    if (tempSpace > needApplySpace) {
                        needApplySpace = tempSpace
                        errorModule = moduleInfo
                    }
                }
            }
        }

        errorModule?.let {
            // 至少申请1M
            if (needApplySpace < 1048576L) {
                needApplySpace = 1048576L
            }
            return Pair(it, needApplySpace)
        } ?: run {
            BackupRestoreLog.delegate.error(TAG, "getApplySpace errorModule null")
        }

        // Reached with a null module list or with no syncing module that has bytes left.
        return null
    }


    /**
     * 空间不足的弹窗提示
     */
    fun showSpaceNotEnough(activity: AppCompatActivity, brInfo: BackupRestoreInfo) {
        if (brInfo.taskError.errorCode == BackupRestoreCode.CREATOR.getBackupSpaceNotEnough().errorCode) {
            // When no module qualifies, no scene is triggered at all for this error.
            getApplySpace(brInfo)?.let {
                val optStr = JSONArray()
                optStr.put(
                    BackupRestoreModuleConfig.getModuleDisplayName(
                        it.first.module
                    )
                )
                OperationFacade.triggerScene(
                    activity,
                    "backupSpaceNotEnough",
                    it.second,
                    optStr.toString(),
                    false
                )
            }
        } else {
            OperationFacade.triggerScene(activity, "spaceNotEnough", 0, null, false)
        }
    }
}
