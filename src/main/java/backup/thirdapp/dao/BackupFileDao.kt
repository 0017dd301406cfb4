/*
 * Declares storage operations on ThirdAppBean file records for third-party app backup. It covers
 * lookups and counts keyed by module, group id and file path, offset-based paged reads, and bulk
 * status updates that carry a BackupRestoreCode.
 */
package backup.thirdapp.dao

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

interface BackupFileDao {
    fun getMetaDataByFilePath(filePath: String, groupId: String): List<ThirdAppBean>

    fun getAllMetaDataFromBackup(module: String, appPath: String): List<ThirdAppBean>
    fun getMetaDataListByPkgId(module: String, pathPrefix: String): List<ThirdAppBean>
    fun queryFileListByPkgId(module: String, fileName: String): List<ThirdAppBean>
    fun countByPkgId(groupId: String, filePath: String): Int
    fun countFilesByPkgId(module: String, filePath: String): Int
    fun queryPageFromBackup(module: String, groupId: String, type: Int): List<ThirdAppBean>
    /**
     * Takes the whole BackupRestoreCode alongside the new state, not a bare numeric code.
     */
    fun updateStateByType(
        module: String,
        type: Int,
        state: Int,
        errorCodeEntity: BackupRestoreCode
    )

    /**
     * Offset paging with an Int start. queryPageOfRecords below also filters by type and takes a
     * Long start.
     */
    fun queryPaged(
        module: String,
        groupId: String,
        start: Int,
        count: Int
    ): List<ThirdAppBean>

    fun updateFileStatus(
        module: String,
        groupId: String,
        backuprestoreCode: BackupRestoreCode,
        errorMsg: String
    )

    fun queryPageOfRecords(module: String, groupId: String, type: Int, start: Long, count: Int): List<ThirdAppBean>
    fun countBySubModule(filePath: String): Int
    fun queryByFileCount(module: String, groupId: String): Long

    /**
     * newPath is nullable, so every implementation must accept a null replacement path.
     */
    fun updateFileInfo(
        module: String,
        groupId: String,
        oldPath: String,
        newPath: String?
    )
}
