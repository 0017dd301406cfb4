/*
 * Answers the same per-package lookup and upload checks as ApkNeedUploadInfo. It also carries the
 * local installed list, the list chosen for backup and the filtered package names, so a caller can
 * spot a B1() response that came back without local APKs.
 */
package backup.apkupload

import android.content.pm.PackageInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.net.request.ExistApkInfo

data class ApkNeedUploadResult(
    val code: BackupRestoreCode,
    val installedList: List<PackageInfo>?,//本地已安装的APK列表
    val mExistApkList: List<ExistApkInfo>,//云端已存在的文件列表
    val mNeedUploadApkInfoList: List<String>,//需要上传的文件列表(包名列表)
    val successList: List<PackageInfo>?,//需要备份的apk列表
    val filterList: List<String>?,//被过滤的包名
) {
    fun findExistApkInfo(packageName: String): ExistApkInfo? {
        for (existApkInfo in mExistApkList) {
            if (packageName == existApkInfo.appPkgName) {
                return existApkInfo
            }
        }
        return null
    }

    /**
     * 请求返回成功，但是本地需要备份的apk是空，表示获取apk数据失败
     */
    fun hasInstalledApks(): Boolean {
        return when {
            // True only when code equals BackupRestoreCode.B1() and either installedList or
            // successList is null or empty. Any other code gives false. For example, B1() with a
            // non-empty installedList and an empty successList gives true.
            code == BackupRestoreCode.B1() -> installedList.isNullOrEmpty() || successList.isNullOrEmpty()
            else -> false
        }
    }

    /**
     * 判断是否需要上传apk文件
     */
    fun needsUpload(packageName: String): Boolean {
        return mNeedUploadApkInfoList.contains(packageName)
    }
}
