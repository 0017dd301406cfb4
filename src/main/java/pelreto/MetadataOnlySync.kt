/*
 * Commits a batch's metadata with no file transfer. When the commit fails and a spaceID is
 * present, it asks CloudSyncTask.checkFile about that space and only logs the answer.
 */
package pelreto

import backup.repository.CloudSyncTask
import backup.sync2.MetaDataUploader
import backup.upload.MetadataBatchBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import filetrans.callback.CombinedFileCallback

class MetadataOnlySync constructor(
    fileUpload: CloudSyncTask
) : PelreToBase<MetadataBatchBean, CombinedFileCallback>(fileUpload) {
    override val tag = "MetadataOnlyImpl"

    /**
     * Only logs: the canceled flag stays unset and the task is not canceled, so this instance
     * keeps running; pause is still inherited from PelreToBase.
     */
    override fun cancel() {
        BackupRestoreLog.e(tag, "not support cancel")
    }

    override fun map(data: MetadataBatchBean, callBack: CombinedFileCallback): BackupRestoreCode {
        val backupMetadataResult = MetaDataUploader().uploadMetaData(
            data.module,
            data.pkgID,
            data.itemCount,
            data.metaDataCount,
            data.fileMetaList,
            callBack
        )
        if (backupMetadataResult.error != BackupRestoreCode.CREATOR.success() &&
            !data.spaceID.isNullOrEmpty()
        ) {
            val checkResult = fileUpload.checkFile(data.spaceID!!)
            BackupRestoreLog.d(tag, "checkUploadFromDb metadata release space result: $checkResult")
        }
        return backupMetadataResult.error
    }
}
