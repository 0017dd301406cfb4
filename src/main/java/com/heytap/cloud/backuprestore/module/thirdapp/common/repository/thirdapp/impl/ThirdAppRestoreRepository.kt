/*
 * Implements BackupErrorReporter by writing the download outcome of each sub-module file into
 * ThirdAppDao, keyed by file MD5. reportError logs the failure and stores the given code.
 * recordEvent stores the downloaded file path with the success code. getErrorCount forwards the
 * sub-module and success code to the DAO's retry update and returns that Int.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp.impl

import com.cloud.base.commonsdk.backup.data.db.BackupDatabaseHelper
import com.cloud.base.commonsdk.backup.data.db.dao.thirdapp.ThirdAppDao
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import app.thirdapp.BackupErrorReporter

class ThirdAppRestoreRepository : BackupErrorReporter {

    private val thirdAppDaoLazy = lazy { BackupDatabaseHelper.thirdAppDao() }
    private val thirdAppDao: ThirdAppDao by thirdAppDaoLazy

    override fun reportError(subModule: String, fileMD5: String, code: BackupRestoreCode) {
        BackupRestoreLog.warn(
            TAG,
            "updateDownloadFailed fileMD5: $fileMD5, errorCode: $code"
        )
        thirdAppDao.updateAfterDownloadFail(
            subModule,
            fileMD5,
            code
        )
    }

    /**
     * Returns the Int from updateFailedApkFileCanRetry, which is a write call, not a read-only
     * count.
     */
    override fun getErrorCount(subModule: String): Int {
        return thirdAppDao.updateFailedApkFileCanRetry(subModule, BackupRestoreCode.CREATOR.success())
    }

    override fun recordEvent(subModule: String, filePath: String, fileMD5: String) {
        BackupRestoreLog.warn(TAG, "updateDownloadSuccess: $fileMD5")
        thirdAppDao.updateAfterDownloadSuccess(subModule, filePath, fileMD5, BackupRestoreCode.CREATOR.success())
    }

    companion object {
        private const val TAG = "ThirdAppRestoreRepository"
    }

}
