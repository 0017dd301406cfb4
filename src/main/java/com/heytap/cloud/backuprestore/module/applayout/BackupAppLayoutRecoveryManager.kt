/*
 * Runs a layout restore as a fixed series of synchronous calls to the cloud sync service: a start
 * message, an optional app download through the supplied step, a message carrying the restore
 * data, and an end message that reports whether that data was applied. sendSyncMessage turns each
 * reply into a success or timeout code, and the first failure ends the series. pause and cancel
 * set a volatile status and cancel the running download step. The restore path checks that status
 * after the start message and again after the download.
 */
package com.heytap.cloud.backuprestore.module.applayout

import android.os.Bundle
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreLayoutModuleInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.market.backup.DownloadAppResult
import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider
import java.util.ArrayList
import utils.CloudLog
import app.backup.oaps.BackupRecoveryStep
import cloud.fendarel.CloudRouter

class BackupAppLayoutRecoveryManager {
    /**
     * Volatile because pause and cancel write it while the restore path reads it through
     * isStopped. Nothing in this class sets it back to DEFAULT, so once paused or cancelled, this
     * instance reports stopped on every later restore.
     */
    @Volatile
    private var status = RecoveryStatus.DEFAULT
    private val cloudSyncProvider =
        CloudRouter.getInstance().getService(CloudSyncCoreProvider::class.java)
    private fun isStopped(): Boolean {
        return status == RecoveryStatus.RELEASE_BY_PAUSE
                || status == RecoveryStatus.RELEASE_BY_CANCEL
    }

    /**
     * Kept only so pause and cancel can reach the download step. It stays null while the download
     * is skipped, so their safe-call cancel does nothing.
     */
    private var appListRecovery: BackupRecoveryStep? = null

    /**
     * The download result is null only when the start message fails. The end message is sent on
     * both stop paths (with false) and after a successful process step. It is not sent after a
     * failed start or process step.
     */
    fun recoverLayoutAndDownloadApp(
        moduleInfo: BackupRestoreLayoutModuleInfo,
        processRecoveryData: Bundle,
        appListRecovery: BackupRecoveryStep
    ): RecoverLayoutAndDownloadAppResult {
        CloudLog.d(TAG, "onRecovery start $processRecoveryData")
        // 开始恢复
        val startResult = sendSyncMessage(METHOD_ID_RECOVERY_START)
        if (startResult.backupRestoreCode != BackupRestoreCode.CREATOR.success()) {
            return RecoverLayoutAndDownloadAppResult(
                null,
                RecoverLayoutResult(
                    BackupRestoreCode.CREATOR.copyWithErrorMsg(
                        startResult.backupRestoreCode,
                        "METHOD_ID_RECOVERY_START timeout"
                    )
                )
            )
        }

        // Catches a pause or cancel that arrived during the start message. The download result
        // then carries the stop status's error code with empty lists.
        if (isStopped()) {
            CloudLog.w(TAG, "onRecovery by stop")
            sendHandleMsgResult(false)
            return RecoverLayoutAndDownloadAppResult(
                DownloadAppResult(status.code.errorCode, ArrayList(), ArrayList()),
                RecoverLayoutResult(status.code)
            )
        }

        // 下载应用列表中的应用
        val downloadAppResult = if (moduleInfo.isSkipDownloadApp) {
            CloudLog.w(TAG, "no need download app")
            // On the skip path the result is a default DownloadAppResult and no download runs.
            DownloadAppResult()
        } else {
            // Stored before buildTask runs, so a pause or cancel made during the download can
            // cancel it.
            this.appListRecovery = appListRecovery
            // The apply block runs only after buildTask returns, so its stop check sees a stop
            // made during the download. When there is no stop, the task's own return value becomes
            // downloadAppResult.
            appListRecovery.buildTask().apply {
                CloudLog.w(TAG, "app download end")
                if (isStopped()) {
                    CloudLog.w(TAG, "onRecovery by stop")
                    sendHandleMsgResult(false)
                    return RecoverLayoutAndDownloadAppResult(
                        DownloadAppResult(status.code.errorCode, ArrayList(), ArrayList()),
                        RecoverLayoutResult(status.code)
                    )
                }
            }
        }
        // 基于云端数据的进行布局恢复
        val processResult =
            sendSyncMessage(METHOD_ID_PROCESS_RECOVERY_DATA, processRecoveryData)
        // Returns without sending the end message, unlike the stop paths.
        if (processResult.backupRestoreCode != BackupRestoreCode.CREATOR.success()) {
            return RecoverLayoutAndDownloadAppResult(
                downloadAppResult,
                RecoverLayoutResult(
                    BackupRestoreCode.CREATOR.copyWithErrorMsg(
                        processResult.backupRestoreCode,
                        "METHOD_ID_PROCESS_RECOVERY_DATA timeout"
                    )
                )
            )
        }
        // A reply without this key reads as false, so the end message then reports the data as not
        // applied.
        val state =
            processResult.bundle.getBoolean(BUNDLE_KEY_PROCESS_RECOVERY_STATE, false)
        CloudLog.d(TAG, "onRecovery success $state")

        // 结束恢复
        val endResult = sendHandleMsgResult(state)
        // A failed end message fails the layout even though the data was processed; the download
        // result is still returned.
        if (endResult.backupRestoreCode != BackupRestoreCode.CREATOR.success()) {
            return RecoverLayoutAndDownloadAppResult(
                downloadAppResult,
                RecoverLayoutResult(
                    BackupRestoreCode.CREATOR.copyWithErrorMsg(
                        endResult.backupRestoreCode,
                        "METHOD_ID_RECOVERY_END timeout"
                    )
                )
            )
        }
        CloudLog.d(TAG, "onRecovery end")
        return RecoverLayoutAndDownloadAppResult(
            downloadAppResult,
            RecoverLayoutResult(BackupRestoreCode.CREATOR.success())
        )
    }

    /**
     * Carries the outcome under BUNDLE_KEY_HANDLE_MSG_RESULT. It is used for stops (false) and for
     * the normal finish (the processed state).
     */
    private fun sendHandleMsgResult(success: Boolean): SendSyncMessageResult {
        val bundle = Bundle().apply {
            putBoolean(BUNDLE_KEY_HANDLE_MSG_RESULT, success)
        }
        return sendSyncMessage(METHOD_ID_RECOVERY_END, bundle)
    }

    private fun sendSyncMessage(
        methodId: Int,
        argument: Bundle = Bundle()
    ): SendSyncMessageResult {
        val bundle = cloudSyncProvider.handleResult(methodId, argument)
        // Bundle.getInt returns 0 for a missing key, so a reply without errorCode counts as
        // success. Every nonzero value maps to the same timeout code, which is why callers label
        // their failures as timeouts.
        val result = if (bundle.getInt("errorCode") == 0) {
            BackupRestoreCode.CREATOR.success()
        } else {
            BackupRestoreCode.CREATOR.sysAppLayoutBackupRestoreSendMessageRevResultTimeout()
        }
        return SendSyncMessageResult(bundle, result)
    }

    data class SendSyncMessageResult(
        val bundle: Bundle,
        val backupRestoreCode: BackupRestoreCode
    )

    /**
     * status is set before the download is cancelled, so the check after buildTask returns already
     * sees the stop.
     */
    fun pause() {
        this.status = RecoveryStatus.RELEASE_BY_PAUSE
        appListRecovery?.cancel()
        cloudSyncProvider.reset()
    }

    fun cancel() {
        this.status = RecoveryStatus.RELEASE_BY_CANCEL
        appListRecovery?.cancel()
        cloudSyncProvider.reset()
    }

    /**
     * Looks the provider up through the router on each call instead of using the cached field, and
     * returns the queryValue bundle unchanged.
     */
    fun handleJsString(jsString: String): Bundle {
        return CloudRouter.getInstance().getService(CloudSyncCoreProvider::class.java)
            .queryValue(jsString)
    }

    data class RecoverLayoutAndDownloadAppResult(
        val downloadAppResult: DownloadAppResult?,
        val recoverLayoutResult: RecoverLayoutResult
    )

    data class RecoverLayoutResult(
        val backupRestoreCode: BackupRestoreCode
    )

    /**
     * code is what the stop paths return as the layout result and the download error code.
     */
    enum class RecoveryStatus(val value: Int, var code: BackupRestoreCode) {
        DEFAULT(0, BackupRestoreCode.CREATOR.success()),
        RELEASE_BY_PAUSE(5, BackupRestoreCode.CREATOR.returnByPause()),
        RELEASE_BY_CANCEL(6, BackupRestoreCode.CREATOR.returnByCancel())
    }

    companion object {
        /**
         * handleResult ids, sent in the order start (6), process data (7), end (8).
         */
        private const val METHOD_ID_RECOVERY_START = 6
        private const val METHOD_ID_PROCESS_RECOVERY_DATA = 7
        private const val METHOD_ID_RECOVERY_END = 8
        private const val BUNDLE_KEY_PROCESS_RECOVERY_STATE = "process_recovery_state"
        private const val BUNDLE_KEY_HANDLE_MSG_RESULT = "handle_msg_result"
        private const val TAG = "BackupAppLayoutRecoveryManager"
    }
}
