/*
 * Takes the files whose upload failed and, when any of them holds a space ID, passes one ID to
 * CloudSyncTask.checkFile and logs the result.
 */
package backup.sync2

import android.text.TextUtils
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import backup.repository.CloudSyncTask

class ReleaseSpaceUploader(private val fileUpload: CloudSyncTask) {

    private val logTag = "UploadReleaseSpace"


    /* 释放空间 */
    fun releaseSpace(failList: List<FileMetaBean>?) {
        // A null or empty list returns without calling checkFile.
        if (failList.isNullOrEmpty()) {
            BackupRestoreLog.d(logTag, "releaseSpace failList is null")
            return
        }

        var spaceId: String? = null
        // The loop keeps the last non-empty spaceId, so only one space is checked even if the
        // files hold different IDs.
        failList.forEach {
            if (!TextUtils.isEmpty(it.spaceId)) {
                spaceId = it.spaceId
            }
        }

        BackupRestoreLog.d(logTag, "releaseSpace all failed: $spaceId")
        spaceId?.let {
            val spaceResult = fileUpload.checkFile(it)
            BackupRestoreLog.d(logTag, "releaseSpace space result: $spaceResult")
        }
    }
}
