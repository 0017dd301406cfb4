/*
 * Routes every system app repository call to one of three delegates, so callers can use a single
 * object for the SystemAppDao2, SystemAppRepository2 and SystemAppStatusProvider interfaces.
 * General insert, update, query and delete calls go to the common repository. The per-item upload
 * success, failure and reset calls go to the backup repository, and queryStatus goes to the
 * restore repository. Beyond those delegates no state is kept, and no call depends on another
 * having run first. What a call does is set by its delegate, so read the delegate before relying
 * on a method name.
 */
package com.heytap.cloud.backuprestore.module.systemapp.repository

import app.backup.systemapp.SystemAppDao2
import app.backup.systemapp.SystemAppRepository2
import app.backup.systemapp.SystemAppStatusProvider
import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.module.systemapp.repository.impl.SystemAppBackupRepository
import com.heytap.cloud.backuprestore.module.systemapp.repository.impl.SystemAppCommonRepository
import com.heytap.cloud.backuprestore.module.systemapp.repository.impl.SystemAppRestoreRepository

/**
 * As a Kotlin object there is one process-wide instance, and each delegate below is created at
 * most once for it.
 */
object SystemAppRepository : SystemAppDao2, SystemAppRepository2, SystemAppStatusProvider {

    // 备份所用相关数据库接口
    private val backupRepository: SystemAppDao2 by lazy {
        // Lazy initialisation with the default synchronized mode, so the delegate is built once,
        // on the first backup-routed call, even under concurrent callers.
        SystemAppBackupRepository()
    }

    // 恢复中所用相关数据库接口
    private val restoreRepository: SystemAppStatusProvider by lazy {
        // Typed as SystemAppStatusProvider, so only queryStatus can be reached through this
        // delegate.
        SystemAppRestoreRepository()
    }

    // 公用数据库接口
    private val commonRepository: SystemAppRepository2 by lazy {
        // Serves most calls, so it is normally the first delegate to be created.
        SystemAppCommonRepository()
    }

    override fun insertAll(list: List<SystemAppBean>?): Array<Long> {
        return commonRepository.insertAll(list)
    }

    override fun update(vararg bean: SystemAppBean): Int {
        return commonRepository.update(*bean)
    }

    override fun update(beans: List<SystemAppBean>): Int {
        return commonRepository.update(beans)
    }

    /**
     * The common repository implements insert2 as an update of existing rows, so the returned
     * number is the count of updated rows.
     */
    override fun insert2(vararg entities: SystemAppBean): Int {
        return commonRepository.insert2(*entities)
    }

    override fun getTotalSize(moduleName: String?, processId: String?): Long {
        return commonRepository.getTotalSize(moduleName, processId)
    }

    override fun delete(beans: List<SystemAppBean>) {
       commonRepository.delete(beans)
    }

    override fun deleteAllByModule(module: String?): Int {
        return commonRepository.deleteAllByModule(module)
    }

    override fun getDataListByModule(
        subModule: String?,
        pkgId: String?
    ): List<SystemAppBean> {
        return commonRepository.getDataListByModule(subModule, pkgId)
    }

    override fun getMetaDataCount(subModule: String?, pkgId: String?): Int {
        return commonRepository.getMetaDataCount(subModule, pkgId)
    }

    /**
     * Inserts the list as a side effect and only then converts the returned row ids into a result
     * code.
     */
    override fun validate(list: List<SystemAppBean>?): BackupRestoreCode {
        return commonRepository.validate(list)
    }

    override fun queryFailMetaList(
        subModule: String,
        pkgId: String?,
        limitCount: Int
    ): List<SystemAppBean> {
        return commonRepository.queryFailMetaList(subModule, pkgId, limitCount)
    }

    override fun insertRecord(
        subModule: String,
        id: Long,
        itemId: String,
        globalId: String,
        fileId: String
    ): Int {
        // Updates an existing row chosen by subModule and id; itemId reaches only the delegate's
        // log line.
        return backupRepository.insertRecord(subModule, id, itemId, globalId, fileId)
    }

    override fun updateStatus(
        subModule: String?,
        id: Long,
        updateResult: Int,
        errorCode: BackupRestoreCode,
        backupTookTime: Long
    ): Int {
        return backupRepository.updateStatus(subModule, id, updateResult, errorCode, backupTookTime)
    }

    override fun updateResult(
        subModule: String?,
        id: Long,
        sdcardPath: String?,
        updateResult: Int,
        errorCode: BackupRestoreCode,
        backupTookTime: Long
    ): Int {
        // sdcardPath is only logged by the delegate and never stored.
        return backupRepository.updateResult(
            subModule,
            id,
            sdcardPath,
            updateResult,
            errorCode,
            backupTookTime
        )
    }

    /**
     * Resets the sub module's items whose metadata is not synced and returns how many rows
     * changed, for example 0 when none qualified.
     */
    override fun countByPackage(subModule: String): Int {
        return backupRepository.countByPackage(subModule)
    }

    override fun deleteApp(
        subModule: String
    ): Int {
       // Performs no deletion: it returns the number of successfully synced items in the sub
       // module.
       return backupRepository.deleteApp(subModule)
    }

    override fun getPackageNames(): List<String> {
        return backupRepository.getPackageNames()
    }

    override fun insertApp(
        id: Long,
        fileMd5: String,
        fileId: String,
        status: Int,
        checkPayload: String,
        fileSize: Long
    ): Int {
        // fileMd5 is used only in the delegate's log message and is not written to the database.
        return backupRepository.insertApp(id, fileMd5, fileId, status, checkPayload, fileSize)
    }

    override fun queryApps(subModule: String): List<SystemAppBean> {
        return backupRepository.queryApps(subModule)
    }

    override fun queryAppsByType(subModule: String): List<SystemAppBean> {
        return backupRepository.queryAppsByType(subModule)
    }

    override fun updateTimestamp(module: String, id: Long) {
        // The delegate returns Unit, so the reset row count is visible only in its debug log.
        return backupRepository.updateTimestamp(module, id)
    }

    override fun deleteByPackage(module: String) {
       return backupRepository.deleteByPackage(module)
    }

    override fun queryStatus(subModule: String): Int {
       // Writes to the database despite its name: it resets failed sync items and returns the
       // number of rows affected.
       return restoreRepository.queryStatus(subModule)
    }
}
