/*
 * Holds the outcome of refreshing a download: error code, URL, optional MD5 and size.
 */
package app.apkdownload.bean

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

data class RefreshDownloadInfoResult(val error: BackupRestoreCode, val downloadURL: String, val fileMd5: String?, val size: Long)
