/*
 * Picks the concrete transfer task from the entity's stored transfer type, passing context, entity
 * and listener through unchanged.
 */
package transfer4

import android.content.Context
import app.download.cache.IoFileDownloadTask
import app.largefile.FileUploader
import com.cloud.framework.io.api.IOTransferType
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

/**
 * 传输任务创建工厂
 *
 */
object TransferTaskFactory {
    fun create(context: Context, taskEntity: FileTransferTaskEntity, fileTransferTaskListener: TransferTaskListener): TransferTask {
        // Only the MSG_DOWNLOAD type value yields a download task; every other value, unknown ones
        // included, becomes an upload.
        return if (taskEntity.transferType == IOTransferType.MSG_DOWNLOAD.type) {
            IoFileDownloadTask(context, taskEntity, fileTransferTaskListener)
        } else {
            FileUploader(context, taskEntity, fileTransferTaskListener)
        }
    }
}
