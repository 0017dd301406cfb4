/*
 * Contract for counting errors per user, recording events, and reporting errors with a
 * BackupRestoreCode.
 */
package app.thirdapp

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

interface BackupErrorReporter {
    fun getErrorCount(userId: String): Int
    fun recordEvent(eventType: String, eventData: String, eventCode: String)
    fun reportError(errorType: String, errorMsg: String, errorCode: BackupRestoreCode)
}
