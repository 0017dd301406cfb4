/*
 * Drives gallery file sync for the album module. Device-state callbacks feed limitController and,
 * under stateLock, pause or reschedule sync through TaskSchedule. handleBackupState and
 * handleRecoveryState start uploads or downloads through transferFile. transferFile asks
 * limitController for permission, pulls a batch from the service over serviceConnector, records it
 * in pendingFiles or retryFiles and hands it to IOTransferManager. IOTransferManager then reports
 * back through onProgress, through canTransfer for each file and through canTransferBatch for each
 * batch; these forward results to the service and, when allowed, start the next batch. The
 * volatile uploading and downloading flags track whether a batch is in flight and gate both the
 * device callbacks and restarts.
 */
package com.cloud.module.gallery.impl

import android.net.Uri
import android.os.Bundle
import androidx.annotation.RequiresApi
import app.context.GlobalContext
import app.devicestatus.EnvironmentObserver
import utils.CloudLog
import app.result.convert.ResultConverter
import app.result.convert.StatusManager
import app.sync.track.SyncTracker
import backuprestore.transfer.StreamSyncGate
import backuprestore.transfer.TransferFileParams
import backuprestore.transfer.TransferResultListener
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.agent.common.FrequencyIntercept
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.StoreKeys
import com.cloud.framework.agent.common.interceptor.HasNewInterceptor
import com.cloud.framework.agent.common.interceptor.PrepareInterceptor
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.api.IOTransferType.MSG_DOWNLOAD
import com.cloud.framework.io.api.IOTransferType.MSG_UPLOAD
import com.cloud.framework.io.api.StopActionType
import com.cloud.framework.io.api.TransferBizErrorType
import com.cloud.framework.io.impl.IOTransferManager
import com.cloud.framework.schedule.impl.TaskSchedule
import com.cloud.module.util.SpaceIdStore
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.commonbase.utils.UriPermissionUtils
import com.heytap.cloud.sdk.account.Account
import com.heytap.cloud.sdk.stream.ExtraInfoGallery
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.heytap.cloud.storage.datastore.DatastoreHelper
import ipc.callbacks.Interceptor2 as ICloudInterceptor
import account.model.CloudAccountEntity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class GalleryAgent : BaseGalleryAgent(), StreamSyncGate {
    /**
     * Set by transferFile when an upload batch is handed to IOTransferManager, and cleared by
     * canTransferBatch or by a refused transferFile. It is volatile so callbacks on other threads
     * see the change without holding stateLock or the monitor.
     */
    @Volatile
    private var uploading: Boolean = false
    /**
     * Set by transferFile and by the first download onProgress, and cleared in canTransferBatch
     * before another batch is pulled. isIOTaskInProgress reads both flags to hold back network and
     * power-save handling while a batch runs.
     */
    @Volatile
    private var downloading: Boolean = false

    /**
     * Returned by getTag, so tag and getLogTag both yield this value.
     */
    private var logTag: String = "GalleryAgent"
    /**
     * Returned by getModuleName, and getModule returns getModuleName, so module and moduleName are
     * both this value.
     */
    private var key: String = "album"
    /**
     * Serialises the device-state callbacks, clearData and setEnabled. It is reentrant, which lets
     * clearData call setEnabled while already holding it. It is separate from the object monitor
     * used by the synchronized methods.
     */
    private var stateLock: ReentrantLock = ReentrantLock()
    private var switchOpen: Boolean = true

    override fun onInit() {
        CloudLog.warn(tag, "initRegister " + this)
        // Removal comes first, so calling onInit again re-registers this agent rather than
        // registering it a second time.
        IOTransferManager.removeFileTransferListener(moduleName, this)
        IOTransferManager.registerFileTransferListener(moduleName, this)
        CloudLog.warn(tag, "initRegister " + this + " over")
    }

    /**
     * 单个文件传输结束的回调
     */
    override fun canTransfer(streamSyncFileParams: StreamSyncFileParams, transferType: IOTransferType): Boolean {
        // Stays false unless the service answers with handle_msg_result true; a failure in both
        // attempts also leaves it false.
        var onFinishResult = false
        CloudLog.debug(tag, "onFinishResult transferType: " + transferType.type + " , streamSyncFileParams: " + streamSyncFileParams + "syncresultcode:" + streamSyncFileParams.subErrorCode)
        // Binding comes first because every service message below goes through serviceConnector.
        bindIfNeeded()
        val bundle = Bundle()

        bundle.putParcelable("sync_file_params", streamSyncFileParams)
        try {
            // Uploads drop the file from pendingFiles and send message 53. Downloads drop it from
            // retryFiles, grant a URI permission on cacheUri to packageName when cacheUri is set,
            // and send message 57.
            val ret: Bundle? = if (MSG_UPLOAD.type == transferType.type) {
                pendingFiles.remove(streamSyncFileParams)
                serviceConnector.sendSyncMessage(53, bundle)
            } else {
                retryFiles.remove(streamSyncFileParams)
                streamSyncFileParams.cacheUri?.let { uri ->
                    UriPermissionUtils.grantUriPermission(GlobalContext.getContext(), packageName, Uri.parse(uri))
                }

                serviceConnector.sendSyncMessage(57, bundle)
            }
            onFinishResult = ret?.getBoolean("handle_msg_result", false) ?: false
        } catch (e: Exception) {
            // 失败时重试一次
            try {
                // The second attempt repeats the same removal and message. If it also fails, the
                // error is only printed and the method carries on with onFinishResult false.
                val ret: Bundle? = if (MSG_UPLOAD.type == transferType.type) {
                    pendingFiles.remove(streamSyncFileParams)
                    serviceConnector.sendSyncMessage(53, bundle)
                } else {
                    retryFiles.remove(streamSyncFileParams)
                    streamSyncFileParams.cacheUri?.let { uri ->
                        UriPermissionUtils.grantUriPermission(GlobalContext.getContext(), packageName, Uri.parse(uri))
                    }

                    serviceConnector.sendSyncMessage(57, bundle)
                }
                onFinishResult = ret?.getBoolean("handle_msg_result", false) ?: false
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        } finally {
            CloudLog.debug(tag, "onFinishResult return:$onFinishResult")
        }
        // The sync result code is recorded for every file, whatever the service said. LIMIT_STOP
        // maps subErrorCode through convertResult, NO_SPACE stores 6 directly, and any other
        // result, success included, goes through convertNetworkCode with result and subErrorCode.
        if (streamSyncFileParams.result == TransferBizErrorType.LIMIT_STOP.type) {
            StatusManager.setSyncResultCode(GlobalContext.getContext(), streamSyncFileParams.moduleName, ResultConverter.convertResult(moduleName, null, streamSyncFileParams.subErrorCode))
        } else if (streamSyncFileParams.result == TransferBizErrorType.NO_SPACE.type) {
            StatusManager.setSyncResultCode(GlobalContext.getContext(), streamSyncFileParams.moduleName, 6)
        } else {
            StatusManager.setSyncResultCode(GlobalContext.getContext(), streamSyncFileParams.moduleName, ResultConverter.convertNetworkCode(streamSyncFileParams.result, streamSyncFileParams.subErrorCode))
        }
        CloudLog.debug(tag, "onFinishResult transferType: " + "isuploading = " + hasPendingFiles() + " isdownloading = " + hasRetryFiles())

        // A file whose result is not SUCCESS reports false even if the service handled it; for
        // example, a NO_SPACE file with handle_msg_result true still returns false.
        return if (streamSyncFileParams.result == TransferBizErrorType.SUCCESS.type) {
            onFinishResult
        } else {
            false
        }
    }

    override fun onNetworkChanged(networkType: Int, cacheUri: Boolean) {
        // limitController hears about every change. The base handling under stateLock runs only
        // when no batch is in flight and cacheUri is false.
        limitController.onNetworkChanged(networkType, cacheUri)
        if (isIOTaskInProgress() || cacheUri) {
            CloudLog.warn(tag, "onNetworkChange: return")
            return
        }
        ensureInitialized()
        stateLock.lock()
        try {
            super.onNetworkChanged(networkType, cacheUri)
        } finally {
            stateLock.unlock()
        }
    }

    /**
     * Full-screen, charging and power-consumption changes carry no local logic. Each runs the base
     * handler under stateLock, so it cannot interleave with the other device callbacks, clearData
     * or setEnabled.
     */
    override fun onTopScreenFullChanged(packageName: String, isFullScreen: Boolean, b: Boolean) {
        ensureInitialized()
        stateLock.lock()
        try {
            super.onTopScreenFullChanged(packageName, isFullScreen, b)
        } finally {
            stateLock.unlock()
        }
    }

    override fun onChargingStateChanged(isCharging: Boolean, supportFastCharging: Boolean) {
        ensureInitialized()
        stateLock.lock()
        try {
            super.onChargingStateChanged(isCharging, supportFastCharging)
        } finally {
            stateLock.unlock()
        }
    }

    override fun onPowerConsumeChanged(value: Double, b: Boolean) {
        ensureInitialized()
        stateLock.lock()
        try {
            super.onPowerConsumeChanged(value, b)
        } finally {
            stateLock.unlock()
        }
    }

    @RequiresApi(12)
    override fun resolveModuleKey(type: String): String {
        // Maps the three sync endpoint keys to values from extras, falling back to the shown
        // relative paths when extras lack them; any other key gives an empty string.
        return when (type) {
            "key_sync_recovery_url" -> extras.getString("key_sync_recovery_url", "sync/v3/recovery")
            "key_sync_recovery_hase_new_url" -> extras.getString("key_sync_recovery_hase_new_url", "sync/v3/has-new")
            "key_sync_backup_url" -> extras.getString("key_sync_backup_url", "sync/v3/backup")
            else -> ""
        }
    }

    /**
     * 温度上升和下降触发的回调，降温的时候要重新启动同步
     * 升温的时候要暂停同步
     */
    override fun onTemperatureChanged(temperature: Float, indeedTemp: Boolean) {
        // limitController is updated even when indeedTemp is true; only the local pause and resume
        // logic is skipped in that case.
        limitController.onTemperatureChanged(temperature, indeedTemp)
        if (indeedTemp) {
            CloudLog.warn(tag, "onTemperatureChange: isRegister true return")
            return
        }
        ensureInitialized()
        stateLock.lock()
        try {
            CloudLog.debug(tag, "onTemperatureChange $temperature $moduleName")
            val multiInterceptResult = InterceptResult()
            // The 38 and 40 thresholds form a band. With isTemperatureHigh false, a reading of 39
            // changes nothing, a later 41 sets the flag, and after that only a reading below 38
            // that limitController also allows clears it and reschedules. Above 40 the flag is
            // only set; nothing is stopped here.
            if (isTemperatureHigh && temperature < 38f && limitController.onIntercepted(multiInterceptResult, moduleName, -1)) {
                isTemperatureHigh = false
                CloudLog.warn("HandleTaskSync", "$tag : onTemperatureChange resume $moduleName")
                // Each resume path schedules two syncs for the module; the second differs in its
                // second argument and passes 200 instead of 0 as the fifth. The last argument
                // differs per trigger.
                TaskSchedule.getInstance().scheduleSync(module, 1, 65536, 1, 0, "8")
                TaskSchedule.getInstance().scheduleSync(module, 0, 65536, 1, 200, "8")
            } else if (!isTemperatureHigh && temperature > 40f) {
                isTemperatureHigh = true
                CloudLog.warn(tag, "onTemperatureChange stop $moduleName")
            }
        } finally {
            stateLock.unlock()
        }
    }

    override fun onPowerSaveModeChanged(on: Boolean, b: Boolean) {
        limitController.onPowerSaveModeChanged(on, b)
        // As in onNetworkChanged, the local handling is skipped while a batch runs or when b is
        // true, after limitController has been told.
        if (isIOTaskInProgress() || b) {
            CloudLog.warn(tag, "onPowerSaveMode: isIOTaskInProgress return")
            return
        }
        ensureInitialized()
        stateLock.lock()
        CloudLog.debug(tag, "onPowerSaveMode $on $moduleName")
        try {
            val multiInterceptResult = InterceptResult()
            // Turning power save on only logs. Turning it off reschedules only if limitController
            // allows sync, and the reschedule goes through FrequencyIntercept under the key
            // powersaveMode with 5 as its third argument.
            if (on) {
                CloudLog.debug(tag, "onPowerSaveMode $on $moduleName stop file")
            } else if (!on && limitController.onIntercepted(multiInterceptResult, moduleName, -1)) {
                FrequencyIntercept.intercept(module, "powersaveMode", 5) {
                    CloudLog.warn("HandleTaskSync", "$tag : onPowerSaveMode resume meta $moduleName")
                    TaskSchedule.getInstance().scheduleSync(module, 1, 65536, 1, 0, "7")
                    TaskSchedule.getInstance().scheduleSync(module, 0, 65536, 1, 200, "7")
                }
            } else {
                CloudLog.warn(tag, "onPowerSaveMode $on but limit")
            }

        } finally {
            stateLock.unlock()
        }
    }

    override fun onBatteryChanged(percent: Int, concurrency: Boolean) {
        ensureInitialized()
        stateLock.lock()
        try {
            limitController.onBatteryChanged(percent, concurrency)
            val multiInterceptResult = InterceptResult()
            // The low threshold depends on charging: below 10 percent while charging, or below 20
            // while not, marks the battery low. A resume needs isBatteryLow, a level above the
            // matching threshold and limitController's consent. For example, charging at 15 with
            // the flag set reschedules and clears it, while not charging at 15 sets the flag
            // again. Exactly 10 while charging, or 20 while not, hits no branch.
            if (isCharging && percent < 10) {
                CloudLog.warn(tag, "onBatteryChange $percent charing stop $moduleName")
                this@GalleryAgent.isBatteryLow = true
            } else if (!isCharging && percent < 20) {
                CloudLog.warn(tag, "onBatteryChange $percent uncharing stop $moduleName")
                this@GalleryAgent.isBatteryLow = true
            } else if (isBatteryLow && isCharging && percent > 10 && limitController.onIntercepted(multiInterceptResult, moduleName, -1)) {
                CloudLog.warn("HandleTaskSync", "$tag : onBatteryChange $percent charing resume $moduleName")
                TaskSchedule.getInstance().scheduleSync(module, 1, 65536, 1, 0, "9")
                TaskSchedule.getInstance().scheduleSync(module, 0, 65536, 1, 200, "9")
                isBatteryLow = false
            } else if (isBatteryLow && !isCharging && percent > 20 && limitController.onIntercepted(multiInterceptResult, moduleName, -1)) {
                CloudLog.warn("HandleTaskSync", "$tag : onBatteryChange $percent uncharing resume $moduleName")
                TaskSchedule.getInstance().scheduleSync(module, 1, 65536, 1, 0, "9")
                TaskSchedule.getInstance().scheduleSync(module, 0, 65536, 1, 200, "9")
                isBatteryLow = false
            }
        } finally {
            stateLock.unlock()
        }
    }

    override fun createBackupInterceptors(): ArrayList<ICloudInterceptor> {
        // The album_dir agent is placed first and cast to ICloudInterceptor, so it must be
        // registered and implement that interface. GalleryMetaLimitInterceptor gets 0 here and 1
        // in createRecoveryInterceptors.
        val interceptors: ArrayList<ICloudInterceptor> = ArrayList()
        interceptors.add(AgentManager.getAgent("album_dir") as ICloudInterceptor)
        interceptors.add(GalleryMetaLimitInterceptor(this, 0))
        interceptors.add(PrepareInterceptor(this))
        interceptors.add(GalleryBackupInterceptor(this))
        return interceptors
    }

    override fun createRecoveryInterceptors(): ArrayList<ICloudInterceptor> {
        // Same chain as for backup, except that 1 is passed to GalleryMetaLimitInterceptor and
        // HasNewInterceptor is inserted before GalleryRecoveryInterceptor.
        val interceptors = ArrayList<ICloudInterceptor>()
        interceptors.add(AgentManager.getAgent("album_dir") as ICloudInterceptor)
        interceptors.add(GalleryMetaLimitInterceptor(this, 1))
        interceptors.add(PrepareInterceptor(this))
        interceptors.add(HasNewInterceptor(this))
        interceptors.add(GalleryRecoveryInterceptor(this))
        return interceptors
    }

    /**
     * @param list 文件
     * @param ioTransferType 是上传还是下载
     */
    fun startIoTransfer(list: List<StreamSyncFileParams>?, ioTransferType: IOTransferType) {
        // Null or empty lists are ignored. Unlike transferFile, this does not check
        // limitController, does not set the uploading or downloading flags and does not record
        // files in pendingFiles or retryFiles.
        if (list != null && list.isNotEmpty()) {
            bindIfNeeded()
            IOTransferManager.addTask(list, ioTransferType, StopActionType.MANUAL)
        }
    }

    fun transferGalleryFile(list: List<StreamSyncFileParams>?) {
        CloudLog.debug(tag, "transferGalleryFile: $list")
        // Always queues the list as a download. Like startIoTransfer it skips empty input and
        // leaves the flags and retryFiles untouched, so onProgress is what marks such a download
        // as running.
        if (list != null && list.isNotEmpty()) {
            bindIfNeeded()
            val params = TransferFileParams()
            params.fileList = list
            params.type = MSG_DOWNLOAD
            IOTransferManager.addTransferFile(params)
        }
    }

    override fun clearData(accountEntity: CloudAccountEntity) {
        bindIfNeeded()
        stateLock.lock()
        CloudLog.warn(tag, "onSwitchOpen " + accountEntity.isLogin + " delete " + accountEntity.isCheckDeleteData)
        try {
            // Only a logged-out account triggers work. The switch is turned off first, so message
            // 10, carrying need_delete_data and the account, goes out after local transfers are
            // stopped and anchors reset. setEnabled locks stateLock again, which the reentrant
            // lock permits.
            if (!accountEntity.isLogin) {
                setEnabled(false)
                val account = Account(accountEntity.userName, "heytap", accountEntity.token)
                val bundle = Bundle()
                bundle.putBoolean("need_delete_data", accountEntity.isCheckDeleteData)
                bundle.putParcelable("ht_account", account)
                serviceConnector.sendMessage(10, bundle)
            }

        } finally {
            stateLock.unlock()
        }
    }

    override fun onProgress(file: StreamSyncFileParams, progress: Double, transferType: IOTransferType) {
        bindIfNeeded()
        CloudLog.debug(tag, "onProcess process: $progress , filePath : ${file.filePath} transferType:$transferType, $downloading, $this")
        val bundle = Bundle()
        bundle.putParcelable("sync_file_params", file)
        bundle.putDouble("sync_progress", progress)
        // Upload progress is only forwarded as message 52. Download progress is forwarded as
        // message 56, and the first such update after downloading was cleared sets the flag and
        // reports the new state; this also covers downloads started through startIoTransfer or
        // transferGalleryFile, which never set it.
        if (MSG_UPLOAD.type == transferType.type) {
            serviceConnector.sendMessage(52, bundle)
        } else {
            if (!downloading) {
                downloading = true
                updateSyncState(uploading, downloading, 2)
            }
            serviceConnector.sendMessage(56, bundle)
        }
    }

    /**
     * 一批文件传输结束的回调
     */
    @Synchronized
    override fun canTransferBatch(arrayList: ArrayList<StreamSyncFileParams>, transferType: IOTransferType): Boolean {
        CloudLog.debug(tag, "onBatchFinishResult listSize : " + arrayList.size + " , arrayList : " + arrayList)
        bindIfNeeded()
        val bundle = Bundle()

        bundle.putParcelableArrayList("sync_file_params", arrayList)
        // For upload batches the service is told with message 54, outside any try, and the next
        // upload batch is scheduled rather than fetched here. For download batches the next batch
        // is fetched directly through transferFile.
        if (MSG_UPLOAD.type == transferType.type) {
            //notify service
            val handleResult = serviceConnector.sendSyncMessage(54, bundle)
            val resultHandled = handleResult?.getBoolean("handle_msg_result", false) ?: false
            SyncTracker.notifyBizAppBatchFileResult(module, arrayList, transferType, resultHandled)

            // 所有文件都是空间不足时不再调度下一批
            var result = true
            // The loop stops at the first file that is not NO_SPACE. [NO_SPACE, NO_SPACE] leaves
            // result false, while [NO_SPACE, SUCCESS] sets it true. An empty list skips the loop
            // and keeps true, so scheduling still happens.
            for (file in arrayList) {
                if (file.result == TransferBizErrorType.NO_SPACE.type) {
                    result = false
                    continue
                } else {
                    result = true
                    break
                }
            }

            // The first file's spaceId is stored for the module under SPACE; an empty batch leaves
            // the stored value as it was.
            if (arrayList.size > 0) {
                SpaceIdStore.setSpaceId(GlobalContext.getContext(), module, "SPACE", arrayList[0].spaceId)
            }

            if (result) {
                CloudLog.warn("HandleTaskSync", "$tag : onBatchFinishResult , next batch")
                TaskSchedule.getInstance().scheduleSync(module, 0, 65536, 1, 0, "11")
            }

            // uploading is cleared only after scheduling, and upload batches return true whatever
            // the service answered.
            this@GalleryAgent.uploading = false
            CloudLog.warn("HandleTaskSync", "$tag : onBatchFinishResult uploading set false, $this")
            return true
        } else {
            var onBatchFinishResult = false
            try {
                val ret = serviceConnector.sendSyncMessage(58, bundle)
                onBatchFinishResult = ret?.getBoolean("handle_msg_result", false) ?: false
            } catch (e: Exception) {
                // 失败时重试一次
                try {
                    val ret = serviceConnector.sendSyncMessage(58, bundle)
                    onBatchFinishResult = ret?.getBoolean("handle_msg_result", false) ?: false
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            } finally {
                // The finally block runs whether or not either attempt succeeded, so tracking, the
                // canSync check and clearing downloading happen every time.
                SyncTracker.notifyBizAppBatchFileResult(module, arrayList, transferType, onBatchFinishResult)

                val multiInterceptResult = InterceptResult()
                // 1 is the direction code toDirectionCode gives downloads, matching the check
                // transferFile makes before fetching.
                val canSync = limitController.onIntercepted(multiInterceptResult, module, 1)
                CloudLog.debug(tag, "onBatchFinishResult canSync: $canSync $this")
                // downloading is cleared before transferFile runs; transferFile sets it again only
                // if it finds files, so an empty fetch leaves it false.
                downloading = false

                // There are three outcomes. Allowed and handled pulls the next batch while still
                // holding the monitor. Refused stores the converted intercept code and reports
                // uploads as stopped along with the current download flag. Allowed but unhandled
                // does nothing more.
                if (canSync && onBatchFinishResult) {
                    transferFile(transferType, null)
                    return true
                } else if (!canSync) {
                    StatusManager.setSyncResultCode(GlobalContext.getContext(), moduleName, ResultConverter.convertResult(moduleName, null, multiInterceptResult.code))
                    updateSyncState(false, downloading, 2)
                }
            }

            return true
        }
    }

    private fun isIOTaskInProgress(): Boolean {
        CloudLog.warn(tag, "isIOTaskInProgress uploading = $uploading , downloading = $downloading" + " " + this)
        // True while either direction has a batch in flight; it also logs both flags on each call.
        return uploading || downloading
    }

    private fun isSyncAllowed(): Boolean {
        // Sync counts as allowed unless the stored result code is 6, which canTransfer writes for
        // NO_SPACE, or 11.
        return StatusManager.getSyncResultCode(GlobalContext.getContext(), module) != 6 && StatusManager.getSyncResultCode(GlobalContext.getContext(), module) != 11
    }

    override fun getTag(): String {
        return logTag
    }

    override fun getModule(): String
        = moduleName
    override fun getModuleName(): String
        = key

    override fun getPriority(): Int {
        if (!this.isBound) {
            CloudLog.debug(tag, "canClose !inited")
            bindIfNeeded()
        }
        // Asks the service synchronously with message 30 and returns its key_int, or 0 when no
        // reply Bundle comes back.
        val result = serviceConnector.sendSyncMessage(30, Bundle())
        return result?.getInt("key_int") ?: 0
    }

    fun getLogTag(): String {
        return tag
    }

    private fun toDirectionCode(type: Int): Int {
        // Uploads map to 0 and every other type maps to 1; transferFile passes this to
        // limitController.onIntercepted.
        return if (type == MSG_UPLOAD.type) 0
        else 1
    }


    /**
     * 从服务端获取一批要下载的文件
     */
    private fun getDownloadFiles(): List<StreamSyncFileParams>? {
        var fileParams: ArrayList<StreamSyncFileParams>? = null
        val args = Bundle()
        // Requests a batch capped at 25 * 1024 * 1024 = 26,214,400 bytes and 100 files;
        // getUploadFiles uses the same caps.
        args.putLong("max_size", 25 * 1024 * 1024)
        args.putInt("max_number", 100)
        // A null reply returns null. A reply with handle_msg_result false leaves fileParams null,
        // which ends as an empty list, so callers see a refused request the same as an empty one.
        var result = serviceConnector.sendSyncMessage(55, args)
        if (result != null) {
            // The class loader must be set before reading the Parcelable list; otherwise the
            // Bundle cannot rebuild the StreamSyncFileParams objects.
            result.classLoader = GalleryAgent::class.java.getClassLoader()
            if (result.getBoolean("handle_msg_result", false)) {
                fileParams = result.getParcelableArrayList("stream_one_batch_download_files")
                CloudLog.warn(tag, "download remote call success " + (if (fileParams != null) "size:" + fileParams.size else " size null"))
            } else {
                CloudLog.error(tag, "getDownloadFiles success false")
            }
        }else{
            return null
        }

        //重新构造集合
        val newDownloadFiles: ArrayList<StreamSyncFileParams> = ArrayList()
        if (fileParams != null) {
            for (params in fileParams) {
                // Files whose extra info parses to an ExtraInfoGallery with isThumb true get
                // sceneType DOWNLOAD_BETTER_THUMB. Every file, thumbnail or not, is kept in its
                // original order.
                val extraInfoGallery = GsonUtil.fromJson2(params.getExtraInfo(), ExtraInfoGallery::class.java)
                if (extraInfoGallery != null && extraInfoGallery.isThumb()) {
                    params.sceneType = "DOWNLOAD_BETTER_THUMB"
                    newDownloadFiles.add(params)
                    CloudLog.debug(tag, "getDownloadFiles :  缩略图 $params")
                } else {
                    newDownloadFiles.add(params)
                    CloudLog.debug(tag, "getDownloadFiles : 原图 $params")
                }

                // Each fetched file is added to retryFiles once, and canTransfer removes it when
                // that file finishes.
                if (!retryFiles.contains(params)) {
                    retryFiles.add(params)
                }
            }
        }

        return newDownloadFiles
    }

    /**
     * 从服务端获取一批要上传的文件
     */
    private fun getUploadFiles(): List<StreamSyncFileParams>? {
        val args = Bundle()
        args.putLong("max_size", 25 * 1024 * 1024)
        args.putInt("max_number", 100)
        var uploadFiles: ArrayList<StreamSyncFileParams>? = null

        // A null reply returns null, while handle_msg_result false yields an empty list;
        // transferFile treats both as nothing to upload.
        val result = serviceConnector.sendSyncMessage(51, args)
        if (result != null) {
            result.classLoader = StreamSyncFileParams::class.java.getClassLoader()
            if (result.getBoolean("handle_msg_result", false)) {
                uploadFiles = result.getParcelableArrayList("stream_one_batch_upload_files")
                CloudLog.warn(tag, "upload remote call success" + ((uploadFiles?.size)?.let { "size:$it" } ?: " size null"))
            } else {
                uploadFiles = ArrayList()
                CloudLog.error(tag, "getUploadFiles success false")
            }
        }else{
            return null
        }

        if (uploadFiles != null) {
            for (params in uploadFiles) {
                // Every fetched file is recorded once in pendingFiles, and canTransfer removes it
                // when its upload finishes.
                if (!pendingFiles.contains(params)) {
                    pendingFiles.add(params)
                }
            }
        }

        return uploadFiles
    }

    /**
     * 处理IO任务
     */
    @Synchronized
    private fun transferFile(ioTransferType: IOTransferType, paramsList: List<StreamSyncFileParams>?) {
        CloudLog.debug(tag, "transferFile ioTransferType $ioTransferType $this")
        val multiInterceptResult = InterceptResult()
        // A refusal from limitController stores the converted intercept code, clears only the flag
        // for this direction, reports state and tracks the limit; no files are fetched in that
        // case.
        if (!limitController.onIntercepted(multiInterceptResult, module, toDirectionCode(ioTransferType.type))) {
            CloudLog.warn(tag, "transferFile can't sync " + multiInterceptResult.code)
            StatusManager.setSyncResultCode(GlobalContext.getContext(), module, ResultConverter.convertResult(moduleName, null, multiInterceptResult.code))
            if (MSG_UPLOAD.type == ioTransferType.type) {
                uploading = false
            } else {
                downloading = false
            }
            updateSyncState(uploading, downloading, 2)
            SyncTracker.trackSyncIoLimit(module, ioTransferType, multiInterceptResult.code)
        } else {
            var fileList: List<StreamSyncFileParams>? = paramsList
            // A non-empty list from the caller is used as is. A null or empty list triggers a
            // fetch from the service, which also records the fetched files in pendingFiles or
            // retryFiles.
            if (paramsList.isNullOrEmpty()) {
                fileList = if (ioTransferType == MSG_UPLOAD) {
                    getUploadFiles()
                } else {
                    getDownloadFiles()
                }
            }

            var size = 0
            fileList?.let {
                size = fileList.size
            }

            SyncTracker.trackQuerySyncFiles(module, ioTransferType, size)

            // With nothing to send, the timeout is released. State is reported only if neither
            // flag is set, and result code 0 is written first unless the stored code is 6 or 11.
            if (fileList == null || fileList.isEmpty()) {
                CloudLog.debug(tag, "transferFile fileList.isEmpty ioTransferType $ioTransferType")
                setTimeoutPending(false)
                if (!isIOTaskInProgress()) {
                    if (isSyncAllowed()) {
                        StatusManager.setSyncResultCode(GlobalContext.getContext(), module, 0)
                    }
                    updateSyncState(uploading, downloading, 2)
                }
            } else {
                setTimeoutPending(true)
                val params = TransferFileParams().apply {
                    this.fileList = fileList
                }

                // The flag for this direction is set before the batch is queued, so callbacks from
                // IOTransferManager find it already set.
                if (MSG_UPLOAD == ioTransferType) {
                    uploading = true
                    CloudLog.warn(tag, "transferFile uploading set true $this")
                } else {
                    downloading = true
                    CloudLog.warn(tag, "transferFile downloading set true $this")
                }
                // State is reported unless both flags are now true. Starting uploads while
                // downloads are idle reports (true, false), but starting either direction while
                // the other is running sends nothing.
                if (!uploading || !downloading) {
                    updateSyncState(uploading, downloading, 2)
                }

                params.type = ioTransferType
                CloudLog.debug(tag, "transferFile === $params")
                IOTransferManager.addTransferFile(params)
            }
        }
    }

    /**
     * Stores the reported value before counting down, so the thread waiting on the latch reads the
     * value set here once await returns.
     */
    class TransferResultCallback(private val resultRef: Ref.BooleanRef, private val latchRef: Ref.ObjectRef<CountDownLatch>) : TransferResultListener {
        override fun onResult(result: Boolean) {
            resultRef.element = result
            latchRef.element.countDown()
        }
    }

    private fun awaitTransferResult(type: IOTransferType): Boolean {
        val latch = CountDownLatch(1)
        val unfinishedTaskExists = Ref.BooleanRef()
        IOTransferManager.queryUnFinishTask(module, type, TransferResultCallback(unfinishedTaskExists, Ref.ObjectRef<CountDownLatch>().apply {
            element = latch
        }))
        // Waits at most 2 seconds. If queryUnFinishTask has not answered by then, the ref still
        // holds its initial false, and the caller treats that as no unfinished task.
        latch.await(2, TimeUnit.SECONDS)
        return unfinishedTaskExists.element
    }

    @Synchronized
    override fun handleBackupState(switchTag: Boolean, backupDownloading: Boolean) {
        CloudLog.warn(tag, "onBackupEnd")
        // switchTag only decides whether message 5 is sent first; backupDownloading is not read.
        if (switchTag) {
            serviceConnector.sendSyncMessage(5, Bundle())
        }
        SyncTracker.trackSyncTriggerIoUpload(module)
        // With the upload flag clear and no unfinished upload reported, a new upload batch is
        // started and nothing else happens.
        if (!this@GalleryAgent.uploading) {
            val type = MSG_UPLOAD
            if (!awaitTransferResult(type)) {
                this@GalleryAgent.transferFile(type, null)
                return
            }
        }
        // Otherwise, either a batch is still running and canTransferBatch continues the chain, or
        // IOTransferManager reported unfinished uploads while the flag was clear, in which case
        // removeModule is called for the module.
        if (this@GalleryAgent.uploading) {
            SyncTracker.trackSyncIoUploading(module)
            CloudLog.warn(tag, "onBackupEnd uploading is true, wait IO return $this")
        } else {
            SyncTracker.trackSyncIoStartUnfinished(module, MSG_UPLOAD)
            CloudLog.warn(tag, "onBackupEnd reStart")
            IOTransferManager.removeModule(module)
        }
    }

    override fun handleRecoveryState(switchTag: Boolean, recoveryDownloading: Boolean) {
        // Mirrors handleBackupState for downloads, using message 8, but is not synchronized;
        // transferFile still takes the monitor itself.
        CloudLog.debug(tag, "onRecoveryEnd")
        if (switchTag) {
            serviceConnector.sendSyncMessage(8, Bundle())
        }
        SyncTracker.trackSyncTriggerIoDownload(module)
        if (!this.downloading) {
            val msgDownload = MSG_DOWNLOAD
            if (!awaitTransferResult(msgDownload)) {
                this.transferFile(msgDownload, null)
                return
            }
        }
        if (this.downloading) {
            CloudLog.warn(tag, "onRecoveryEnd downloading is true, wait IO return $this")
        } else {
            CloudLog.warn(tag, "onRecoveryEnd reStart")
            IOTransferManager.removeModule(module)
        }
    }

    fun updateSyncState(upState: Boolean, downloadState: Boolean, syncResult: Int) {
        val bundle = Bundle()
        bundle.putBoolean("upload_state", upState)
        bundle.putBoolean("download_state", downloadState)
        bundle.putInt("sync_result", syncResult)
        CloudLog.debug(tag, "============updateSyncState:" + moduleName + " " + upState + " " + downloadState + " " + syncResult + " ")
        // Sends both flags and the result to the service as message 59 without waiting for a
        // reply; every caller in this class passes 2 as syncResult.
        serviceConnector.sendMessage(59, bundle)
    }

    /**
     * 开关打开，关闭
     *
     * @param enabled 开关是否开启
     */
    override fun setEnabled(enabled: Boolean) {
        bindIfNeeded()
        stateLock.lock()
        try {
            CloudLog.warn("HandleTaskSync", "$tag :onSwitchOpen $enabled $this")
            switchOpen = enabled
            // The service learns the switch state first, whether it is being turned on or off.
            sendBooleanToService(enabled)
            // Turning off tears down in this order: reset, the device listeners for this agent and
            // album_dir, both agents in AgentManager, then a manual stop of IO transfers.
            if (!enabled) {
                reset()
                deviceStatus.removeListener(this) //移除注册监听事件
                val albumAgent = AgentManager.getAgent("album_dir")
                albumAgent?.let {
                    deviceStatus.removeListener(it as EnvironmentObserver)
                }
                AgentManager.removeAgent(this.module)
                CloudLog.warn(tag, "onSwitchOpen close removeAgent $this")
                AgentManager.removeAgent("album_dir") //通知agent的删除
                IOTransferManager.stopTransfer(module, StopActionType.MANUAL) //停止IO传输

                // runBlocking waits for the anchor writes to finish before the module state is
                // updated. They set the anchors to -1 and recovery-done to false for both this
                // module and album_dir.
                runBlocking {
                    DatastoreHelper.putLong(StoreKeys.anchorStoreName, module + StoreKeys.anchorKey, -1L)
                    DatastoreHelper.putBoolean(StoreKeys.anchorStoreName, module + StoreKeys.recoveryDoneKey, false)
                    DatastoreHelper.putLong(StoreKeys.anchorStoreName, "album_dir" + StoreKeys.anchorKey, -1L)
                    DatastoreHelper.putBoolean(StoreKeys.anchorStoreName, "album_dir" + StoreKeys.recoveryDoneKey, false)
                }
            }
            // Runs for both enabling and disabling, after any teardown.
            TaskSchedule.getInstance().setModuleState(module, enabled, false) //设置同步开关的状态
        } finally {
            stateLock.unlock()
        }
    }
}
