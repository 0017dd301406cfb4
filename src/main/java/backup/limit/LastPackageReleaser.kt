/*
 * Retries the server-side cancel of a backup package whose earlier cancel failed and was saved in
 * shared preferences. The saved record is cleared only when both the response and its data report
 * success.
 */
package backup.limit

import android.text.TextUtils
import backup.api.BackupApiFacade
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.net.request.CancelBackupInfo

object LastPackageReleaser {

    /**
     * pkgId 不为 0 时，若本地存有上次取消失败的备份包信息，则请求服务器取消该包
     */
    fun releaseLastPackage(pkgId: Int) {
        // A pkgId of 0 skips everything. Any other value only allows the retry and is not compared
        // with the saved packetId.
        if(pkgId == 0){
            return
        }
        val cancelBackupFailedInfo: CancelBackupInfo = BackupSharePrefUtil.getCancelBackupFailedInfo() ?: return
        if (!TextUtils.isEmpty(cancelBackupFailedInfo.packetId)) {
            val cancelBackupResponse = BackupApiFacade.cancelBackup(cancelBackupFailedInfo)
            if (cancelBackupResponse.isSucceed() && cancelBackupResponse.data?.isSuccess == true) {
                BackupRestoreLog.w("CheckAndReleaseLastPkg", "cancelIfHadLastPkgId success")
                BackupSharePrefUtil.setCancelBackupFailedInfo(null)
            } else {
                // On failure the record stays stored, so the next call with a nonzero pkgId tries
                // again. The failed response text is sent to the dev track log.
                BackupRestoreDevTrack.trackLog("CheckAndReleaseLastPkg", BackupRestoreDevTrack.Type.CANCEL_BACKUP_SERVER_FAILED, null, cancelBackupResponse.toString())
            }
        }
    }
}
