/*
 * Returns a success code when no row ID from an insert is -1, and a failure code otherwise.
 */
package com.heytap.cloud.backuprestore.db

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

object InsertResultChecker {
    fun checkInsertResult(insertArray: Array<Long>): BackupRestoreCode {
        // An empty array counts as success.
        val isFailed = insertArray.none {
            it == -1L
        }

        return if (isFailed) BackupRestoreCode.dbInsertSuccess()
        else BackupRestoreCode.dbInsertFail()
    }
}
