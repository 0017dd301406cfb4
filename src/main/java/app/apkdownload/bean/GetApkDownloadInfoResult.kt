/*
 * Bundles a backup-restore error code with a map of APK download response data keyed by string.
 */
package app.apkdownload.bean

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.net.request.ApkDownloadRspData

data class GetApkDownloadInfoResult(val error: BackupRestoreCode, val appDownloadInfoMap: Map<String, ApkDownloadRspData>)
