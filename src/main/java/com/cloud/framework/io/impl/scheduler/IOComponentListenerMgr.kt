/*
 * Tracks how many upload and download files are in flight, broadcasting start and end intents per
 * direction and telling registered listeners when transfers begin and when all of them finish.
 * onStartTransfer tallies a batch by transfer type, fires listener onStart if nothing was in
 * flight before, then adds each direction's count, broadcasting "start" when that direction was
 * idle. onEndTransfer decrements one direction per finished file, broadcasts "end" when that
 * direction reaches zero, and fires onEnd when the combined count drops from above zero to zero.
 * Start and end calls must pair per file for the counters to return to zero.
 */
package com.cloud.framework.io.impl.scheduler

import android.content.Context
import android.content.Intent
import android.os.Process
import utils.CloudLog
import app.proxy.DeviceInfoProxy
import transfer.IOComponentListener
import com.cloud.framework.io.api.IOTransferType
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import java.util.concurrent.CopyOnWriteArrayList

object IOComponentListenerMgr {
    private const val TAG = "IOComponentListenerMgr"
    /**
     * Both actions are read from DeviceInfoProxy once, when the object is first initialised.
     */
    private val DOWNLOAD_ACTION = DeviceInfoProxy.downloadAction
    private val UPLOAD_ACTION = DeviceInfoProxy.uploadAction

    /**
     * Per-direction totals of started but not yet ended files; onEndTransfer clamps them so they
     * never stay negative.
     */
    private var uploadCount: Int = 0
    private var downloadCount: Int = 0
    /**
     * A copy-on-write list lets forEach walk a snapshot while addListener adds concurrently.
     */
    private val listeners = CopyOnWriteArrayList<IOComponentListener>()

    /**
     * Fires only on the transition to idle: a combined count of 1 falling to 0 notifies, while an
     * extra end that was clamped from 0 to 0 does not.
     */
    private fun notifyOnIOEndListeners(uploadAndDownloadCount: Int, curUploadAndDownloadCount: Int) {
        if (uploadAndDownloadCount > 0 && 0 == curUploadAndDownloadCount) {
            CloudLog.debug(TAG, "callOnIOEndListeners onEndTransfer")
            listeners.forEach {
                it.onEnd()
            }
        }
    }

    /**
     * Reads the fields before beginUpload and beginDownload add to them, so it sees the pre-batch
     * totals; for example, counts of 0 and a batch of 2 uploads fires onStart, while an existing
     * count of 3 does not.
     */
    private fun notifyOnIOStartListeners(uploadFileCount: Int, downloadFileCount: Int) {
        if (uploadCount + downloadCount == 0 && uploadFileCount + downloadFileCount > 0) {
            CloudLog.debug(TAG, "callOnIOStartListeners onStartTransfer")
            listeners.forEach {
                it.onStart()
            }
        }
    }
    /**
     * The "start" broadcast carries only this batch's total size and is sent just when no
     * downloads are in flight; later batches only add to the count.
     */
    private fun beginDownload(context: Context, fileSize: Long, fileCount: Int) {
        if (fileCount <= 0) {
            return
        }

        if (0 == downloadCount) {
            sendDownloadBroadcast(context, "start", fileSize)
        }
        downloadCount += fileCount
    }

    private fun beginUpload(context: Context, fileSize: Long, fileCount: Int) {
        if (fileCount <= 0) {
            return
        }

        if (0 == uploadCount) {
            sendUploadBroadcast(context, "start", fileSize)
        }
        uploadCount += fileCount
    }

    /**
     * Runs after the decrement, so the "end" broadcast, with size 0, goes out only once the
     * download count has reached zero.
     */
    private fun endDownload(context: Context) {
        if (0 == downloadCount) {
            sendDownloadBroadcast(context, "end", 0)
        }
    }

    private fun endUpload(context: Context) {
        if (0 == uploadCount) {
            sendUploadBroadcast(context, "end", 0)
        }
    }

    /**
     * Extras carry the package name, process id, batch size and state string.
     */
    private fun sendDownloadBroadcast(context: Context, state: String, fileSize: Long) {
        val intent = Intent()
        intent.action = DOWNLOAD_ACTION
        intent.putExtra("pkgName", context.packageName)
        intent.putExtra("pid", Process.myPid())
        intent.putExtra("fileSize", fileSize)
        intent.putExtra("state", state)

        CloudLog.warn(TAG, "sendDownloadStrategyWithBroadcast state:$state pkgName:= ${context.packageName} pid:= ${Process.myPid()} fileSize=$fileSize")
        context.sendBroadcast(intent)
    }

    private fun sendUploadBroadcast(context: Context, state: String, fileSize: Long) {
        val intent = Intent()
        intent.action = UPLOAD_ACTION
        intent.putExtra("pkgName", context.packageName)
        intent.putExtra("pid", Process.myPid())
        intent.putExtra("state", state)
        intent.putExtra("fileSize", fileSize)

        CloudLog.warn(TAG, "sendUploadStrategyWithBroadcast state:$state, pkgName:= ${context.packageName} " +
                "pid:= ${Process.myPid()} fileSize=$fileSize")
        context.sendBroadcast(intent)
    }

    /**
     * The combined count is taken before the decrement so notifyOnIOEndListeners can see the
     * change; every transfer type other than MSG_UPLOAD is counted as a download.
     */
    fun onEndTransfer(context: Context, file: FileTransferTaskEntity) {
        val curUploadAndDownloadCount = uploadCount + downloadCount
        if (file.transferType == IOTransferType.MSG_UPLOAD.type) {
            // More ends than starts would drive the count below zero, so it is logged and reset to
            // 0, and endUpload then still broadcasts "end".
            if (--uploadCount < 0) {
                CloudLog.error(
                    TAG, "onEndTransfer sUploadCount < 0, sUploadCount:" +
                            "$uploadCount"
                )
                uploadCount = 0
            }
            endUpload(context)
        } else {
            if (--downloadCount < 0) {
                CloudLog.error(
                    TAG, "onEndTransfer sDownloadCount < 0, sDownloadCount:" +
                            "$downloadCount"
                )
                downloadCount = 0
            }
            endDownload(context)
        }
        notifyOnIOEndListeners(curUploadAndDownloadCount, uploadCount + downloadCount)
    }

    /**
     * Nothing happens for an empty list, so no broadcast and no listener call.
     */
    fun onStartTransfer(context: Context, fileList: List<FileTransferTaskEntity>) {
        if (fileList.isEmpty()) {
            return
        }

        var uploadFileSize: Long = 0
        // These locals shadow the object's fields and hold only this batch's tallies.
        var uploadCount = 0
        var downloadFileSize: Long = 0
        var downloadCount = 0
        val iterator = fileList.iterator()
        while (iterator.hasNext()) {
            val file = iterator.next()
            if (file.transferType == IOTransferType.MSG_UPLOAD.type) {
                uploadFileSize += file.fileSize
                ++uploadCount
            } else {
                downloadFileSize += file.fileSize
                ++downloadCount
            }
        }

        // Must run before beginUpload and beginDownload, because those change the fields this
        // check relies on.
        notifyOnIOStartListeners(uploadCount, downloadCount)
        beginUpload(context, uploadFileSize, uploadCount)
        beginDownload(context, downloadFileSize, downloadCount)
    }

    /**
     * Synchronizing the contains-then-add pair keeps two concurrent calls from adding the same
     * listener twice.
     */
    @Synchronized
    fun addListener(ioComponentListener: IOComponentListener) {
        if (!listeners.contains(ioComponentListener)) listeners.add(ioComponentListener)
    }
}
