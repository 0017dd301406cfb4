/*
 * Implements the BackupDataDao calls on the shared media file DAO, mostly as status writes. It
 * marks uploads as succeeded or failed, resets failed or incomplete rows to the default error
 * code, and reads the rows and sub-modules still due for upload. Most writes log the affected row
 * count at debug level and then either return it or drop it. A zero count is never treated as an
 * error. The DAO is fetched lazily, so constructing the repository does not touch the database
 * helper.
 */
package com.heytap.cloud.backuprestore.module.media.repository.impl

import com.cloud.base.commonsdk.backup.data.db.BackupDatabaseHelper
import com.cloud.base.commonsdk.backup.data.db.bean.LocalMediaBean
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean
import com.cloud.base.commonsdk.backup.data.db.dao.ModuleStatistics
import com.cloud.base.commonsdk.backup.data.db.dao.media.MediaFileDao
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import cloud.zenvevia.dao.BackupDataDao
import kotlin.LazyThreadSafetyMode

class MediaFileBackupRepository : BackupDataDao {
    companion object {
        private const val TAG = "MediaFileBackupRepository"
    }

    /**
     * SYNCHRONIZED means concurrent first calls on one instance still share a single DAO
     * reference.
     */
    private val dao: MediaFileDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        BackupDatabaseHelper.mediaFileDao()
    }

    override fun getTotalSize2(subModule: String): Long {
        return dao.getHasUploadSize(subModule)
    }

    override fun updateErrorCode(
        filePath: String?,
        failTime: Long,
        syncStatus: Int,
        errorCode: BackupRestoreCode
    ) {
        // Rows are matched by file path. The resulting count is only logged, so callers cannot
        // tell when no row matched.
        val ret: Int = dao.updateFileFail(filePath, failTime, syncStatus, errorCode)
        BackupRestoreLog.debug(
            TAG,
            "updateFileFail file path=$filePath, " +
                "result: $ret, " +
                "sync status=$syncStatus, errorCode=$errorCode failTime=$failTime, result=$ret"
        )
    }

    override fun deleteByModule(module: String) {
        // The default error code replaces the stored error on the module's failed rows; the
        // returned row count is only logged.
        val ret = dao.updateAllFailedFileDefault(module, BackupRestoreCode.defaultCode())
        BackupRestoreLog.debug(TAG, "updateAllFailedFileDefault module=$module, result=$ret")
    }

    override fun countByModule(subModule: String): Int {
        val ret = dao.updateAllUnMetadataDefault(subModule, BackupRestoreCode.defaultCode())
        BackupRestoreLog.debug(TAG, "updateFileDefault module=$subModule, result=$ret")
        return ret
    }

    override fun updateFilePath(pkgId: String, subModule: String) {
        // Assigns the package id to the sub-module's rows, drops any earlier file id and global
        // id, and passes the default code along with the reset.
        val ret = dao.setPackageIdAndResetFileIdAndGlobalId(pkgId, subModule, BackupRestoreCode.defaultCode())
        BackupRestoreLog.debug(
            TAG,
            "setPackageIdAndResetFileIdAndGlobalId $pkgId, subModule=$subModule, updateRowNum=$ret"
        )
    }

    override fun getModuleNames(): List<String> {
        // A Kotlin property read, which maps to the DAO getter listing sub-modules whose files
        // should be uploaded by space.
        return dao.allModuleSpaceIdListShouldUploadBySpace
    }

    override fun queryMediaFiles(subModule: String): List<MediaFileBean> {
        return dao.getShouldUploadBySpace(subModule)
    }

    override fun getStatistics(subModule: String): ModuleStatistics? {
        return dao.getModuleInfoBySubModule(subModule)
    }

    override fun updateTimestamp(subModule: String, id: Long): Int {
        // Unlike the module-wide resets above, this targets one row by id within the sub-module
        // and returns the count to the caller.
        val ret = dao.resetFileInfoAndStatusDefault(subModule, id, BackupRestoreCode.defaultCode())
        BackupRestoreLog.debug(
            TAG,
            "resetFileInfoAndStatusDefault module=$subModule, id=$id, result=$ret"
        )
        return ret
    }

    override fun queryLocalMedia(module: String): List<LocalMediaBean> {
        return dao.queryExistIdsByModule(module)
    }

    override fun insertMediaFile(
        filePath: String?,
        fileMd5: String?,
        fileId: String?,
        checkPayload: String?,
        syncStatus: Int,
        fileSize: Long
    ): Int {
        // Stores md5, file id, check payload, status and size on the row matched by filePath, and
        // resets its error code to the default.
        val ret = dao.updateFileUploadSuccess(
            filePath,
            fileMd5,
            fileId,
            checkPayload,
            syncStatus,
            fileSize,
            BackupRestoreCode.defaultCode()
        )
        BackupRestoreLog.debug(
            TAG,
            "updateFileIdSuccess file path=$filePath, " +
                "result: $ret, " +
                "fileMd5=$fileMd5, fileid = $fileId, " +
                "checkPayload = $checkPayload, " +
                "sync status=$syncStatus, " +
                "fileSize = $fileSize"
        )
        return ret
    }

    override fun countMediaFiles(subModule: String): Int {
        return dao.getFailCount(subModule)
    }

    override fun queryMediaByStatus(
        num: Int,
        offset: Long,
        limit: Int,
        subModule: String
    ): List<MediaFileBean> {
        return dao.queryShouldUpload(num, offset, subModule)
    }

    override fun updateTaskResult(id: Long, syncStatus: Int, errorCode: BackupRestoreCode) {
        // This failure write addresses the row by id, whereas updateErrorCode addresses rows by
        // file path.
        val resultNum = dao.updateMetaDataFail(id, syncStatus, errorCode)
        BackupRestoreLog.debug(
            TAG,
            "updateMetaDataFail _id=$id, " +
                "resultNum = $resultNum " +
                " syncStatus = $syncStatus,errorCode=$errorCode"
        )
    }

    override fun updateTaskInfo(id: Long, fileId: String, globalId: String) {
        // Only a count of zero or below is logged, so a successful update leaves no log line.
        if (dao.backupSuccessUpdateGlobalId(id, fileId, globalId, BackupRestoreCode.defaultCode()) <= 0) {
            BackupRestoreLog.debug(
                TAG,
                "updateGlobalId id=$id,fileId=$fileId,globalId=$globalId"
            )
        }
    }
}
