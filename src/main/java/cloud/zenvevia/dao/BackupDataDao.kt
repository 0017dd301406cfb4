/*
 * Declares data access for backup media records and tasks, mostly keyed by module name. It covers
 * queries of media and local-media beans, insertion and deletion, status and error-code updates,
 * and per-module counts, sizes and statistics. Only signatures are defined here; storage and query
 * behavior belong to the implementing class.
 */
package cloud.zenvevia.dao

import com.cloud.base.commonsdk.backup.data.db.bean.LocalMediaBean
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean
import com.cloud.base.commonsdk.backup.data.db.dao.ModuleStatistics
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

interface BackupDataDao {
    fun queryMediaFiles(moduleName: String): List<MediaFileBean>

    fun queryLocalMedia(moduleName: String): List<LocalMediaBean>

    fun deleteByModule(moduleName: String)

    /**
     * Unlike the query methods, the insert takes no module name, and every parameter except
     * syncStatus and fileSize may be null.
     */
    fun insertMediaFile(
        filePath: String?,
        fileMd5: String?,
        fileId: String?,
        checkPayload: String?,
        syncStatus: Int,
        fileSize: Long
    ): Int

    /**
     * A nullable return, so callers must handle a module that has no statistics.
     */
    fun getStatistics(moduleName: String): ModuleStatistics?

    fun countMediaFiles(moduleName: String): Int

    fun getModuleNames(): List<String>

    fun queryMediaByStatus(
        status: Int,
        timestamp: Long,
        limit: Int,
        moduleName: String
    ): List<MediaFileBean>

    fun updateTaskResult(taskId: Long, status: Int, errorCode: BackupRestoreCode)

    /**
     * Rows are addressed by a nullable file path, not by task id as in updateTaskResult.
     */
    fun updateErrorCode(
        filePath: String?,
        failTime: Long,
        syncStatus: Int,
        errorCode: BackupRestoreCode
    )

    fun updateTaskInfo(taskId: Long, title: String, detail: String)

    fun updateTimestamp(moduleName: String, timestamp: Long): Int

    fun getTotalSize2(moduleName: String): Long

    fun updateFilePath(oldPath: String, newPath: String)

    fun countByModule(moduleName: String): Int
}
