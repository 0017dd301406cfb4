/*
 * Mutable holder for a backup's name, timestamp and enabled flag. It also keeps pending, completed
 * and failed task lists, which start empty.
 */
package backup.sync

import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

class BackupStatus {
    var name: String=""
    var timestamp: Long=0
    var enabled: Boolean=false
    val pendingItems =
        ArrayList<FileTransferTaskEntity>()
    val completedItems =
        ArrayList<FileTransferTaskEntity>()
    val failedItems =
        ArrayList<FileTransferTaskEntity>()

}
