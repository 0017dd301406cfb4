/*
 * Connects the privatesafe module to the shared gallery agent framework. After a backup or
 * recovery interceptor chain finishes, the agent pulls one batch of files from the bound service
 * through serviceConnector messages and hands it to IOTransferManager. Per-file and per-batch
 * results come back through canTransfer and canTransferBatch. These forward the results to the
 * service, record a result code in StatusManager, and then schedule or fetch the next batch. The
 * uploading and downloading flags keep at most one batch per direction in flight: transferFile
 * sets them, canTransferBatch clears them, and the backup and recovery handlers skip a new batch
 * while one is set. Device-state callbacks, setEnabled and clearData share one ReentrantLock.
 */
package com.cloud.module.privatesafe

import account.model.CloudAccountEntity
import android.net.Uri
import android.os.Bundle
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.agent.common.FrequencyIntercept
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.StoreKeys
import com.cloud.framework.agent.common.interceptor.MetaLimitInterceptor
import com.cloud.framework.agent.common.interceptor.PrepareInterceptor
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.api.StopActionType
import com.cloud.framework.io.api.TransferBizErrorType
import com.cloud.framework.io.impl.IOTransferManager
import com.cloud.framework.schedule.impl.TaskSchedule
import com.cloud.module.util.SpaceIdStore
import com.heytap.cloud.commonbase.utils.UriPermissionUtils
import com.heytap.cloud.sdk.account.Account
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.heytap.cloud.storage.datastore.DatastoreHelper
import app.context.GlobalContext
import ipc.callbacks.Interceptor2
import kotlinx.coroutines.runBlocking
import utils.CloudLog
import app.result.convert.ResultConverter
import app.result.convert.StatusManager
import backuprestore.transfer.StreamSyncGate
import backuprestore.transfer.TransferFileParams
import java.util.concurrent.locks.ReentrantLock

/**
 * Implements StreamSyncGate, so that once onInit registers it under the module name,
 * IOTransferManager reports finished files and batches back to this agent.
 */
class PrivateSafeAgent : BaseGalleryAgent(), StreamSyncGate {
    /**
     * Set by transferFile when an upload batch is queued and cleared in canTransferBatch.
     * handleBackupState reads it without the lock, and volatile makes that read see the latest
     * write.
     */
    @Volatile
    private var uploading = false
    /**
     * Download counterpart of uploading: set in transferFile, cleared in canTransferBatch, and
     * read by handleRecoveryState.
     */
    @Volatile
    private var downloading = false
    private var tag3 = "PrivateSafeAgent"
    /**
     * Serializes device-state callbacks with setEnabled and clearData. Because the lock is
     * reentrant, clearData can call setEnabled while it already holds it.
     */
    private val lock = ReentrantLock()
    private var enabled = true
    private var moduleKey = "privatesafe"

    /**
     * Called once per finished file. It drops the file from the pending (upload) or retry
     * (download) set, reports it to the service synchronously, records a result code, then pushes
     * the recomputed sync state. It always returns true.
     */
    override fun canTransfer(
        streamSyncFileParams: StreamSyncFileParams,
        transferType: IOTransferType
    ): Boolean {
        CloudLog.debug(
            getTag(),
            "onFinishResult transferType: " +
                    transferType.type + " , streamSyncFileParams: " + streamSyncFileParams + "syncresultcode:" + streamSyncFileParams.subErrorCode
        )
        bindIfNeeded()
        val bundle = Bundle()
        bundle.putParcelable("sync_file_params", streamSyncFileParams)
        if (IOTransferType.MSG_UPLOAD.type == transferType.type) {
            // Removing the file before updateSyncState below means hasPendingFiles turns false
            // once the last file of the batch has reported.
            pendingFiles.remove(streamSyncFileParams)
            serviceConnector.sendSyncMessage(53, bundle)
        } else {
            retryFiles.remove(streamSyncFileParams)
            // A downloaded file may be exposed through cacheUri. The service's package gets a Uri
            // permission grant before it is told about the file, and a null cacheUri skips the
            // grant.
            if (streamSyncFileParams.cacheUri != null) {
                UriPermissionUtils.grantUriPermission(
                    GlobalContext.getContext(),
                    packageName,
                    Uri.parse(streamSyncFileParams.cacheUri)
                )
            }
            serviceConnector.sendSyncMessage(57, bundle)
        }
        // A LIMIT_STOP result is mapped by convertResult from subErrorCode alone. Every other
        // result goes through convertNetworkCode with both codes.
        if (streamSyncFileParams.result == TransferBizErrorType.LIMIT_STOP.type) {
            StatusManager.setSyncResultCode(
                GlobalContext.getContext(), streamSyncFileParams.moduleName,
                ResultConverter.convertResult(
                    getModule(), null,
                    streamSyncFileParams.subErrorCode
                )
            )
        } else {
            StatusManager.setSyncResultCode(
                GlobalContext.getContext(), streamSyncFileParams.moduleName,
                ResultConverter.convertNetworkCode(
                    streamSyncFileParams.result,
                    streamSyncFileParams.subErrorCode
                )
            )
        }
        CloudLog.debug(
            getTag(),
            "onFinishResult transferType: isuploading = ${hasPendingFiles()} isdownloading = ${hasRetryFiles()}"
        )
        // Here the state comes from the pending and retry sets, while canTransferBatch reports the
        // uploading and downloading flags instead.
        updateSyncState(hasPendingFiles(), hasRetryFiles(), 2)
        return true
    }

    /**
     * Progress is forwarded with the asynchronous sendMessage, while the completion paths use
     * sendSyncMessage. The message number depends on the direction.
     */
    override fun onProgress(
        file: StreamSyncFileParams,
        progress: Double,
        transferType: IOTransferType
    ) {
        bindIfNeeded()
        CloudLog.debug(getTag(), "onProcess process: $progress , filePath : ${file.filePath}")
        val bundle = Bundle()
        bundle.putParcelable("sync_file_params", file)
        bundle.putDouble("sync_progress", progress)
        if (IOTransferType.MSG_UPLOAD.type == transferType.type) {
            serviceConnector.sendMessage(52, bundle)
        } else {
            serviceConnector.sendMessage(56, bundle)
        }
    }

    override fun getModule(): String {
        return moduleKey
    }

    override fun getModuleName(): String {
        return getModule()
    }

    /**
     * Removing this agent's registration before adding it again lets onInit run more than once for
     * the same module name.
     */
    override fun onInit() {
        CloudLog.debug(getTag(), "initRegister")
        IOTransferManager.removeFileTransferListener(getModuleName(), this)
        IOTransferManager.registerFileTransferListener(getModuleName(), this)
    }

    /**
     * The backup chain creates the limit check with 0, where recovery uses 1. The private-safe
     * backup step comes last, after preparation and the module-support check.
     */
    override fun createBackupInterceptors(): ArrayList<Interceptor2> {
        return arrayListOf(
            MetaLimitInterceptor(this, 0),
            PrepareInterceptor(this),
            SupportModuleInterceptor(this),
            PrivateSafeBackupInterceptor(this)
        )
    }

    /**
     * Same head as the backup chain, with PrivateSafeHasNewInterceptor placed just before the
     * recovery step.
     */
    override fun createRecoveryInterceptors(): ArrayList<Interceptor2> {
        return arrayListOf(
            MetaLimitInterceptor(this, 1),
            PrepareInterceptor(this),
            SupportModuleInterceptor(this),
            PrivateSafeHasNewInterceptor(this),
            PrivateSafeRecoveryInterceptor(this)
        )
    }

    /**
     * Each device-state override only wraps the base handler in the lock, so a state change cannot
     * interleave with setEnabled or clearData running on another thread.
     */
    override fun onNetworkChanged(networkType: Int, isWlan: Boolean) {
        lock.lock()
        try {
            super.onNetworkChanged(networkType, isWlan)
        } finally {
            lock.unlock()
        }
    }

    override fun onSyncFinished(result: InterceptResult) {
        // Example: a code strictly between errorLimit and errorPrepare is stored through
        // convertResult and then replaced by errorLimitPrivatesafe. Storage-not-enough, net-error
        // and any code outside that range reach super unchanged.
        if (result.code > InterceptResult.errorLimit &&
            result.code < InterceptResult.errorPrepare &&
            result.code != InterceptResult.errorLimitStorageNotEnough &&
            result.code != InterceptResult.errorLimitNetError
        ) {
            //记录限制原因，再统一转换为私密空间的限制码
            StatusManager.setSyncResultCode(
                GlobalContext.getContext(), getModule(),
                ResultConverter.convertResult(
                    getModule(), null,
                    result.code
                )
            )
            result.code = InterceptResult.errorLimitPrivatesafe
        }
        super.onSyncFinished(result)
    }

    override fun onTopScreenFullChanged(task: String, isFullScreen: Boolean, isPlugin: Boolean) {
        lock.lock()
        try {
            super.onTopScreenFullChanged(task, isFullScreen, isPlugin)
        } finally {
            lock.unlock()
        }
    }

    /**
     * Synchronized on the agent, so a download fetched from canTransferBatch and one started by
     * handleRecoveryState cannot run concurrently. The stored result code is reset to 0 even when
     * the fetch returns null or an empty list; in that case no flag is set and nothing is queued.
     */
    @Synchronized
    private fun transferFile(type: IOTransferType) {
        CloudLog.debug(getTag(), "transferFile ioTransferType $type")
        var fileList: List<StreamSyncFileParams>?
        if (IOTransferType.MSG_UPLOAD == type) {
            fileList = fetchUploadFiles()
        } else {
            fileList = fetchDownloadFiles()
        }
        StatusManager.setSyncResultCode(GlobalContext.getContext(), getModuleName(), 0)
        if (!fileList.isNullOrEmpty()) {
            val param = TransferFileParams()
            param.fileList = fileList
            if (IOTransferType.MSG_UPLOAD == type) {
                // Set before the batch is queued and kept true until canTransferBatch clears it,
                // which stops handleBackupState from starting another upload meanwhile.
                uploading = true
                CloudLog.debug(getTag(), "transferFile uploading set true")
            } else {
                downloading = true
                CloudLog.debug(getTag(), "transferFile downloading set true")
            }
            // The state pushed here comes from the pending and retry sets, which the fetch just
            // filled, not from the flag set above.
            updateSyncState(hasPendingFiles(), hasRetryFiles(), 2)
            param.type = type
            IOTransferManager.addTransferFile(param)
        }
    }

    override fun onPowerSaveModeChanged(
        powerSaveMode: Boolean,
        manualChange: Boolean
    ) {
        lock.lock()
        try {
            super.onPowerSaveModeChanged(powerSaveMode, manualChange)
            if (!powerSaveMode) {//关闭powerSaveMode
                CloudLog.warn(
                    "HandleTaskSync",
                    "${getTag()} : onPowerSaveMode resume meta ${getModule()}"
                )
                // Only leaving power-save mode schedules work. Through FrequencyIntercept keyed by
                // the module and "powersaveMode", two syncs go out: the first with 1 and 0L, the
                // second with 0 and a 200L delay.
                FrequencyIntercept.intercept(getModuleName(), "powersaveMode", 5) {
                    TaskSchedule.getInstance().scheduleSync(
                        getModuleName(),
                        1,
                        65536,
                        1,
                        0L,
                        "7"
                    )
                    TaskSchedule.getInstance().scheduleSync(
                        getModuleName(),
                        0,
                        65536,
                        1,
                        200L,
                        "7"
                    )
                }
            }
        } finally {
            lock.unlock()
        }
    }

    override fun onTemperatureChanged(temperature: Float, isOverheat: Boolean) {
        lock.lock()
        try {
            super.onTemperatureChanged(temperature, isOverheat)
        } finally {
            lock.unlock()
        }
    }

    /**
     * Asks the service synchronously with message 30. A null reply yields 0; otherwise the reply's
     * key_int is returned.
     */
    override fun getPriority(): Int {
        bindIfNeeded()
        val bean = serviceConnector.sendSyncMessage(30, Bundle())
        return if (bean != null) {
            bean.getInt("key_int")
        } else 0

    }

    /**
     * Runs under the lock. Disabling tears down in this order: local reset, removal of the device
     * listener, removal of the agent, then a manual stop of this module's transfers.
     * setModuleState runs for both true and false.
     */
    override fun setEnabled(enabled: Boolean) {
        bindIfNeeded()
        lock.lock()
        try {
            CloudLog.warn("HandleTaskSync", "${getTag()} :onSwitchOpen $enabled")
            this.enabled = enabled
            sendBooleanToService(enabled)
            if (!enabled) {
                reset()
                deviceStatus.removeListener(this)
                AgentManager.removeAgent(getModuleName())
                IOTransferManager.stopTransfer(getModuleName(), StopActionType.MANUAL)
                // runBlocking makes the anchor reset to -1 and the cleared recovery-done flag
                // complete before setModuleState and the unlock. It blocks the calling thread
                // while the lock is held.
                runBlocking {
                    DatastoreHelper.putLong(
                        StoreKeys.anchorStoreName,
                        getModuleName() + StoreKeys.anchorKey,
                        -1L
                    )
                    DatastoreHelper.putBoolean(
                        StoreKeys.anchorStoreName,
                        getModuleName() + StoreKeys.recoveryDoneKey,
                        false
                    )
                }
            }
            TaskSchedule.getInstance()
                .setModuleState(getModuleName(), enabled, false)
        } finally {
            lock.unlock()
        }
    }

    /**
     * Acts only when the account is logged out. It disables the module through setEnabled, which
     * re-enters the held lock, then sends the account and the delete-data choice to the service as
     * message 10. A logged-in entity changes nothing.
     */
    override fun clearData(accountEntity: CloudAccountEntity) {
        bindIfNeeded()
        lock.lock()
        CloudLog.warn(getTag(), "isLogin ${accountEntity.isLogin} delete ${accountEntity.isCheckDeleteData}")
        try {
            if (!accountEntity.isLogin) {
                setEnabled(false)
                val account = Account(
                    accountEntity.userName,
                    "heytap",
                    accountEntity.token
                )
                val bundle = Bundle()
                bundle.putBoolean(
                    "need_delete_data",
                    accountEntity.isCheckDeleteData
                )
                bundle.putParcelable("ht_account", account)
                serviceConnector.sendMessage(10, bundle)
            }
        } finally {
            lock.unlock()
        }
    }

    override fun onChargingStateChanged(isCharging: Boolean, manualChange: Boolean) {
        lock.lock()
        try {
            super.onChargingStateChanged(isCharging, manualChange)
        } finally {
            lock.unlock()
        }
    }

    override fun onBatteryChanged(level: Int, isStorage: Boolean) {
        lock.lock()
        try {
            super.onBatteryChanged(level, isStorage)
        } finally {
            lock.unlock()
        }
    }

    override fun onPowerConsumeChanged(powerConsume: Double, manualChange: Boolean) {
        lock.lock()
        try {
            super.onPowerConsumeChanged(powerConsume, manualChange)
        } finally {
            lock.unlock()
        }
    }

    /**
     * Despite its name, this stores a result code: limitCode is converted through convertResult
     * for this module and written to StatusManager.
     */
    override fun setPriority(limitCode: Int) {
        CloudLog.debug(getTag(), "setLimitCodeToModule limitCode:$limitCode")
        StatusManager.setSyncResultCode(
            GlobalContext.getContext(), getModule(),
            ResultConverter.convertResult(getModule(), null, limitCode)
        )
    }

    /**
     * When spaceIdChanged is true, the stored space id is set to an empty string. canTransferBatch
     * later stores the space id of the first file in an upload batch.
     */
    override fun handleBackupState(isSuccess: Boolean, spaceIdChanged: Boolean) {
        CloudLog.debug(getTag(), "onBackupEnd")
        if (spaceIdChanged) {
            SpaceIdStore.setSpaceId(GlobalContext.getContext(), getModuleName(), "SPACE", "")
        }
        if (isSuccess) {
            // Message 5 is sent only on success, but the upload below is attempted either way.
            serviceConnector.sendSyncMessage(5, Bundle())
        }
        // The upload is skipped while a previous batch is still in flight; the next one is
        // scheduled from canTransferBatch instead.
        if (!uploading) {
            ///上传
            transferFile(IOTransferType.MSG_UPLOAD)
        } else {
            CloudLog.warn(getTag(), "onBackupEnd uploading is true, wait IO return")
        }
    }

    override fun handleRecoveryState(isSuccess: Boolean, spaceIdChanged: Boolean) {
        CloudLog.debug(getTag(), "onRecoveryEnd")
        if (isSuccess) {
            // Message 8 is sent only on success; a failed recovery still tries to start a download
            // batch.
            serviceConnector.sendSyncMessage(8, Bundle())
        }
        // Like backup, the download is skipped while a previous batch is still in flight; the next
        // one is fetched from canTransferBatch instead.
        if (!downloading) {
            transferFile(IOTransferType.MSG_DOWNLOAD)
        } else {
            CloudLog.warn(getTag(), "onRecoveryEnd downloading is true, wait IO return")
        }
    }

    /**
     * Called once per finished batch. For uploads it reports the batch, stores the first file's
     * space id, schedules the next upload sync unless every file hit NO_SPACE, then clears
     * uploading. For downloads it clears downloading, reports the batch, and fetches the next one
     * directly unless any file hit LIMIT_STOP. It always returns true.
     */
    override fun canTransferBatch(
        fileArrayList: ArrayList<StreamSyncFileParams>,
        transferType: IOTransferType
    ): Boolean {
        CloudLog.debug(getTag(), "onBatchFinishResult listSize : ${fileArrayList.size} , arrayList : $fileArrayList")
        bindIfNeeded()
        val bundle = Bundle()
        bundle.putParcelableArrayList("sync_file_params", fileArrayList)
        if (IOTransferType.MSG_UPLOAD.type == transferType.type) {
            serviceConnector.sendSyncMessage(54, bundle)
            //只有整批都空间不足时才不再调度下一批
            var canSync = true
            // Example: results [NO_SPACE, OK] leave canSync true at the second item and break the
            // loop. [NO_SPACE, NO_SPACE] ends false. An empty list keeps the initial true and
            // still schedules.
            for (i in fileArrayList) {
                canSync = i.result != TransferBizErrorType.NO_SPACE.type
                if (canSync) break
            }
            // Only the first file's space id is stored; an empty batch leaves the stored id
            // unchanged.
            if (fileArrayList.size > 0) {
                SpaceIdStore.setSpaceId(
                    GlobalContext.getContext(),
                    getModuleName(),
                    "SPACE",
                    fileArrayList[0].spaceId
                )
            }
            if (canSync) {
                CloudLog.warn(
                    "HandleTaskSync",
                    "${getTag()} : onBatchFinishResult uploading set false, next batch"
                )
                TaskSchedule.getInstance().scheduleSync(
                    getModuleName(), 0,
                    65536,
                    1,
                    0L,
                    "11"
                )
            }
            // Cleared whether or not a next sync was scheduled, so a later handleBackupState can
            // start uploading again.
            uploading = false
        } else {
            //断流时暂停，否则继续下一批
            var canSync = true
            // Unlike the upload loop, this one has no early exit. For example, [OK, LIMIT_STOP,
            // OK] ends false and stops further fetching.
            for (i in fileArrayList) {
                canSync =
                    canSync and (i.result != TransferBizErrorType.LIMIT_STOP.type)
            }
            CloudLog.debug(getTag(), "onBatchFinishResult canSync: $canSync")
            // Cleared before transferFile below, which sets it again only if it actually queues a
            // new batch.
            downloading =
                false
            serviceConnector.sendSyncMessage(58, bundle)
            if (canSync) {
                transferFile(transferType)
            }
        }
        // After an upload batch, the upload state reported is false. After a download batch, the
        // download state is true only if transferFile just queued another batch.
        updateSyncState(uploading, downloading, 2)
        return true
    }

    /**
     * Values in extras override the built-in relative paths; any other type yields an empty
     * string.
     */
    override fun resolveModuleKey(type: String): String {
        when (type) {
            "key_sync_backup_url" -> return extras.getString(
                "key_sync_backup_url",
                "privateSafe/v2/backup.json"
            )

            "key_sync_recovery_url" -> return extras.getString(
                "key_sync_recovery_url",
                "privateSafe/v2/recovery.json"
            )

            "key_sync_recovery_hase_new_url" -> return extras.getString(
                "key_sync_recovery_hase_new_url",
                "privateSafe/v2/has-new.json"
            )

            else -> return ""
        }
    }

    override fun getTag(): String {
        return tag3
    }


    //获取上传文件
    private fun fetchUploadFiles(): List<StreamSyncFileParams>? {
        // Requests at most 100 files, with 26214400L under max_size, using message 51. A null
        // reply returns null. If handle_msg_result is not true, the failure is logged and null is
        // returned.
        val bundle = Bundle()
        bundle.putLong(
            "max_size",
            26214400L
        )
        bundle.putInt(
            "max_number",
            100
        )
        val bundleResult = serviceConnector.sendSyncMessage(
            51, bundle
        )
            ?: return null

        // The class loader must be set before reading parcelables; otherwise the
        // StreamSyncFileParams entries in the reply cannot be unmarshalled.
        bundleResult.classLoader = StreamSyncFileParams::class.java.classLoader
        var list: ArrayList<StreamSyncFileParams>? = null
        val success = bundleResult.getBoolean("handle_msg_result", false)
        if (success) {
            list = bundleResult.getParcelableArrayList(
                "stream_one_batch_upload_files"
            )
            CloudLog.warn(
                getTag(), "upload remote call success" +
                        (if (list != null) "size:" + list.size else " size null")
            )
        } else {
            CloudLog.error(getTag(), "getUploadFiles success false")
        }
        // Each returned file is added to pendingFiles unless contains already finds it, so
        // fetching the same file again does not duplicate it. canTransfer removes it when it
        // finishes.
        list?.let {
            it.forEach { item ->
                if (!pendingFiles.contains(item)) {
                    pendingFiles.add(item)
                }
            }
        }
        return list
    }

    //获取下载文件
    private fun fetchDownloadFiles(): List<StreamSyncFileParams>? {
        // Same limits and reply handling as fetchUploadFiles, but it uses message 55 and the
        // download list key, and the returned files go into retryFiles.
        val bundle = Bundle()
        bundle.putLong(
            "max_size",
            26214400L
        )
        bundle.putInt(
            "max_number",
            100
        )
        val bundleResult = serviceConnector.sendSyncMessage(
            55, bundle
        )
            ?: return null
        bundleResult.classLoader = PrivateSafeAgent::class.java.classLoader
        var list: ArrayList<StreamSyncFileParams>? = null
        val success = bundleResult.getBoolean("handle_msg_result", false)
        if (success) {
            list = bundleResult.getParcelableArrayList(
                "stream_one_batch_download_files"
            )
            CloudLog.warn(
                getTag(), "download remote call success" +
                        (if (list != null) "size:" + list.size else " size null")
            )
        } else {
            CloudLog.error(getTag(), "getDownloadFiles success false")
        }
        list?.let {
            it.forEach { item ->
                if (!retryFiles.contains(item)) {
                    retryFiles.add(item)
                }
            }
        }
        return list
    }
    //上传同步状态
    fun updateSyncState(
        isUploading: Boolean,
        isDownloading: Boolean,
        syncResultCode: Int
    ) {
        // Sends both state flags and the result code asynchronously as message 59. Every caller in
        // this class passes 2 as the code.
        val bundle = Bundle()
        bundle.putBoolean("upload_state", isUploading)
        bundle.putBoolean("download_state", isDownloading)
        bundle.putInt("sync_result", syncResultCode)
        CloudLog.debug(getTag(), "============updateSyncState:${getModule()} $isUploading $isDownloading $syncResultCode ")
        serviceConnector.sendMessage(59, bundle)
    }
}
