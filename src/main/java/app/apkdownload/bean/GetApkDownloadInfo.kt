/*
 * Groups one base APK's lookup details with an optional, mutable list of feature APK entries.
 */
package app.apkdownload.bean

data class GetApkDownloadInfo(val baseApkInfo: GetBaseApkDownloadInfo, val featureList: MutableList<GetFeatureApkDownloadInfo>?)
