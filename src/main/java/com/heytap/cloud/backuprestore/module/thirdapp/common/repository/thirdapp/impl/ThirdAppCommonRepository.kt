/*
 * Implements ThirdAppSyncDao as a thin layer over a lazily obtained ThirdAppDao. It forwards
 * inserts, updates, deletes and queries keyed by sub-module, pkgId and package name, passing
 * arguments unchanged and returning the DAO's result. Only validate adds logic: it inserts a list
 * through insertAll and folds the returned row ids into one BackupRestoreCode. Two methods log
 * before writing to the DAO.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp.impl

import com.cloud.base.commonsdk.backup.data.db.BackupDatabaseHelper
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean
import com.cloud.base.commonsdk.backup.data.db.dao.thirdapp.ThirdAppDao
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import app.thirdapp.ThirdAppSyncDao

class ThirdAppCommonRepository : ThirdAppSyncDao {
    /**
     * The DAO is fetched on first access, and the synchronized default of lazy keeps that to a
     * single call. Merely constructing this repository does not touch BackupDatabaseHelper.
     */
    private val thirdAppDaoLazy = lazy { BackupDatabaseHelper.thirdAppDao() }
    private val thirdAppDao: ThirdAppDao by thirdAppDaoLazy

    override fun insertAll(list: List<ThirdAppBean>?): Array<Long> {
        return thirdAppDao.insert(list)
    }

    override fun getMetaDataCount(subModule: String?, pkgId: String?): Int {
        return thirdAppDao.getMetaDataCount(subModule, pkgId)
    }

    override fun getDataListByModule(subModule: String?, pkgId: String?): List<ThirdAppBean> {
        return thirdAppDao.getDataListByModule(subModule, pkgId)
    }

    override fun getDataListByModuleForApk(subModule: String, pkgId: String, packageName: String): List<ThirdAppBean> {
        return thirdAppDao.getDataListByModuleForApk(subModule, pkgId, packageName)
    }

    override fun deleteAllByModule(subModule: String?): Int {
        BackupRestoreLog.debug(TAG, "deleteByModule")
        return thirdAppDao.deleteByModule(subModule)
    }

    override fun update(beans: List<ThirdAppBean>): Int {
        return thirdAppDao.update(beans)
    }

    /**
     * Spreads the vararg array into the DAO's update call and returns its Int result.
     */
    override fun insert2(vararg beans: ThirdAppBean): Int {
        return thirdAppDao.update(*beans)
    }

    override fun delete(beans: List<ThirdAppBean>) {
        thirdAppDao.delete(beans)
    }

    /**
     * limitCount is passed through unchanged, so any cap on the number of rows is applied by the
     * DAO query.
     */
    override fun queryFailMetaList(subModule: String, pkgId: String?, limitCount: Int): List<ThirdAppBean> {
        return thirdAppDao.queryFailMetaList(subModule, pkgId, limitCount)
    }

    override fun getNeedSyncForApk(subModule: String, pkgID: String, packageName: String): List<ThirdAppBean> {
        return thirdAppDao.getNeedSyncForApk(subModule, pkgID, packageName)
    }

    override fun getTotalSize(subModule: String?, pkgId: String?): Long {
        return thirdAppDao.getTotalSize(subModule, pkgId)
    }

    override fun queryPackageNames(subModule: String, pkgID: String): List<String> {
        return thirdAppDao.getPkgList(subModule, pkgID)
    }

    /**
     * The extra fileType argument narrows queryNeedRecoveryApk beyond the sub-module, pkgID and
     * package-name keys used by the other per-APK queries.
     */
    override fun getDataListByModule2(
        subModule: String,
        pkgID: String,
        packageName: String,
        fileType: Int
    ): List<ThirdAppBean> {
        return thirdAppDao.queryNeedRecoveryApk(subModule, pkgID, packageName, fileType)
    }

    /**
     * Logs the state, MD5 and error code at warn level before the DAO writes them. The Int result
     * is returned as given by updateFileRecoveryState.
     */
    override fun updateStatus(
        subModule: String,
        state: Int,
        fileMD5: String,
        errorCode: BackupRestoreCode
    ): Int {
        BackupRestoreLog.warn(
            "ThirdAppRestoreRepository",
            "updateRecoveryState fileMD5: $fileMD5, state: $state, errorCode: $errorCode"
        )
        return thirdAppDao.updateFileRecoveryState(subModule, state, fileMD5, errorCode)
    }

    /**
     * Goes through insertAll, so the rows are written before the check. A failure code therefore
     * does not undo rows that did insert.
     */
    override fun validate(list: List<ThirdAppBean>?): BackupRestoreCode {
        val result = insertAll(list)
        // A row id of -1 means that row could not be inserted
        return if (result.all { it != -1L }) {
            BackupRestoreCode.CREATOR.success()
        } else {
            BackupRestoreCode.CREATOR.insertDbFailed()
        }
    }

    companion object {
        private const val TAG = "ThirdAppCommonRepository"
    }

    /**
     * appList names the apps whose rows are removed under the given sub-module and pkgId. The
     * DAO's Int result is returned.
     */
    override fun deleteApps(subModule: String, pkgId: String, appList: List<String>): Int {
        return thirdAppDao.deleteAppMetaList(subModule, pkgId, appList)
    }
}
