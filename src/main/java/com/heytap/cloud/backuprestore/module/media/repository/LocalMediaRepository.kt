/*
 * Wraps the local-media DAO for one sub-module at a time: it deletes, lists and bulk-inserts
 * LocalMediaBean rows, and logs row counts and every row id that marks a failed insert.
 */
package com.heytap.cloud.backuprestore.module.media.repository

import com.cloud.base.commonsdk.backup.data.db.BackupDatabaseHelper
import com.cloud.base.commonsdk.backup.data.db.bean.LocalMediaBean
import com.cloud.base.commonsdk.backup.data.db.dao.LocalMediaDao
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

object LocalMediaRepository {
    /**
     * Fetched once when the object is first used; every method below shares this single DAO.
     */
    private val dao: LocalMediaDao = BackupDatabaseHelper.getLocalMediaDao()

    fun deleteByModule(subModule: String): Int {
        val ret: Int = dao.deleteAllByModule(subModule)
        BackupRestoreLog.debug(
            "LocalMediaRepository",
            "deleteAllByModule $subModule,row num=$ret"
        )
        return ret
    }

    fun queryBySubModule(subModule: String): List<LocalMediaBean> {
        return dao.getList(subModule)
    }

    fun insertList(list: List<LocalMediaBean>): Array<Long> {
        val insertRowIds: Array<Long> = dao.insert(list).also {
            BackupRestoreLog.debug(
                "LocalMediaRepository",
                "insert list size = ${list.size}, row id size =${it.size}"
            )
        }
        // The code treats a row id of zero or below as a failed insert. Such ids are only logged,
        // and the full array still goes back to the caller.
        for (element in insertRowIds) {
            if (element <= 0) {
                BackupRestoreLog.debug(
                    "LocalMediaRepository",
                    "insert error $element"
                )
            }
        }
        return insertRowIds
    }
}
