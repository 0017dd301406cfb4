/*
 * Implements BackupFileDao for the restore side, recording download results and querying records
 * to recover through a lazily created ThirdDataDao for moduleName. The download success and
 * failure updates and the state-by-type update each write a log line with the MD5, item id or file
 * type before calling the DAO. Query methods return DAO results unchanged. Paging state for
 * queryPageOfRecords is held by the caller, which supplies lastId and limit on each call.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.impl

import app.context.GlobalContext
import com.cloud.base.commonsdk.backup.data.db.ThirdDataBackupDatabase
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean
import com.cloud.base.commonsdk.backup.data.db.dao.thirddata.ThirdDataDao
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import backup.thirdapp.dao.BackupFileDao

/**
 * 描述：本地数据交互类
 */
class ThirdDataRestoreRepository(val moduleName: String) :
    BackupFileDao {

    companion object

    /**
     * Created on first use from the moduleName database and then shared by every method of this
     * instance.
     */
    private val thirdDataDao: ThirdDataDao by lazy {
        ThirdDataBackupDatabase.getInstance(GlobalContext.getContext(), moduleName).thirdDataDao()
    }

    override fun updateFileInfo(
        subModule: String,
        filePath: String,
        fileMD5: String,
        itemId: String?
    ) {
        // Logged before the write so the entry is present even if the DAO call throws.
        BackupRestoreLog.warn(
            "ThirdDataRestoreRepository",
            "updateDownloadSuccess, md5: $fileMD5, itemId: $itemId"
        )
        // SUCCESS is fixed as the code for a finished download; itemId may be null here and is
        // forwarded without a check.
        thirdDataDao.updateAfterDownloadSuccess(
            subModule,
            filePath,
            fileMD5,
            BackupRestoreCode.SUCCESS,
            itemId
        )
    }

    override fun updateFileStatus(
        subModule: String,
        fileMD5: String,
        code: BackupRestoreCode,
        itemId: String
    ) {
        // Unlike the success path, itemId is non-null here and the caller's code is recorded
        // instead of a fixed SUCCESS.
        BackupRestoreLog.warn(
            "ThirdDataRestoreRepository",
            "updateDownloadFailed fileMD5: $fileMD5, errorCode: $code, itemId: $itemId"
        )
        thirdDataDao.updateAfterDownloadFail(subModule, fileMD5, code, itemId)
    }

    override fun countByPkgId(subModule: String, pkgID: String): Int {
        return thirdDataDao.getDownloadSuccessCount(subModule, pkgID)
    }

    override fun countBySubModule(subModule: String): Int {
        // Calls updateFailedFileCanRetry with SUCCESS as the code and returns that update's Int.
        return thirdDataDao.updateFailedFileCanRetry(subModule, BackupRestoreCode.SUCCESS)
    }

    override fun getAllMetaDataFromBackup(subModule: String, pkgID: String): List<ThirdAppBean> {
        return thirdDataDao.queryCoreData(subModule, pkgID)
    }

    override fun getMetaDataListByPkgId(subModule: String, pkgID: String): List<ThirdAppBean> {
        return thirdDataDao.queryCoreDataAndApk(subModule, pkgID)
    }

    override fun updateStateByType(
        subModule: String,
        state: Int,
        fileMediaType: Int,
        errorCode: BackupRestoreCode
    ) {
        // Logged at error level even though this is a routine state change, so every call appears
        // in error-only logs.
        BackupRestoreLog.error(
            "ThirdDataRestoreRepository",
            "updateRecovery fileMediaType :$fileMediaType, state :$state, errorCode: $errorCode"
        )
        // Applies to all records of subModule that match fileMediaType, not to a single file.
        thirdDataDao.updateFileRecoveryStateByFileType(subModule, state, fileMediaType, errorCode)
    }

    override fun getMetaDataByFilePath(
        filePath: String,
        pkgId: String
    ): MutableList<ThirdAppBean> {
        return thirdDataDao.getMetaDataByFilePath(filePath, pkgId)
    }

    override fun queryPaged(
        subModule: String,
        pkgID: String,
        fileType1: Int,
        fileType2: Int
    ): List<ThirdAppBean> {
        // Both file types are passed in one query, so the caller gets the two kinds together in
        // one list.
        return thirdDataDao.queryAllNeedRecoveryData(subModule, pkgID, fileType1, fileType2)
    }

    override fun countFilesByPkgId(subModule: String, pkgID: String): Int {
        return thirdDataDao.getDownloadFailedCount(subModule, pkgID)
    }

    override fun queryFileListByPkgId(subModule: String, pkgID: String): List<ThirdAppBean> {
        return thirdDataDao.getDownloadFailedData(subModule, pkgID)
    }

    override fun queryPageOfRecords(
        subModule: String,
        pkgID: String,
        fileType: Int,
        lastId: Long,
        limit: Int
    ): List<ThirdAppBean> {
        // lastId and limit are forwarded unchanged; the caller passes the position from the
        // previous page on each call to go on from there.
        return thirdDataDao.queryNeedRecoveryDataWithCursor(
            subModule,
            pkgID,
            fileType,
            lastId,
            limit
        )
    }

    override fun queryByFileCount(subModule: String, pkgID: String): Long {
        // Returns the Long from getSuccessSize for subModule and pkgID.
        return thirdDataDao.getSuccessSize(subModule, pkgID)
    }

    override fun queryPageFromBackup(
        subModule: String,
        pkgID: String,
        fileType: Int
    ): List<ThirdAppBean> {
        // Single-type, unpaged counterpart of queryPageOfRecords: all matching rows come back in
        // one list.
        return thirdDataDao.queryNeedRecoveryData(subModule, pkgID, fileType)
    }
}
