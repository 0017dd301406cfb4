/*
 * Implements ThirdAppSyncDao by forwarding inserts, updates, deletes and queries on third-party
 * app records to a lazily created ThirdDataDao for moduleName. The only logic of its own is
 * validate, which inserts a list and turns the returned row ids into a BackupRestoreCode. Two
 * methods write a log entry before delegating. Every other method returns the DAO result
 * unchanged.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.impl

import app.context.GlobalContext
import com.cloud.base.commonsdk.backup.data.db.ThirdDataBackupDatabase
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean
import com.cloud.base.commonsdk.backup.data.db.dao.thirddata.ThirdDataDao
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import backup.thirdapp.dao.ThirdAppSyncDao

class ThirdDataCommonRepository(val moduleName: String) :
    ThirdAppSyncDao {

    companion object

    /**
     * Built on first access from the database for moduleName and then reused for the life of this
     * repository.
     */
    private val thirdDataDao: ThirdDataDao by lazy {
        ThirdDataBackupDatabase.getInstance(GlobalContext.getContext(), moduleName).thirdDataDao()
    }

    /**
     * Inserts as a side effect, so calling it twice on the same list inserts twice; e.g. ids [3,
     * -1, 7] give INSERT_FAILED, while an empty result gives SUCCESS because any is false on no
     * elements.
     */
    override fun validate(list: List<ThirdAppBean>?): BackupRestoreCode {
        val ls = insertAll(list)
        return if (ls.any { it == -1L }) {
            BackupRestoreCode.INSERT_FAILED
        } else {
            BackupRestoreCode.SUCCESS
        }
    }

    override fun insertAll(list: List<ThirdAppBean>?): Array<Long> {
        return thirdDataDao.insert(list)
    }

    /**
     * Despite being an insert-style entry point, it spreads beans into the DAO's update and
     * returns that call's Int.
     */
    override fun insert2(vararg beans: ThirdAppBean): Int {
        return thirdDataDao.update(*beans)
    }

    override fun delete(beans: List<ThirdAppBean>) {
        thirdDataDao.delete(beans)
    }

    override fun deleteAllByModule(subModule: String?): Int {
        // Logged at debug level before the delete; subModule may be null and is passed through as
        // is.
        BackupRestoreLog.debug("ThirdDataCommonRepository", "deleteByModule")
        return thirdDataDao.deleteByModule(subModule)
    }

    override fun getDataListByModule(
        subModule: String?,
        pkgId: String?
    ): MutableList<ThirdAppBean> {
        return thirdDataDao.getDataListByModule(subModule, pkgId)
    }

    override fun queryFailMetaList(
        subModule: String,
        pkgId: String?,
        limitCount: Int,
    ): MutableList<ThirdAppBean> {
        // limitCount is forwarded unchanged to cap the query, with no validation here.
        return thirdDataDao.queryFailMetaList(subModule, pkgId, limitCount)
    }

    override fun getDataListByModuleForApk(
        subModule: String,
        pkgId: String,
        packageName: String
    ): List<ThirdAppBean> {
        return thirdDataDao.getDataListByModuleForApk(
            subModule,
            pkgId,
            packageName
        )
    }

    override fun getDataListByModuleForNonApk(
        subModule: String,
        pkgId: String
    ): List<ThirdAppBean> {
        return thirdDataDao.getDataListByModuleForNonApk(subModule, pkgId)
    }

    override fun getMetaDataCount(subModule: String?, pkgId: String?): Int {
        return thirdDataDao.getMetaDataCount(subModule, pkgId)
    }

    override fun getNeedSyncForApk(
        subModule: String,
        pkgID: String,
        packageName: String
    ): MutableList<ThirdAppBean> {
        return thirdDataDao.getNeedSyncForApk(subModule, pkgID, packageName)
    }

    override fun getNeedSyncForNonApk(
        subModule: String,
        pkgID: String,
        num: Int
    ): List<ThirdAppBean> {
        return thirdDataDao.getNeedSyncForNonApk(subModule, pkgID, num)
    }

    override fun getTotalSize(subModule: String?, pkgId: String?): Long {
        return thirdDataDao.getTotalSize(subModule, pkgId)
    }

    override fun getDataListByModule2(
        subModule: String,
        pkgID: String,
        packageName: String,
        fileType: Int
    ): MutableList<ThirdAppBean> {
        return thirdDataDao.queryNeedRecoveryApk(subModule, pkgID, packageName, fileType)
    }

    override fun updateStatus(
        subModule: String,
        state: Int,
        fileMD5: String,
        errorCode: BackupRestoreCode
    ): Int {
        // Uses the restore repository's log tag, so these entries show up next to that class's
        // lines rather than under this class's name.
        BackupRestoreLog.warn(
            "ThirdDataRestoreRepository",
            "updateRecoveryState fileMD5: $fileMD5, state: $state, errorCode: $errorCode"
        )
        // errorCode is passed as the enum itself, and the DAO's Int result is returned to the
        // caller.
        return thirdDataDao.updateFileRecoveryState(subModule, state, fileMD5, errorCode)
    }

    override fun update(beans: List<ThirdAppBean>): Int {
        // The list overload goes to the DAO's list update, separate from the vararg path used by
        // insert2.
        return thirdDataDao.update(beans)
    }
}
