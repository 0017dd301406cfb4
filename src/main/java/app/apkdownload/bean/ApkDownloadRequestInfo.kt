/*
 * Pairs a file's metadata with a nullable, reassignable download URL for an APK request.
 */
package app.apkdownload.bean

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean

data class ApkDownloadRequestInfo(val fileMetaBean: FileMetaBean, var downloadUrl: String?)
