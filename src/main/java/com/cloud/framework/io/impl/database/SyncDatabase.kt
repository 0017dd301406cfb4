/*
 * Provides one lazily created StreamFileDao and three DAO getters that read SyncIODatabase's
 * properties on every access. The companion holds the single SyncDatabase and mirrors its getters,
 * and init passes the app context to SyncIODatabase.initAppContext.
 */
package com.cloud.framework.io.impl.database

import android.content.Context
import com.heytap.cloud.storage.db.database.SyncIODatabase
import app.slice.dao.SliceFileDao
import app.slice.dao.VelviVikDao
import app.slice.dao.TransferRecordDao

class SyncDatabase {

    @Volatile
    private var dao: StreamFileDao? = null

    fun getDao(): StreamFileDao {
        // Double-checked locking: @Volatile makes the assignment visible to other threads, and the
        // second check inside synchronized stops two threads from each building a DAO.
        if (dao == null) {
            synchronized(this) {
                if (dao == null) {
                    dao = FileTransferTaskDaoImpl()
                }
            }
        }
        // dao is private and never reset once assigned, so the !! here cannot fail.
        return dao!!
    }

    val syncTableHelper: SliceFileDao
        get() = SyncIODatabase.fileRecordDao

    val syncStatusHelper: VelviVikDao
        get() = SyncIODatabase.requestDao

    val syncPolicy: TransferRecordDao
        get() = SyncIODatabase.configDao

    companion object {
        val dbName = "file_transfer.db"

        /**
         * 获取默认Dao
         */
        val dao: StreamFileDao
            get() = instance.getDao()

        /** The default Dao, built on first use. */
        @JvmStatic
        fun getInstanceLazy(): StreamFileDao = dao

        /**
         * With SYNCHRONIZED lazy, exactly one SyncDatabase is built even when several threads
         * access it first at the same time.
         */
        private val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SyncDatabase()
        }

        /** 数据库单例 */
        val instance: SyncDatabase
            get() = INSTANCE

        val syncTableHelper: SliceFileDao
            get() = instance.syncTableHelper

        val syncStatusHelper: VelviVikDao
            get() = instance.syncStatusHelper

        val syncPolicy: TransferRecordDao
            get() = instance.syncPolicy

        /**
         * 初始化数据库
         */
        fun init(context: Context) {
            SyncIODatabase.initAppContext(context)
        }
    }
}
