/*
 * Identifies a base APK by package name and version code, with a match flag and optional IDs.
 */
package app.apkdownload.bean

data class GetBaseApkDownloadInfo(val appPkgName: String, val appVersionCode: Long, val exactMatch: Boolean, val logoOcloudId: String?, val fileID: String?)
