/*
 * Clears space-allocation data from upload files that already hold it, so that they apply for
 * space again, and always reports success with the same list.
 */
package backup.sync2

import android.text.TextUtils
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import backup.upload.ParamCheckResult

class ApplySpaceSync {

    // 重置带有空间信息的文件，使其重新申请空间
    fun resetUploadFiles(fileUploadList: List<FileMetaBean>): ParamCheckResult{
        for (fileItem in fileUploadList) {
            // A file is reset when either checkPayload or spaceId is non-empty, and fileId is
            // cleared with them; the beans are changed in place, so the caller's list carries the
            // reset values.
            if (!TextUtils.isEmpty(fileItem.checkPayload) || !TextUtils.isEmpty(fileItem.spaceId)) {
                BackupRestoreLog.e(TAG,"uploadFiles need reset file: ${fileItem.filePath}" + "- ${fileItem.spaceId} - ${fileItem.checkPayload}")
                fileItem.checkPayload = null
                fileItem.spaceId = null
                fileItem.fileId = null
            }
        }
        return ParamCheckResult(BackupRestoreCode.success(),fileUploadList)
    }

    companion object {
        private const val TAG = "PelreToApplySpace"
    }
}
