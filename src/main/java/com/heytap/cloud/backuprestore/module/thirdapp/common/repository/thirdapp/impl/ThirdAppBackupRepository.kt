/*
 * Implements ThirdAppBackupDao by forwarding every call to a ThirdAppDao obtained from
 * BackupDatabaseHelper. Each interface method maps onto a differently named DAO query or update.
 * The two update-style calls pass BackupRestoreCode's success code as an extra argument. The class
 * holds no state apart from the DAO reference, so its methods can be called in any order.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp.impl

import com.cloud.base.commonsdk.backup.data.db.BackupDatabaseHelper
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean
import com.cloud.base.commonsdk.backup.data.db.dao.thirdapp.ThirdAppDao
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import app.thirdapp.ThirdAppBackupDao

class ThirdAppBackupRepository : ThirdAppBackupDao {

    /**
     * Kotlin's default lazy is synchronized, so BackupDatabaseHelper.thirdAppDao() runs once, on
     * first use of thirdAppDao rather than at construction, even under concurrent callers.
     */
    private val thirdAppDaoLazy = lazy { BackupDatabaseHelper.thirdAppDao() }
    private val thirdAppDao: ThirdAppDao by thirdAppDaoLazy

    /**
     * Returns nothing. It logs, then hands the sub-module and the success code to
     * updateAllFailedFileDefault.
     */
    override fun deleteByUser(subModule: String) {
        BackupRestoreLog.info(TAG, "updateAllFailedFileDefault")
        thirdAppDao.updateAllFailedFileDefault(subModule, BackupRestoreCode.CREATOR.success())
    }

    override fun count(subModule: String, pkgID: String): Long {
        return thirdAppDao.getHasUploadSize(subModule, pkgID)
    }

    override fun queryApps(subModule: String, pkgId: String, packageName: String): List<ThirdAppBean> {
        return thirdAppDao.queryShouldUploadBySpaceForApk(subModule, pkgId, packageName)
    }

    override fun updateStatus(subModule: String, pkgID: String, packageName: String): Int {
        return thirdAppDao.updateAllUnMetadataDefaultForApk(subModule, pkgID, packageName, BackupRestoreCode.CREATOR.success())
    }

    /**
     * Takes no sub-module or pkgID filter; the list is whatever queryShouldReleaseSpaceID returns.
     */
    override fun getAllPackages(): List<String> {
        return thirdAppDao.queryShouldReleaseSpaceID()
    }

    override fun countByPackage(subModule: String, pkgID: String): Int {
        return thirdAppDao.getFailedCount(subModule, pkgID)
    }

    companion object {
        private const val TAG = "ThirdAppBackupRepository"
    }
}
