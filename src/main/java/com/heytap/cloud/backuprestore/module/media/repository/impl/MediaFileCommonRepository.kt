/*
 * Implements the MediaFileDao2 operations on the shared media file DAO: bulk insert, update and
 * delete of beans, plus per-sub-module counts, sizes and lists. validate and insert2 are built on
 * this class's own insertAll and update, so they log and write exactly as those calls do.
 */
package com.heytap.cloud.backuprestore.module.media.repository.impl

import com.cloud.base.commonsdk.backup.data.db.BackupDatabaseHelper
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean
import com.cloud.base.commonsdk.backup.data.db.dao.media.MediaFileDao
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.db.InsertResultChecker
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import cloud.zenvevia.dao.MediaFileDao2
import kotlin.LazyThreadSafetyMode

class MediaFileCommonRepository : MediaFileDao2 {
    /**
     * Fetched lazily, once per instance, under a lock.
     */
    private val dao: MediaFileDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        BackupDatabaseHelper.mediaFileDao()
    }

    override fun insertAll(beans: List<MediaFileBean>?): Array<Long> {
        // apply logs the returned row ids and then hands back that same array. For a null list the
        // logged count reads null.
        return dao.insert(beans).apply {
            BackupRestoreLog.debug(
                TAG,
                "insert list..cout=${beans?.size}," +
                    "success id array=${this.contentToString()}"
            )
        }
    }

    override fun update(beans: List<MediaFileBean>): Int {
        val successCount = dao.update(beans)
        // Compares the DAO's reported count with the list size. For example, 5 beans with 4
        // updated rows is a mismatch.
        if (successCount != beans.size) {
            BackupRestoreLog.debug(
                TAG,
                "update list..cout=${beans.size}," +
                    "successCount =$successCount"
            )
        } else {
            BackupRestoreLog.warn(
                TAG,
                "update list..cout=${beans.size}," +
                    "successCount =$successCount"
            )
        }
        return successCount
    }

    override fun delete(beans: List<MediaFileBean>) {
        val ret = dao.delete(beans)
        BackupRestoreLog.debug(TAG, "delete..${beans.size}, result = $ret")
    }

    override fun deleteAllByModule(subModule: String?): Int {
        val deleteCount = dao.deleteAllBySubModule(subModule)
        BackupRestoreLog.debug(TAG, "deleteAllBySubModule..$subModule deleteCount = $deleteCount")
        return deleteCount
    }

    override fun getMetaDataCount(subModule: String?, pkgId: String?): Int {
        return dao.getTotalCount(subModule, pkgId)
    }

    override fun validate(beans: List<MediaFileBean>?): BackupRestoreCode {
        // Inserts the beans through insertAll, then lets InsertResultChecker turn the row-id array
        // into a result code.
        return InsertResultChecker.checkInsertResult(insertAll(beans))
    }

    override fun queryFailMetaList(
        subModule: String,
        pkgId: String?,
        limitCount: Int
    ): List<MediaFileBean> {
        return dao.queryFailMetaList(subModule, pkgId, limitCount)
    }

    override fun countDuplicates(subModule: String, pkgId: String?): Int {
        // Returns the DAO's success count for the sub-module and package.
        return dao.getSuccessCount(subModule, pkgId)
    }

    override fun insert2(vararg entities: MediaFileBean): Int {
        // Runs update on the varargs as a list, so the result is the number of updated rows.
        return update(entities.toList())
    }

    override fun getDataListByModule(moduleName: String?, processId: String?): List<MediaFileBean> {
        return dao.getListBySubModule(moduleName, processId)
    }

    override fun getTotalSize(moduleName: String?, processId: String?): Long {
        return dao.getTotalSize(moduleName, processId)
    }

    companion object {
        private const val TAG = "MediaFileCommonRepository"
    }
}
