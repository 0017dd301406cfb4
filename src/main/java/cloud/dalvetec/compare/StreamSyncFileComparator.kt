/*
 * Decides whether two descriptions name the same file transfer by comparing module, MD5, path and
 * scene type. File id and priority are added to the check only for MSG_DOWNLOAD transfers.
 */
package cloud.dalvetec.compare

import com.cloud.framework.io.api.IOTransferType
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

object StreamSyncFileComparator {

    /**
     * Null fields of the stream params count as empty strings, so a null module matches a task
     * whose module is "". The transfer type itself is not compared here; it is only read from the
     * task.
     */
    fun matchesFileTask(file: StreamSyncFileParams, fileTransferTaskEntity: FileTransferTaskEntity): Boolean {
        return fileTransferTaskEntity.run {
            this.module == (file.moduleName ?: "")
                && this.md5 == (file.fileMD5 ?: "") &&
                this.filePath == (file.filePath ?: "") &&
                this.sceneType == (file.sceneType ?: "") &&
                if (transferType == IOTransferType.MSG_DOWNLOAD.type) {
                    // fileId and priority are compared as they are, without the null-to-empty
                    // mapping used above.
                    this.fileId == file.fileId && this.priority == file.priority
                } else {
                    true
                }
        }
    }

    /**
     * Unlike matchesFileTask, both transfer types must be equal here, and the download branch
     * reads the first task's type.
     */
    fun isSameTask(fileTransferTaskEntity1: FileTransferTaskEntity,
                   fileTransferTaskEntity2: FileTransferTaskEntity): Boolean {
        return fileTransferTaskEntity1.run {
            this.module == fileTransferTaskEntity2.module
                && this.md5 == fileTransferTaskEntity2.md5 &&
                this.filePath == fileTransferTaskEntity2.filePath &&
                this.sceneType == fileTransferTaskEntity2.sceneType &&
                this.transferType == fileTransferTaskEntity2.transferType &&
                if (transferType == IOTransferType.MSG_DOWNLOAD.type) {
                    this.fileId == fileTransferTaskEntity2.fileId && this.priority ==
                        fileTransferTaskEntity2.priority
                } else {
                    true
                }
        }
    }
}
