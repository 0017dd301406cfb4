/*
 * Callback reporting a failed check by tag and numeric code, optionally with a BackupRestoreCode.
 */
package backuprestore.limit

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

interface LimitListener {
    /**
     * 检查出错时回调
     */
    fun onCheckError(tag: String, code: Int)
    /**
     * 检查出错时回调，附带业务码
     */
    fun onCheckErrorWithCode(tag: String, code: Int, errorCode: BackupRestoreCode)
}
