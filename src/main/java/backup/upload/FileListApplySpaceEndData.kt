/*
 * Pairs a cloud space-application result with a mutable status code that can be replaced after
 * construction.
 */
package backup.upload

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult

data class FileListApplySpaceEndData(
    var code: BackupRestoreCode,
    val cloudApplySpaceResult: CloudApplySpaceResult
)
