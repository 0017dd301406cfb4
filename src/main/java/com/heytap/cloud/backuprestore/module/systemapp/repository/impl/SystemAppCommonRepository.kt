/*
 * Provides the general create, read, update and delete operations on the system app table through
 * SystemAppDao. Most writes log their outcome and return the DAO's count or row ids. validate
 * builds on insertAll by inserting and then converting the returned ids into a BackupRestoreCode
 * through InsertResultChecker. insert2 reuses the vararg update, so both go through the same DAO
 * call and log line.
 */
package com.heytap.cloud.backuprestore.module.systemapp.repository.impl

import app.backup.systemapp.SystemAppRepository2
import com.cloud.base.commonsdk.backup.data.db.BackupDatabaseHelper
import com.cloud.base.commonsdk.backup.data.db.dao.system.SystemAppDao
import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean
import com.heytap.cloud.backuprestore.db.InsertResultChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

class SystemAppCommonRepository : SystemAppRepository2 {

    /**
     * Fetched lazily from BackupDatabaseHelper on first use, like the DAO in the other
     * repositories.
     */
    private val dao: SystemAppDao by lazy {
        BackupDatabaseHelper.systemAppDao()
    }

    override fun insertAll(list: List<SystemAppBean>?): Array<Long> {
        // Logged at warn level. A null list prints as "null" and is still passed to dao.insert
        // unchanged.
        BackupRestoreLog.delegate.warn(TAG, "insert ${list?.size}")
        return dao.insert(list)
    }

    override fun update(vararg beans: SystemAppBean): Int {
        val result = dao.update(*beans)
        val sb = StringBuilder()
        // Joins each bean's subModule with a trailing dash, so beans "a" and "b" log as "a-b-".
        beans.forEach {
            sb.append(it.subModule).append("-")
        }
        BackupRestoreLog.delegate.debug(TAG, "update $sb, success count = $result")
        return result
    }

    override fun delete(beans: List<SystemAppBean>) {
        // An empty list skips both the DAO call and the log. Only the first bean's subModule is
        // logged, with the list size.
        beans.takeIf { it.isNotEmpty() }?.let {
            val deleteResult = dao.delete(it)
            BackupRestoreLog.delegate.debug(
                TAG,
                "deleteItem..module=${it[0]?.subModule}, count=${it.size}" +
                    ", deleteResult=$deleteResult"
            )
        }
    }

    override fun deleteAllByModule(module: String?): Int {
        val deleteResult = dao.deleteBySubModule(module)
        BackupRestoreLog.delegate.debug(TAG, "deleteItem sub module=$module, deleteResult=$deleteResult")
        return deleteResult
    }

    override fun getDataListByModule(
        subModule: String?,
        pkgId: String?
    ): List<SystemAppBean> {
        return dao.getListBySubModule(subModule, pkgId)
    }

    override fun getMetaDataCount(subModule: String?, pkgId: String?): Int {
        return dao.getTotalCount(subModule, pkgId)
    }

    // Inserts the list and turns the returned row ids into a result code
    override fun validate(list: List<SystemAppBean>?): BackupRestoreCode {
        // Going through insertAll means this insert is also logged at warn level.
        val insertIDs = insertAll(list)
        return InsertResultChecker.checkInsertResult(insertIDs)
    }

    override fun queryFailMetaList(
        subModule: String,
        pkgId: String?,
        limitCount: Int
    ): List<SystemAppBean> {
        return dao.queryFailMetaList(subModule, pkgId, limitCount)
    }

    override fun update(beans: List<SystemAppBean>): Int {
        val count = dao.update(beans)
        BackupRestoreLog.delegate.debug(
            TAG,
            "updateDownload. beans count..${beans.size}, success count is $count"
        )
        return count
    }

    override fun insert2(vararg entities: SystemAppBean): Int {
        // Spread into the vararg update, so no rows are inserted and the result is the number of
        // rows updated.
        return update(*entities)
    }

    override fun getTotalSize(moduleName: String?, processId: String?): Long {
        return dao.getTotalSize(moduleName, processId)
    }

    companion object {
        /**
         * This tag matches the backup repository's, so log lines from both classes appear under
         * one tag.
         */
        private const val TAG = "SystemAppBackupRepository"
    }
}
