/*
 * Identifies one feature APK by its MD5 string and file ID, both required.
 */
package app.apkdownload.bean

data class GetFeatureApkDownloadInfo(val md5:String, val fileID:String)
