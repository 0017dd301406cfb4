/*
 * Implements StatisticsDao by forwarding each method to a MediaFileDao taken from
 * BackupDatabaseHelper, adding no logic of its own beyond logging in countSynced. The interface
 * method names do not always match the DAO query behind them, so a caller should read the DAO
 * method each one forwards to.
 */
package com.heytap.cloud.backuprestore.module.media.repository.impl

import com.cloud.base.commonsdk.backup.data.db.BackupDatabaseHelper
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean
import com.cloud.base.commonsdk.backup.data.db.dao.ModuleStatistics
import com.cloud.base.commonsdk.backup.data.db.dao.media.MediaFileDao
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import cloud.zenvevia.dao.StatisticsDao

class MediaFileRestoreRepository : StatisticsDao {
    companion object {
        private const val TAG = "MediaFileRestoreDbRepository"
    }

    /**
     * Created on the first DAO call; SYNCHRONIZED mode makes concurrent first callers share one
     * instance.
     */
    private val dao: MediaFileDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        BackupDatabaseHelper.mediaFileDao()
    }

    /**
     * Counts nothing itself: it calls resetAllSyncFailToDefault with the success code for this
     * subModule, logs the result and returns the number of rows that call reports.
     */
    override fun countSynced(subModule: String): Int {
        val resetRowCount = dao
            .resetAllSyncFailToDefault(subModule, BackupRestoreCode.success())
        BackupRestoreLog.debug(
            TAG, "resetAllSyncFailToDefault..subModule=$subModule,resetRowCount =" +
                "$resetRowCount"
        )
        return resetRowCount
    }

    override fun queryByStatus(num: Int, subModule: String): MutableList<MediaFileBean> {
        return dao.queryShouldDownload(num, subModule)
    }

    override fun getSizeSum(subModule: String): Long {
        return dao.getSuccessFileSize(subModule)
    }

    override fun queryFiles(fileMD5: String): MutableList<MediaFileBean> {
        return dao.queryHasDownloadByMd5(fileMD5)
    }

    override fun getModuleStatistics(subModule: String): ModuleStatistics? {
        return dao.getModuleStatics(subModule)
    }

    /**
     * Returns the DAO's restore-fail count for the subModule, not a count of local media.
     */
    override fun countLocalMedia(subModule: String): Int {
        return dao.getRestoreFailCount(subModule)
    }

}
