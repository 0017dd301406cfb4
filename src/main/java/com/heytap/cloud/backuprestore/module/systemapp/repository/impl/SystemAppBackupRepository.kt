/*
 * Records backup progress per system app item through SystemAppDao and reads the items still to
 * upload. The reads return the DAO's results unchanged. Each write passes its arguments plus
 * BackupRestoreCode.SUCCESS to one DAO update. It then logs the number of affected rows at debug
 * level and returns it, except deleteByPackage and updateTimestamp, which return nothing. Items
 * are addressed by sub module plus row id. Separate calls record file-upload and metadata-upload
 * success and failure, and others reset failed or unsynced items to their default state.
 */
package com.heytap.cloud.backuprestore.module.systemapp.repository.impl

import app.backup.systemapp.SystemAppDao2
import com.cloud.base.commonsdk.backup.data.db.BackupDatabaseHelper
import com.cloud.base.commonsdk.backup.data.db.dao.system.SystemAppDao
import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

class SystemAppBackupRepository : SystemAppDao2 {

    /**
     * Obtained from BackupDatabaseHelper on first use, so creating this repository does not touch
     * the database.
     */
    private val upDao: SystemAppDao by lazy {
        BackupDatabaseHelper.systemAppDao()
    }

    // Resets all failed files of the module to their default state
    override fun deleteByPackage(module: String) {
        // The affected row count is only logged, because this override returns Unit.
        val row = upDao.updateAllFailedFileDefault(
            module,
            BackupRestoreCode.SUCCESS
        )
        BackupRestoreLog.delegate.debug(
            TAG,
            "updateAllFailedFileDefault $module, result = $row"
        )
    }

    // Resets all items of the sub module whose metadata is not synced to their default state
    override fun countByPackage(subModule: String): Int {
        // Unlike deleteByPackage, this reset returns its row count to the caller.
        val row = upDao.updateAllUnMetadataDefault(
            subModule,
            BackupRestoreCode.SUCCESS
        )
        BackupRestoreLog.delegate.debug(
            TAG,
            "updateAllUnMetadataDefault $subModule, result = $row"
        )
        return row
    }

    override fun getPackageNames(): List<String> {
        // The DAO's list is returned as is, without filtering or copying here.
        return upDao.allModuleSpaceIdListShouldUploadBySpace
    }

    override fun queryApps(subModule: String): List<SystemAppBean> {
        // queryApps and queryAppsByType read through different DAO queries, getShouldUploadBySpace
        // and getNeedUploadDataList, so their results can differ for the same sub module.
        return upDao.getShouldUploadBySpace(subModule)
    }

    override fun updateTimestamp(module: String, id: Long) {
        // Only the single row matching module and id is reset, unlike the module-wide resets
        // above.
        val row = upDao.updateFileDefaultAndRestFileInfo(
            module,
            id,
            BackupRestoreCode.SUCCESS
        )
        BackupRestoreLog.delegate.debug(
            TAG,
            "updateFileDefaultAndRestFileInfo $module, id=$id result = $row"
        )
    }

    override fun queryAppsByType(subModule: String): List<SystemAppBean> {
        return upDao.getNeedUploadDataList(subModule)
    }

    // Marks the file upload of the item as successful
    override fun insertApp(
        id: Long,
        fileMd5: String,
        fileId: String,
        status: Int,
        checkPayload: String,
        fileSize: Long
    ): Int {
        // fileMd5 is not passed to the DAO. The log line is labelled updateFileIdByFileMd5 rather
        // than with the DAO method's name, so search logs for that label.
        val row = upDao.updateFileUploadSuccess(
            id,
            fileId,
            status,
            checkPayload,
            fileSize,
            BackupRestoreCode.SUCCESS)
        BackupRestoreLog.delegate.debug(
            TAG,
            "updateFileIdByFileMd5 fileMd5=$fileMd5,fileid=$fileId, status=$status, checkPayload=$checkPayload, " +
                "fileSize: $fileSize,result=$row"
        )
        return row
    }

    // Returns the number of successfully synced items of the sub module
    override fun deleteApp(subModule: String): Int {
        return upDao.getSuccessCount(subModule)
    }

    // Marks the metadata upload of the item as successful
    override fun insertRecord(
        subModule: String,
        id: Long,
        itemId: String,
        globalId: String,
        fileId: String
    ): Int {
        // The row is chosen by subModule and id, and globalId and fileId are handed to the DAO.
        // itemId appears only in the log.
        val row = upDao.updateMetaDataSuccess(
            subModule,
            id,
            globalId,
            fileId,
            BackupRestoreCode.SUCCESS
        )
        BackupRestoreLog.delegate.debug(
            TAG, "updateMetaDataSuccess subModule=$subModule," +
                "itemId=$itemId, id=$id, result row = $row"
        )
        return row
    }

    override fun updateResult(
        subModule: String?,
        id: Long,
        sdcardPath: String?,
        updateResult: Int,
        errorCode: BackupRestoreCode,
        backupTookTime: Long
    ): Int {
        // updateResult is passed as the sync status and backupTookTime as the fail time, matching
        // the log labels. sdcardPath is logged only.
        val row = upDao.updateUploadFail(
            subModule,
            id,
            updateResult,
            errorCode,
            backupTookTime
        )
        BackupRestoreLog.delegate.debug(
            TAG, "updateUploadFail subModule=$subModule,id=$id, filePath=$sdcardPath, " +
                "syncStatus=$updateResult,errorCode=$errorCode, failTime=$backupTookTime" +
                ",result=$row"
        )
        return row
    }

    override fun updateStatus(
        subModule: String?,
        id: Long,
        updateResult: Int,
        errorCode: BackupRestoreCode,
        backupTookTime: Long
    ): Int {
        // The metadata-failure counterpart of updateResult. backupTookTime is passed to the DAO
        // but left out of the log line.
        val row = upDao.updateMetaDataFail(
            subModule,
            id,
            updateResult,
            errorCode,
            backupTookTime
        )
        BackupRestoreLog.delegate.debug(
            TAG, "updateMetaDataFail subModule=$subModule,id=$id," +
                "syncStatus=$updateResult,errorCode=$errorCode, result row = $row"
        )
        return row
    }

    companion object {
        private const val TAG = "SystemAppBackupRepository"
    }
}
