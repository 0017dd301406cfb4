/*
 * Static helpers for the backup and restore flow: path and file checks, creation of working
 * directories, and an installed-package check. Each directory getter builds a fixed subdirectory,
 * creates it if it is absent and returns its absolute path. Backup and restore directories sit
 * under the app's external files area, and the download directory sits under internal files. A
 * getter returns null on any exception. isFileMatchingSizeAndTime builds on
 * getFileModifyTimeSeconds, and checkPackageInstalledWithRetry repeats checkPackageInstalled. No
 * state is kept between calls.
 */
package backup.util

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import utils.CloudLog
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import java.io.File

/**
 * 文件处理工具类
 */
object BackupFileUtils {

    /**
     * 获取文件名称
     * @return 如果路径为空，则返回null
     */
    fun getFileNameFromPath(filePath: String?): String? {
        if (filePath.isNullOrEmpty()) {
            return null;
        }

        // Keeps everything after the last separator, so "/a/b/c.txt" gives "c.txt" and a path
        // ending in a separator gives an empty string; a path with no separator is returned
        // unchanged.
        if (filePath.contains(File.separator)) {
            return filePath.substring(filePath.lastIndexOf(File.separator) + 1)
        }
        return filePath;
    }


    fun isFileExist(filePath: String?): Boolean {
        if (filePath.isNullOrEmpty()) {
            return false;
        }

        val file = File(filePath);
        return file.exists();
    }

    /**
     * 判断指定路径的文件大小是否非空
     * @return true 表示文件存在且文件大小大于0
     */
    fun isFileNonEmpty(filePath: String?): Boolean {
        if (filePath.isNullOrEmpty()) {
            return false;
        }
        val file = File(filePath)
        if (!file.exists()) {
            return false
        }

        return file.length() > 0;
    }

    /**
     * 获取文件的修改时间，单位秒
     */
    fun getFileModifyTimeSeconds(file: File?): Long {
        return if (file != null && file.exists()) {
            // Integer division truncates the milliseconds, so 1699999 ms gives 1699 seconds; a
            // null or missing file gives 0.
            file.lastModified() / 1000
        } else {
            0
        }
    }


    /**
     * 获取保存在应用沙箱中的系统应用备份路径
     */
    fun getSystemAppBackupPath(context: Context?, packageName: String? = null): String? {
        context ?: return null

        try {
            // getExternalFilesDir can return null when shared storage is unavailable; the method
            // then returns null without creating anything.
            val external = context.getExternalFilesDir("backup" + File.separator + "tmp_sys_app");
            var directory = external
            // With a package name each app gets its own subdirectory, such as
            // .../backup/tmp_sys_app/<packageName>; without one, the shared directory itself is
            // used.
            if (external != null && !packageName.isNullOrEmpty()) {
                directory = File(external, packageName)
            }
            if (directory != null && !directory.exists()) {
                directory.mkdirs()
            }

            BackupRestoreLog.d(TAG, "getSystemAppBackupPath path = ${directory?.absolutePath}")
            return directory?.absolutePath
        } catch (e: Exception) {
            BackupRestoreLog.e(TAG, "getSystemAppBackupPath error = ${e.message}")
            return null
        }
    }

    /**
     * 获取系统的压缩文件临时路径
     */
    fun getSystemAppBackupZipPath(context: Context?): String? {
        context ?: return null

        try {
            val directory = context.getExternalFilesDir("backup" + File.separator + "tmp_sys_zip_app");

            if (directory != null && !directory.exists()) {
                directory.mkdirs()
            }

            BackupRestoreLog.d(TAG, "getSystemAppBackupZipPath path = ${directory?.absolutePath}")
            return directory?.absolutePath
        } catch (e: Exception) {
            BackupRestoreLog.e(TAG, "getSystemAppBackupZipPath error = ${e.message}")
            return null
        }
    }


    /** 获取系统应用的恢复过程中下载的临时文件路径，位于应用data目录下 */
    fun getSystemAppDownloadPath(context: Context): String? {
        try {
            // Unlike the other getters, this path lies under the internal filesDir, so it does not
            // depend on external storage; its log lines use the restore-path label.
            val directory: File = File(context.filesDir.path + File.separator + "restore" + File.separator + "tmp_sys_app_download");
            if (!directory.exists()) {
                directory.mkdirs()
            }

            BackupRestoreLog.d(TAG, "getSystemAppRestorePath path = ${directory.absolutePath}")
            return directory.absolutePath
        } catch (e: Exception) {
            BackupRestoreLog.e(TAG, "getSystemAppRestorePath error = ${e.message}")
            return null
        }
    }

    /**
     * 获取系统应用的恢复过程中的解压文件路径
     *
     * @param packageName 系统应用包名，可以传null；不为空时每个应用创建独立的路径
     */
    fun getSystemAppRestorePath(context: Context, packageName: String? = null): String? {
        try {
            val external = context.getExternalFilesDir("restore" + File.separator + "tmp_sys_app_restore");
            var directory = external
            // Same per-package rule as getSystemAppBackupPath, but under
            // restore/tmp_sys_app_restore.
            if (external != null && !packageName.isNullOrEmpty()) {
                directory = File(external, packageName)
            }
            if (directory != null && !directory.exists()) {
                directory.mkdirs()
            }

            BackupRestoreLog.d(TAG, "getSystemAppRestorePath path = ${directory?.absolutePath}")
            return directory?.absolutePath
        } catch (e: Exception) {
            BackupRestoreLog.e(TAG, "getSystemAppRestorePath error = ${e.message}")
            return null
        }
    }


    fun isFileMatchingSizeAndTime(filePath: String?, fileSize: Long, fileModifyTime: Long): Boolean {
        CloudLog.debug(
            TAG, "isFileExistByFileSizeAndModifyTime filePath: " + filePath + " fileSize: " + fileSize + ","
                    + "fileModifyTime=" + fileModifyTime
        )

        // Checks run from cheapest to costliest: empty path, existence, exact byte length, then
        // modification time.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        val file = File(filePath!!);
        if (!file.exists()) {
            return false;
        }

        if (file.length() != fileSize) {
            return false;
        }

        // fileModifyTime must be in whole seconds. Because of the truncation, a file modified a
        // fraction of a second later still matches.
        return getFileModifyTimeSeconds(file) == fileModifyTime;
    }


    /** 三方应用是否已经安装 */
    fun checkPackageInstalled(context: Context, packageName: String): BackupRestoreCode {
        var errorCode = BackupRestoreCode.CREATOR.success();
        try {
            val packageManager: PackageManager = context.packageManager;
            // Only a thrown exception matters here; the returned PackageInfo is discarded, so
            // reaching the next line means success.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (e: Exception) {
            // A missing package maps to thirdAppNotInstalled, and any other exception maps to
            // checkAppInstalledOtherException, which is the only code the retry method repeats on.
            // The stack trace becomes the message in both cases.
            errorCode = if (e is PackageManager.NameNotFoundException) {
                BackupRestoreCode.CREATOR.copyWithMsgAndSubError(
                    BackupRestoreCode.CREATOR.thirdAppNotInstalled(),
                    Log.getStackTraceString(e),
                    null
                )
            } else {
                BackupRestoreCode.CREATOR.copyWithMsgAndSubError(
                    BackupRestoreCode.CREATOR.checkAppInstalledOtherException(),
                    Log.getStackTraceString(e),
                    null
                )
            }

            BackupRestoreLog.e(TAG, "check apk install failed" + e.message + "error code:$errorCode")
        }

        return errorCode;
    }

    /** 检查应用是否在装。 */
    fun checkPackageInstalledWithRetry(context: Context, packageName: String): BackupRestoreCode {
        var errorCode: BackupRestoreCode? = null
        // Makes up to three attempts. The loop always runs at least once, so errorCode is set
        // before the non-null assertion at the end.
        for (i in 3 downTo 1) { //最多尝试3次
            errorCode = checkPackageInstalled(context, packageName)
            // Codes are compared by their errorCode number, so the attached message does not
            // affect the match. Success or not-installed ends the loop at once.
            if (errorCode.errorCode == BackupRestoreCode.CREATOR.checkAppInstalledOtherException().errorCode) { //  检查发生了异常时睡上1s 再试
                try {
                    Thread.sleep(1000)
                } catch (e: Exception) {
                    // An interrupted sleep stops retrying, and the last other-exception code is
                    // returned.
                    BackupRestoreLog.d(TAG, "catch e :" + e.message)
                    break
                }
            } else { //没有异常就跳出循环
                break
            }
        }

        return errorCode!!
    }


    private const val TAG = "BackupFileUtils";
}
