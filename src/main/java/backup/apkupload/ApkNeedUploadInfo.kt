/*
 * Holds the outcome of a cloud check for APK backup: a result code, the APKs the cloud already
 * has, and the package names that still need uploading. Callers query it one package at a time.
 */
package backup.apkupload

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.net.request.ExistApkInfo

/**
 * @param mExistApkList 云端已存在的文件列表
 * @param mNeedUploadApkInfoList 需要上传的文件列表(包名列表)
 */
data class ApkNeedUploadInfo(
    val code: BackupRestoreCode,
    val mExistApkList: List<ExistApkInfo>,
    val mNeedUploadApkInfoList: List<String>
) {
    /**
     * 获取云端已存在的apk对象
     */
    fun findExistApkInfo(packageName: String): ExistApkInfo? {
        for (existApkInfo in mExistApkList) {
            if (packageName == existApkInfo.appPkgName) {
                return existApkInfo
            }
        }
        // Returns null when no entry matches. If a package name appears more than once, the first
        // entry in list order wins.
        return null
    }

    /**
     * 判断是否需要上传apk文件
     */
    fun needsUpload(packageName: String): Boolean {
        return mNeedUploadApkInfoList.contains(packageName)
    }
}
