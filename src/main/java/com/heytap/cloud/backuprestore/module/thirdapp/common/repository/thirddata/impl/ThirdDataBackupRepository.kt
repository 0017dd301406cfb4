/*
 * Exposes third-party app backup records through the ThirdAppMetadataDao interface by forwarding
 * each call to a ThirdDataDao. The DAO is created lazily from the ThirdDataBackupDatabase instance
 * for moduleName, so the database is not touched until the first method call. The DAO is the only
 * state held. Each method passes its arguments through and returns the DAO's result, and a few add
 * BackupRestoreCode.SUCCESS as a fixed argument. What a method reads or changes is decided by the
 * DAO call it makes rather than by its own name.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.impl

import app.context.GlobalContext
import com.cloud.base.commonsdk.backup.data.db.ThirdDataBackupDatabase
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean
import com.cloud.base.commonsdk.backup.data.db.dao.thirddata.ThirdDataDao
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import backup.thirdapp.dao.ThirdAppMetadataDao

/**
 * 描述：本地数据交互类
 */
class ThirdDataBackupRepository(val moduleName: String) :
    ThirdAppMetadataDao {

    companion object

    /**
     * Resolved on first use and cached by lazy, whose default mode synchronizes that first
     * initialization across threads; every later call reuses the same DAO.
     */
    private val thirdDataDao: ThirdDataDao by lazy {
        ThirdDataBackupDatabase.getInstance(GlobalContext.getContext(), moduleName).thirdDataDao()
    }


    override fun getDistinctGroupIds(fileTypes: List<Int>): List<String> {
        return thirdDataDao.getDistinctGroupIds(fileTypes)
    }

    override fun countByFileType(
        subModule: String,
        fileType: Int,
        pkgID: String
    ): Long {
        // Returns the Long from getFileSizeByType for the three keys, unchanged.
        return thirdDataDao.getFileSizeByType(
            subModule,
            fileType,
            pkgID
        )
    }

    override fun queryMetaData(
        subModule: String,
        pkgId: String,
        packageName: String
    ): MutableList<ThirdAppBean> {
        // The arguments go out as subModule, packageName, pkgId, which is not this method's
        // parameter order; keep that order when editing either signature.
        return thirdDataDao.queryShouldUploadBySpaceForApk(
            subModule,
            packageName,
            pkgId
        )
    }


    override fun countByGroupId(subModule: String, pkgID: String): Long {
        // Returns the Long from getDataDataSize for subModule and pkgID.
        return thirdDataDao.getDataDataSize(subModule, pkgID)
    }


    override fun updateStatusByGroupId(status: Int, groupId: String, time: Long) {
        thirdDataDao.updateStatusByGroupId(status, groupId, time)
    }

    override fun resetBySubModule(subModule: String) {
        // Logged at error level, so every reset appears even in error-only logs.
        BackupRestoreLog.error("ThirdDataBackupRepository", "updateAllFailedFileDefault")
        // SUCCESS is passed as the fixed code argument, and the DAO query decides which rows of
        // subModule are changed.
        thirdDataDao.updateAllFailedFileDefault(
            subModule,
            BackupRestoreCode.SUCCESS
        )
    }

    override fun countByGroupIdAndDiffFile(subModule: String, pkgID: String): Long {
        return thirdDataDao.getHasUploadSize(subModule, pkgID)
    }

    override fun queryPendingMetaData(subModule: String, pkgId: String): List<ThirdAppBean> {
        return thirdDataDao.queryShouldUploadBySpaceForNonApk(subModule, pkgId)
    }

    override fun countMetaData(subModule: String, pkgID: String): Int {
        return thirdDataDao.getMetadataSuccessCount(
            subModule,
            pkgID
        )
    }

    override fun getAllGroupIds(): List<String> {
        return thirdDataDao.queryShouldReleaseSpaceID()
    }

    override fun countMetaDataByPackageName(
        subModule: String,
        pkgID: String,
        packageName: String
    ): Int {
        // Runs updateAllUnMetadataDefaultForApk with SUCCESS as the fixed code and returns that
        // call's Int to the caller.
        return thirdDataDao.updateAllUnMetadataDefaultForApk(
            subModule,
            pkgID,
            packageName,
            BackupRestoreCode.SUCCESS
        )
    }

    override fun countMetaDataNotSyncedToCloudByModuleAndGroupId(
        subModule: String,
        pkgID: String
    ): Int {
        // Same as the APK variant above but keyed only by subModule and pkgID, with no packageName
        // filter.
        return thirdDataDao.updateAllUnMetadataDefaultForNonApk(subModule, pkgID, BackupRestoreCode.SUCCESS)
    }

    override fun countMetaDataNotSyncedToCloudByModuleAndPkgId(subModule: String, pkgID: String): Int {
        return thirdDataDao.getFailedCount(subModule, pkgID)
    }

    override fun queryMetaDetailData(subModule: String, pkgID: String): List<ThirdAppBean> {
        return thirdDataDao.queryMetaDataFailedList(
            subModule,
            pkgID
        )
    }

    /**
     * Takes no md5 values; the result is whatever queryCoreDataUploadFailed returns for subModule
     * and pkgID.
     */
    override fun queryByMd5sAndPkgId(subModule: String, pkgID: String): List<ThirdAppBean> {
        return thirdDataDao.queryCoreDataUploadFailed(subModule, pkgID)
    }

    /**
     * time is forwarded unchanged, and the DAO's Int result is returned as is.
     */
    override fun deleteExpiredRecord(time: Long): Int {
        return thirdDataDao.deleteExpiredRecord(time)
    }

    override fun getMetadataListByGroupIds(groupIds: List<String>): List<ThirdAppBean> {
        return thirdDataDao.getMetadataListByGroupIds(groupIds)
    }

    /**
     * num is passed straight through as the batch size; no bounds check happens here.
     */
    override fun getReusableMetadataBatch(num: Int): List<ThirdAppBean> {
        return thirdDataDao.getReusableMetadataBatch(num)
    }


    override fun getMaxItemId(): String {
        // The id comes back as a String with no parsing or conversion here.
        return thirdDataDao.getMaxItemId()
    }

}
