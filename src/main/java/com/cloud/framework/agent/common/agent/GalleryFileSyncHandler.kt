/*
 * Moves gallery files between a remote service and IOTransferManager in batches, in both
 * directions. When the transfer type changes, the handler asks the service for the next batch and
 * records it in a per-direction SyncBatchState. It then queues the batch with IOTransferManager.
 * Per-file and per-batch callbacks report results and progress back to the service. After a batch,
 * upload schedules another sync and download fetches its next batch directly, unless an error or a
 * repeatedly returned batch stops it. onTransferDone must run first: it registers the listener and
 * creates both states, and merging does nothing until it has.
 */
package com.cloud.framework.agent.common.agent

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.context.GlobalContext
import utils.CloudLog
import app.result.convert.ResultConverter
import app.result.convert.StatusManager
import backuprestore.transfer.TransferFileParams
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.api.TransferBizErrorType
import com.cloud.framework.io.impl.IOTransferManager
import com.cloud.framework.schedule.impl.TaskSchedule
import com.cloud.module.util.SpaceIdStore
import com.heytap.cloud.commonbase.utils.UriPermissionUtils
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import ipc.callbacks.TransferListener
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Acts as the TransferListener for the agent's module, and drives all service traffic through
 * agent.serviceConnector.
 */
class GalleryFileSyncHandler(private val agent: BaseGalleryAgent) : TransferListener {

    /**
     * Holds one entry per direction, keyed by MSG_UPLOAD or MSG_DOWNLOAD, and is filled only by
     * onTransferDone.
     */
    private val transferStates = ConcurrentHashMap<IOTransferType, SyncBatchState>()

    /**
     * Sends message 55 with size and count limits and returns the batch. It returns null when
     * there is no reply or the reply's handle_msg_result flag is false.
     */
    private fun fetchDownloadFiles(): List<StreamSyncFileParams>? {
        val params = Bundle()
        // The limit is 25 * 1024 * 1024 = 26,214,400 bytes per batch, with at most 100 files.
        params.putLong("max_size", 25 * 1024 * 1024.toLong())
        params.putInt("max_number", 100)

        val result = agent.serviceConnector.sendSyncMessage(55, params) ?: return null

        // The class loader must be set before reading the parcelable list, so the Bundle can
        // unmarshal StreamSyncFileParams.
        result.classLoader = GalleryFileSyncHandler::class.java.classLoader
        if (!result.getBoolean("handle_msg_result", false)) {
            CloudLog.error(agent.getTag(), "getDownloadFiles success false")
            return null
        }

        val files = result.getParcelableArrayList<StreamSyncFileParams>("stream_one_batch_download_files")
        // The batch is merged into the download state before it is returned, so repeat detection
        // sees every fetched list, including null ones, which the merge ignores.
        mergeFileBatch(IOTransferType.MSG_DOWNLOAD, files)

        CloudLog.warn(agent.getTag(), "download remote call success" +
                if (files != null) "size:" + files.size else " size null")
        return files
    }

    /**
     * Mirrors fetchDownloadFiles for uploads, using message 51 and the upload list key.
     */
    private fun fetchUploadFiles(): List<StreamSyncFileParams>? {
        val params = Bundle()
        params.putLong("max_size", 25 * 1024 * 1024.toLong())
        params.putInt("max_number", 100)

        val result = agent.serviceConnector.sendSyncMessage(51, params) ?: return null

        result.classLoader = StreamSyncFileParams::class.java.classLoader
        if (!result.getBoolean("handle_msg_result", false)) {
            CloudLog.error(agent.getTag(), "getUploadFiles success false")
            return null
        }

        val files = result.getParcelableArrayList<StreamSyncFileParams>("stream_one_batch_upload_files")
        mergeFileBatch(IOTransferType.MSG_UPLOAD, files)

        CloudLog.warn(agent.getTag(), "upload remote call success" +
                if (files != null) "size:" + files.size + "  streams =" + files else " size null")
        return files
    }

    /**
     * Tracks whether the service keeps returning the same batch. A first batch fills the empty
     * list, and a different batch replaces it. In both cases ready is set to true again and the
     * repeat count is cleared.
     */
    private fun mergeFileBatch(transferType: IOTransferType, newValues: ArrayList<StreamSyncFileParams>?) {
        val currentState = transferStates[transferType]
        if (newValues == null || newValues.isEmpty()) {
            return
        }
        // If onTransferDone has not yet created the state, the batch is passed on untracked.
        if (currentState == null) {
            return
        }
        if (currentState.pendingFiles.isEmpty()) {
            currentState.pendingFiles.addAll(newValues)
            currentState.ready.set(true)
            currentState.sameBatchCount.set(0)
            return
        }
        // Builds signatures by concatenating every fileId and every filePath in list order, so the
        // same files in a different order count as a new batch.
        val oldFileIds = StringBuffer()
        val oldFilePaths = StringBuffer()
        val newFileIds = StringBuffer()
        val newFilePaths = StringBuffer()
        currentState.pendingFiles.forEach { file ->
            oldFileIds.append(file.fileId)
            oldFilePaths.append(file.filePath)
        }
        newValues.forEach { file ->
            newFileIds.append(file.fileId)
            newFilePaths.append(file.filePath)
        }
        // The same batch coming back more than three times in a row stops further batches
        if (TextUtils.equals(oldFileIds.toString(), newFileIds.toString()) &&
            TextUtils.equals(oldFilePaths.toString(), newFilePaths.toString())
        ) {
            // Worked example: pending [A] and new [A] raise the count to 1, 2 and 3 on the first
            // three repeats, and ready stays true. The fourth repeat makes the count 4, which is
            // above 3, so ready becomes false.
            currentState.sameBatchCount.incrementAndGet()
            if (currentState.sameBatchCount.get() > 3) {
                currentState.ready.set(false)
            }
            return
        }
        currentState.replacePendingFiles(newValues)
    }

    /**
     * Synchronized together with canTransferBatch, which calls back into this method while holding
     * the same reentrant lock.
     */
    @Synchronized
    override fun onTransferTypeChanged(transferType: IOTransferType) {
        CloudLog.debug(agent.getTag(), "transferFile ioTransferType $transferType")

        val batch: List<StreamSyncFileParams>? = if (transferType == IOTransferType.MSG_UPLOAD) {
            fetchUploadFiles()
        } else {
            fetchDownloadFiles()
        }

        // A null or empty batch ends the cycle here, and the paused or stopped flags are left
        // unchanged.
        if (batch == null || batch.isEmpty()) {
            return
        }

        val transferParams = TransferFileParams().apply {
            fileList = batch
        }

        // These flags stay true while a batch is in flight, and canTransferBatch sets them back to
        // false.
        if (IOTransferType.MSG_UPLOAD == transferType) {
            agent.isSyncPaused = true
            CloudLog.debug(agent.getTag(), "transferFile uploading set true")
        } else {
            agent.isSyncStopped = true
            CloudLog.debug(agent.getTag(), "transferFile downloading set true")
        }

        transferParams.type = transferType
        IOTransferManager.addTransferFile(transferParams)
    }

    /**
     * Re-registers by removing and then adding the listener, so the handler is registered once,
     * and starts both directions from fresh state with ready set to true.
     */
    override fun onTransferDone() {
        CloudLog.warn(agent.getTag(), "initRegister")
        IOTransferManager.removeFileTransferListener(agent.module, this)
        IOTransferManager.registerFileTransferListener(agent.module, this)
        transferStates[IOTransferType.MSG_UPLOAD] = SyncBatchState()
        transferStates[IOTransferType.MSG_DOWNLOAD] = SyncBatchState()
    }

    /**
     * Reports upload and download flags together with a result code to the service through message
     * 59, which is sent without waiting for a reply.
     */
    fun updateSyncState(uploadState: Boolean, downloadState: Boolean, syncResult: Int) {
        val bundle = Bundle().apply {
            putBoolean("upload_state", uploadState)
            putBoolean("download_state", downloadState)
            putInt("sync_result", syncResult)
        }
        CloudLog.debug(agent.getTag(), "============updateSyncState:${agent.module} $uploadState $downloadState $syncResult ")
        agent.serviceConnector.sendMessage(59, bundle)
    }

    /**
     * Handles a finished batch. It scans results up to the first failure, records the status, and
     * forwards the list to the service. It then decides whether to continue. It always returns
     * true.
     */
    @Synchronized
    override fun canTransferBatch(arrayList: ArrayList<StreamSyncFileParams>, transferType: IOTransferType): Boolean {
        CloudLog.debug(agent.getTag(), "onBatchFinishResult listSize : ${arrayList.size} , arrayList : $arrayList")
        agent.bindIfNeeded()

        var shouldRestartSync = true
        var shouldClear = true
        var remoteStop = false

        // The scan stops at the first non-success entry, so only that entry's result is recorded.
        for (streamSyncFileParams in arrayList) {
            // LIMIT_STOP records a converted sub-error code and sets remoteStop, which blocks
            // continuation in both directions.
            if (streamSyncFileParams.result == TransferBizErrorType.LIMIT_STOP.type) {
                StatusManager.setSyncResultCode(
                    GlobalContext.getContext(),
                    streamSyncFileParams.moduleName,
                    ResultConverter.convertResult(agent.module, null, streamSyncFileParams.subErrorCode)
                )
                updateSyncState(false, false, streamSyncFileParams.result)
                shouldClear = false
                remoteStop = true
                break
            }

            if (streamSyncFileParams.result == TransferBizErrorType.SUCCESS.type) {
                continue
            }

            // These three results block a restart. Any other failure is still recorded but lets
            // the next batch proceed.
            if (streamSyncFileParams.result == TransferBizErrorType.NO_SPACE.type ||
                streamSyncFileParams.result == TransferBizErrorType.MANUAL_STOP.type ||
                streamSyncFileParams.result == TransferBizErrorType.FAIL.type
            ) {
                shouldRestartSync = false
            }

            StatusManager.setSyncResultCode(GlobalContext.getContext(), streamSyncFileParams.moduleName, streamSyncFileParams.result)
            updateSyncState(false, false, streamSyncFileParams.result)
            shouldClear = false
            break
        }

        // Only an all-success or empty list reaches here: the result code becomes 0 and state 2 is
        // sent.
        if (shouldClear) {
            StatusManager.setSyncResultCode(GlobalContext.getContext(), agent.module, 0)
            updateSyncState(false, false, 2)
        }

        val bundle = Bundle().apply {
            putParcelableArrayList("sync_file_params", arrayList)
        }

        if (IOTransferType.MSG_UPLOAD.type == transferType.type) {
            agent.serviceConnector.sendSyncMessage(54, bundle)
            agent.isSyncPaused = false
            CloudLog.debug(agent.getTag(), "transferFile uploading set false, next batch")
            // The space id is taken from the first file only, and only when the list is non-empty.
            if (arrayList.size > 0) {
                SpaceIdStore.setSpaceId(
                    GlobalContext.getContext(),
                    agent.module,
                    "SPACE",
                    arrayList[0].spaceId
                )
            }
            // Continuation needs every condition: a tracked state, ready not cleared by repeated
            // batches, no blocking result, and no LIMIT_STOP.
            val state = transferStates[IOTransferType.MSG_UPLOAD]
            // A LIMIT_STOP sets remoteStop, so the upload side does not schedule another sync.
            if (state != null && state.ready.get() && shouldRestartSync && !remoteStop) {
                CloudLog.warn("HandleTaskSync", "${agent.getTag()} : transferFile uploading set false, next batch handleSyncRequest")
                TaskSchedule.getInstance().scheduleSync(agent.module, 0, 65536,
                    1, 0L, "11")
            }
        } else {
            // Download continues inline by fetching and queuing the next batch through
            // onTransferTypeChanged, instead of scheduling a sync.
            agent.isSyncStopped = false
            agent.serviceConnector.sendSyncMessage(58, bundle)
            val state = transferStates[IOTransferType.MSG_DOWNLOAD]
            if (state != null && state.ready.get() && shouldRestartSync && !remoteStop) {
                onTransferTypeChanged(transferType)
            }
        }
        return true
    }

    /**
     * Forwards per-file progress, using message 52 for upload and message 56 for download.
     */
    override fun onProgress(streamSyncFileParams: StreamSyncFileParams, process: Double, transferType: IOTransferType) {
        CloudLog.debug(agent.getTag(), "onProcess process: $process , filePath : ${streamSyncFileParams.filePath}")
        val bundle = Bundle().apply {
            putParcelable("sync_file_params", streamSyncFileParams)
            putDouble("sync_progress", process)
        }
        if (IOTransferType.MSG_UPLOAD.type == transferType.type) {
            agent.serviceConnector.sendMessage(52, bundle)
        } else {
            agent.serviceConnector.sendMessage(56, bundle)
        }
    }

    /**
     * Reports one finished file to the service and always returns true.
     */
    override fun canTransfer(streamSyncFileParams: StreamSyncFileParams, transferType: IOTransferType): Boolean {
        CloudLog.debug(agent.getTag(), "onFinishResult transferType: ${transferType.type} , streamSyncFileParams: $streamSyncFileParams" +
                "syncresultcode:${streamSyncFileParams.subErrorCode}")
        agent.bindIfNeeded()

        val bundle = Bundle().apply {
            putParcelable("sync_file_params", streamSyncFileParams)
        }

        if (IOTransferType.MSG_UPLOAD.type == transferType.type) {
            // An upload that failed for lack of space also sets the shared space state to 1 before
            // the report is sent.
            if (streamSyncFileParams.result == TransferBizErrorType.NO_SPACE.type) {
                StatusManager.setSpaceState(GlobalContext.getContext(), 1)
            }
            agent.serviceConnector.sendSyncMessage(53, bundle)
        } else {
            // Read access to the cached file is granted to the agent's package before the service
            // is told about it.
            if (streamSyncFileParams.cacheUri != null) {
                UriPermissionUtils.grantUriPermission(
                    GlobalContext.getContext(),
                    agent.packageName,
                    Uri.parse(streamSyncFileParams.cacheUri!!)
                )
            }
            val result = agent.serviceConnector.sendSyncMessage(57, bundle)
            // A missing reply counts as false. The value is only logged.
            val hasNext = result?.getBoolean("handle_msg_result", false) ?: false
            CloudLog.debug(agent.getTag(), "onFinishResult transferType: boolean=  $hasNext")
        }
        return true
    }

    /**
     * Per-direction batch memory: the last batch accepted, how many times in a row it came back,
     * and whether further batches may follow.
     */
    private class SyncBatchState {
        val ready = AtomicBoolean(true)
        val sameBatchCount = AtomicInteger(0)
        val pendingFiles = mutableListOf<StreamSyncFileParams>()

        /**
         * Applies the same reset as a first batch: the new list replaces the old one, the state
         * becomes ready, and the repeat count returns to 0.
         */
        fun replacePendingFiles(newValues: ArrayList<StreamSyncFileParams>) {
            pendingFiles.clear()
            pendingFiles.addAll(newValues)
            ready.set(true)
            sameBatchCount.set(0)
        }
    }
}
