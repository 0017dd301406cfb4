/*
 * Restores ordinary module files. map pre-checks the batch's file list for its module and stops
 * with that code, or with the cancel code after a pause or cancel. Otherwise it downloads the list
 * straight through the shared data source.
 */
package app.backup.download

import backup.prepare.BackupPreChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import download.CommonDownloadBatchInfo
import transfer.BackupDataSource
import transfer.DownloadCallback

class CommonDownload(fileDownload: BackupDataSource) :
    AbstractDownload<CommonDownloadBatchInfo, DownloadCallback>(fileDownload) {

    private val resultMapper = BackupPreChecker()

    private val TAG = "CommonDownloadImpl"

    override fun getTag(): String {
        return TAG
    }

    override fun map(
        batchInfo: CommonDownloadBatchInfo,
        callBack: DownloadCallback
    ): BackupRestoreCode {
        var resultCode = checkStepResult(resultMapper.preCheck(batchInfo.module, batchInfo.fileList))
        if (resultCode != BackupRestoreCode.success()) {
            return resultCode
        }
        // Unlike the APK path, no download URL refresh happens here; the file list goes directly
        // to the data source.
        return fileDownload.download(batchInfo.fileList, callBack).getResultCode()
    }

}
