/*
 * Callbacks a slice uploader uses to report byte progress and the slice's result. The outcome
 * itself travels in the SliceFileInfo's errorCode and errorMsg.
 */
package app.upload.slice

import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import com.heytap.cloud.storage.db.entity.SliceFileInfo

interface SliceFileLoaderListener {

    /**
     * Fed by the upload body's progress listener with bytes sent so far and the total for this
     * slice.
     */
    fun onProgress(
        transferTaskEntity: FileTransferTaskEntity,
        transferInfo: SliceFileInfo,
        completedBytes: Long,
        totalBytes: Long
    )

    fun onError(
        taskEntity: FileTransferTaskEntity,
        transInfo: SliceFileInfo
    )

    fun onComplete(
        taskEntity: FileTransferTaskEntity,
        transInfo: SliceFileInfo
    )

}
