/*
 * Stops the same file set from being uploaded over and over. preCheck hashes the module name and
 * each file's path, MD5 and size into a request ID. checkCanContinue then fails when there is no
 * network or when that ID comes in too many times in a row. The counter and last ID live in the
 * instance, so the limit only applies when one checker is reused across attempts.
 */
package backup.prepare

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import app.context.GlobalContext
import backup.upload.PreCheckResult
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.Md5Utils
import com.heytap.cloud.commonbase.utils.NetworkUtil

open class BackupPreChecker {
    private val tag = "BasePreCheck"

    private var retryCount = 0
    private var lastRequestId = ""

    fun checkCanContinue(requestID: String): BackupRestoreCode {
        // This check runs before the counter, so calls made while offline do not count toward the
        // repeat limit.
        if (!NetworkUtil.isNetworkConnected(GlobalContext.getContext())) {
            BackupRestoreLog.debug(tag, "checkCanContinue return by no network ")
            return BackupRestoreCode.noNetwork()
        }

        // Example: the first call with a new ID sets the count to 0, and repeats raise it to 1, 2,
        // 3, 4. The fifth call in a row is therefore the first refused. Any different ID resets
        // the count.
        if (requestID == lastRequestId) {
            retryCount++
        } else {
            retryCount = 0
            lastRequestId = requestID
        }
        if (retryCount > 3) {
            BackupRestoreLog.logCode(tag, BackupRestoreCode.uploadSameOverMaxTimes())
            return BackupRestoreCode.uploadSameOverMaxTimes()
        }

        return BackupRestoreCode.success()
    }

    fun buildFileMd5(
        module: String,
        list: List<FileMetaBean>,
    ): String {
        val sb = StringBuilder()
        sb.append(module)
        // List order is part of the hash, so the same files in another order give a different
        // request ID.
        for (bean in list) {
            sb.append(bean.filePath)
            sb.append(bean.fileMD5)
            sb.append(bean.fileSize)
        }
        return Md5Utils.md5OfString(sb.toString()) ?: ""
    }

    fun preCheck(
        moduleName: String,
        list: List<FileMetaBean>,
    ): PreCheckResult {
        val requestId = buildFileMd5(moduleName, list)
        val errorCode = checkCanContinue(requestId)
        return PreCheckResult(errorCode, requestId)
    }

    companion object {
    }
}
