/*
 * Runs one download task. It skips work already finished, asks the net protocol for file info and
 * maps failures to error codes. It then picks NormalFileDownloader or LargerFileDownloader and
 * runs it on the same thread. Stop requests go through requestStop: before a delegate exists it
 * records stopped and calls back at once, and after that it forwards to the delegate. Because run
 * publishes the delegate and checks stopped under the same lock that requestStop holds, a stop is
 * either seen by run or forwarded. Both early failures in run, and the already-downloaded case,
 * report through listener.onPaused.
 */
package app.download.cache

import android.content.Context
import android.text.TextUtils
import app.filedownload.NetProtocolFactory
import backuprestore.transfer.StorageEntryFilter
import cloud.bralanix.CloudFileIOUtil
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.impl.StorageDirs
import com.cloud.framework.io.impl.TransferErrorCode
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import filetransfer.util.SelfBigFileProcessorRegistry
import com.cloud.framework.io.impl.scheduler.StopListener
import transfer4.TransferTask
import transfer4.TransferTaskListener
import java.io.File

class IoFileDownloadTask(context: Context, taskEntity: FileTransferTaskEntity, listener: TransferTaskListener) : TransferTask {
    private val TAG: String = "IOFileDownload"

    /**
     * Written once, inside the synchronized block in run, and read under the same lock in
     * requestStop.
     */
    private var mTransferTask: TransferTask? = null
    private val context: Context
    override val taskEntity: FileTransferTaskEntity
    private val listener: TransferTaskListener

    /**
     * Set only when a stop arrives before the delegate is assigned.
     */
    private var stopped = false

    /**
     * Finished means flowStatus 200 and a non-empty cachePath that points to an existing file with
     * length above zero.
     */
    private fun isAlreadyDownloaded(): Boolean {
        if (taskEntity.flowStatus == 200 && !TextUtils.isEmpty(taskEntity.cachePath) && File(taskEntity.cachePath!!).exists() && File(taskEntity.cachePath!!).length() > 0) {
            return true
        }
        return false
    }

    @Synchronized
    override fun requestStop(stopListener: StopListener, stopActionType: Int) {
        if (mTransferTask == null) {
            stopped = true
            stopListener.onStop()

            CloudIoLog.alert(TAG, "stop download == null stopActionType:$stopActionType " + CloudIoLog.describeTaskEntity(taskEntity))
            return
        }
        CloudIoLog.alert(
            TAG, "stop download " + mTransferTask
                    + " stopActionType:" + stopActionType + " "
                    + CloudIoLog.describeTaskEntity(taskEntity)
        )
        if (mTransferTask != null) {
            mTransferTask!!.requestStop(stopListener, stopActionType)
        }
    }

    override fun run() {
        CloudIoLog.warn(TAG, "execute  " + taskEntity)
        if (isAlreadyDownloaded()) {
            CloudIoLog.warn(TAG, "execute already download success, " + CloudIoLog.describeTaskEntity(taskEntity))

            listener.onPaused(taskEntity)
            return
        }

        val getFileInfoResult = NetProtocolFactory.createNetProtocol().getFileInfo(context, taskEntity)
        if (!getFileInfoResult.isSuccess) {
            CloudIoLog.error(
                TAG, "execute getFileInfoResult fail " + getFileInfoResult + " "
                        + CloudIoLog.describeTaskEntity(taskEntity)
            )
            // 404 maps to NOT_FIND_FILE_FAIL and 461 to NO_PERMISSION; any other code maps to
            // GET_FILE_FAILED.
            val getFileInfoErrorCode: Int = getFileInfoResult.code
            if (getFileInfoErrorCode != 404) {
                if (getFileInfoErrorCode != 461) {
                    taskEntity.errorCode = TransferErrorCode.FILE_STATE_DOWNLOAD_GET_FILE_FAILED.code
                } else {
                    taskEntity.errorCode = TransferErrorCode.FILE_STATE_DOWNLOAD_NO_PERMISSION.code
                }
            } else {
                taskEntity.errorCode = TransferErrorCode.FILE_STATE_DOWNLOAD_NOT_FIND_FILE_FAIL.code
            }

            // For every failure code, the message joins the raw code, the server message and the
            // GET_FILE_FAILED text.
            taskEntity.errorMsg = "code:" + getFileInfoResult.code + " " + getFileInfoResult.errorMsg + " " + TransferErrorCode.FILE_STATE_DOWNLOAD_GET_FILE_FAILED.msg

            listener.onPaused(taskEntity)
            return
        }
        val fileSize: Long = getFileInfoResult.fsize
        CloudIoLog.warn(TAG, "execute get  fsize $fileSize " + CloudIoLog.describeTaskEntity(taskEntity))
        // Only logged: the download still goes ahead with a non-positive entity fileSize.
        if (taskEntity.fileSize <= 0) {
            CloudIoLog.alert(TAG, "getFileInfo fileSize <= 0 " + CloudIoLog.describeTaskEntity(taskEntity))
        }
        taskEntity.transferredSize = getFileInfoResult.fsize
        val bigSameFileProcessor: StorageEntryFilter? =
            SelfBigFileProcessorRegistry.findProcessor(taskEntity)
        val isSmallFile: Boolean
        // A registered processor decides by itself through isEligible, and the size limit below is
        // then not consulted.
        if (bigSameFileProcessor != null) {
            isSmallFile = bigSameFileProcessor.isEligible(taskEntity)

            CloudIoLog.warn(
                TAG,
                "execute selfBigSameFileProcessor " + bigSameFileProcessor + " isSmallFile:" + isSmallFile + " "
                        + CloudIoLog.describeTaskEntity(taskEntity)
            )
        } else {
            // Files up to the module's size limit are downloaded in one piece
            isSmallFile =
                (CloudFileIOUtil.resolveFileSize(taskEntity) <= StorageDirs.getMaxFileSize(taskEntity.module))

            CloudIoLog.warn(
                TAG, "execute isSmallFile:" + isSmallFile + ", fileSize:" + CloudFileIOUtil.resolveFileSize(taskEntity) + " "
                        + CloudIoLog.describeTaskEntity(taskEntity)
            )
        }
        // Example: a limit of 1048576 and a resolved size of 1048576 pick NormalFileDownloader,
        // because the test uses <=.
        val transferTask: TransferTask =
            if (isSmallFile) NormalFileDownloader(context, taskEntity, listener) else LargerFileDownloader(
                context,
                taskEntity,
                listener
            )

        synchronized(this) {
            mTransferTask = transferTask
            if (stopped) {
                CloudIoLog.alert(
                    TAG,
                    "execute run stop " + CloudIoLog.describeTaskEntity(taskEntity)
                )
                // Returns without a listener callback, since requestStop already called onStop.
                return
            }
        }
        // Runs outside the lock, so requestStop can take it and forward to the delegate while the
        // download is in progress.
        transferTask.run()
    }

    init {
        this.context = context
        this.taskEntity = taskEntity
        this.listener = listener
    }
}
