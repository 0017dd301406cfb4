package com.heytap.cloud.backuprestore

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

/**
 *
 * @Description: 备份恢复监听器
 */
interface BackupRestoreListener {
    /**
     * 启动
     */
    fun onStart(brInfo: BackupRestoreInfo)

    /**
     * 完成
     */
    fun onComplete(brInfo: BackupRestoreInfo)

    /**
     * 取消
     */
    fun onCancel(brInfo: BackupRestoreInfo?)

    /**
     * 暂停
     */
    fun onPause(brInfo: BackupRestoreInfo)

    /**
     * 继续
     */
    fun onResume(brInfo: BackupRestoreInfo?)

    /**
     * 失败
     */
    fun onFailed(brInfo: BackupRestoreInfo)

    /**
     * 模块状态变化
     */
    fun onModuleStatusChanged(
            brInfo: BackupRestoreInfo,
            moduleInfo: BackupRestoreModuleInfo
    )

    /**
     * prepare完成
     * @param brInfo 备份恢复总信息
     */
    fun onPrepare(brInfo: BackupRestoreInfo)

    /**
     * 检测失败
     */
    fun onCheckFailed(brInfo: BackupRestoreInfo, checkFailError: BackupRestoreCode)

    /**
     * 同步完成
     */
    fun onSyncFinished(brInfo: BackupRestoreInfo)
}
