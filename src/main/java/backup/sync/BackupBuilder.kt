/*
 * Contract for building a BackupStatus from transfer task entities and a name.
 */
package backup.sync

import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

interface BackupBuilder {

    fun create(items: List<FileTransferTaskEntity>, name:String): BackupStatus
}
