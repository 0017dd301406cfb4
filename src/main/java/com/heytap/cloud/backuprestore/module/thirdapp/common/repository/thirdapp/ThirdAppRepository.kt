/*
 * Single object that serves four DAO and reporter interfaces by forwarding every call, unchanged,
 * to one of three lazily created repositories: backup, common or restore. No logic runs here, so
 * arguments and results pass straight through. Null, empty and failing inputs behave as the chosen
 * delegate defines. Each delegate is built on first use by Kotlin's default synchronized lazy
 * initializer. Because the object is a singleton, that instance is then shared for the rest of the
 * process, and callers need no setup order.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp.impl.ThirdAppBackupRepository
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp.impl.ThirdAppCommonRepository
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp.impl.ThirdAppRestoreRepository
import app.thirdapp.BackupErrorReporter
import backup.thirdapp.ThirdAppDao2
import app.thirdapp.ThirdAppSyncDao
import app.thirdapp.ThirdAppBackupDao

/**
 * Repository for third app
 *
 */
object ThirdAppRepository : ThirdAppSyncDao, ThirdAppDao2, BackupErrorReporter, ThirdAppBackupDao {

    /**
     * Created on the first call to deleteByUser, count, queryApps, getAllPackages, countByPackage
     * or the three-argument updateStatus.
     */
    private val backupRepository by lazy {
        ThirdAppBackupRepository()
    }

    /**
     * Backs most members, including inserts, deletes, updates, validation and all the module
     * listing queries.
     */
    private val commonRepository by lazy {
        ThirdAppCommonRepository()
    }

    /**
     * Only the error reporter methods reportError, getErrorCount and recordEvent reach this
     * instance.
     */
    private val restoreRepository by lazy {
        ThirdAppRestoreRepository()
    }

    override fun deleteApps(subModule: String, pkgId: String, appList: List<String>): Int {
        return commonRepository.deleteApps(subModule, pkgId, appList)
    }

    override fun deleteByUser(subModule: String) {
        backupRepository.deleteByUser(subModule)
    }

    /**
     * The nullable list is handed on as is, and the returned array comes straight from the common
     * repository.
     */
    override fun insertAll(data: List<ThirdAppBean>?): Array<Long> {
        return commonRepository.insertAll(data)
    }

    override fun count(subModule: String, pkgID: String): Long {
        return backupRepository.count(subModule, pkgID)
    }

    override fun queryApps(subModule: String, pkgId: String, packageName: String): List<ThirdAppBean>{
        return backupRepository.queryApps(subModule, pkgId, packageName)
    }

    override fun delete(beans: List<ThirdAppBean>) {
        commonRepository.delete(beans)
    }

    override fun deleteAllByModule(subModule: String?): Int {
        return commonRepository.deleteAllByModule(subModule)
    }

    /**
     * This three-argument overload goes to the backup repository, unlike the four-argument
     * updateStatus below, which uses the common one.
     */
    override fun updateStatus(subModule: String, pkgID: String, packageName: String): Int {
        return backupRepository.updateStatus(subModule, pkgID, packageName)
    }

    override fun getAllPackages(): List<String> {
        return backupRepository.getAllPackages()
    }

    override fun countByPackage(subModule: String, pkgID: String): Int {
        return backupRepository.countByPackage(subModule, pkgID)
    }

    override fun getDataListByModule(subModule: String?, pkgID: String?): List<ThirdAppBean> {
        return commonRepository.getDataListByModule(subModule, pkgID)
    }

    override fun getDataListByModuleForApk(
        subModule: String,
        pkgId: String,
        packageName: String
    ): List<ThirdAppBean> {
        return commonRepository.getDataListByModuleForApk(subModule, pkgId, packageName)
    }

    override fun getMetaDataCount(subModule: String?, pkgID: String?): Int {
        return commonRepository.getMetaDataCount(subModule, pkgID)
    }

    override fun getNeedSyncForApk(
        subModule: String,
        pkgID: String,
        packageName: String
    ): List<ThirdAppBean> {
        return commonRepository.getNeedSyncForApk(subModule, pkgID, packageName)
    }

    override fun getTotalSize(subModule: String?, pkgID: String?): Long {
        return commonRepository.getTotalSize(subModule, pkgID)
    }

    override fun reportError(subModule: String, fileMD5: String, code: BackupRestoreCode) {
        restoreRepository.reportError(subModule, fileMD5, code)
    }

    override fun getErrorCount(subModule: String): Int {
        return restoreRepository.getErrorCount(subModule)
    }

    override fun recordEvent(subModule: String, filePath: String, fileMD5: String) {
        restoreRepository.recordEvent(subModule, filePath, fileMD5)
    }

    override fun getDataListByModule2(
        subModule: String,
        pkgID: String,
        packageName: String,
        status: Int
    ): List<ThirdAppBean> {
        return commonRepository.getDataListByModule2(subModule, pkgID, packageName, status)
    }

    /**
     * Overload keyed by file MD5 that carries an explicit status and error code, routed to the
     * common repository.
     */
    override fun updateStatus(
        subModule: String,
        status: Int,
        fileMD5: String,
        errorCode: BackupRestoreCode
    ): Int {
        return commonRepository.updateStatus(subModule, status, fileMD5, errorCode)
    }

    /**
     * The result code comes entirely from the common repository's check, so a null list is handled
     * there.
     */
    override fun validate(list: List<ThirdAppBean>?): BackupRestoreCode {
        return commonRepository.validate(list)
    }

    /**
     * The spread operator passes the vararg array on as separate arguments, as the delegate's
     * vararg parameter requires.
     */
    override fun insert2(vararg beans: ThirdAppBean): Int {
        return commonRepository.insert2(*beans)
    }

    override fun queryFailMetaList(subModule: String, pkgID: String?, status: Int): List<ThirdAppBean> {
        return commonRepository.queryFailMetaList(subModule, pkgID, status)
    }

    override fun update(beans: List<ThirdAppBean>): Int {
        return commonRepository.update(beans)
    }

    /**
     * Like every member, this adds no filtering or sorting, so duplicates and ordering in the
     * result are the delegate's.
     */
    override fun queryPackageNames(subModule: String, pkgID: String): List<String> {
        return commonRepository.queryPackageNames(subModule, pkgID)
    }
}
