/*
 * Gives each backup module one shared data-access object for third-party app records, implementing
 * three DAO interfaces by forwarding every call to one of three implementations built with this
 * repository's module name. Instances are cached per module name in the companion, so getOrCreate
 * is the way to obtain one, and remove drops it from the cache. Each delegate is created on its
 * first use, so a repository that only serves restore work never builds the backup-side
 * implementation. The one call that does more than forward is getMetadataListByGroupIds, which
 * splits its input into batches before querying.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.impl.ThirdDataBackupRepository
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.impl.ThirdDataCommonRepository
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.impl.ThirdDataRestoreRepository
import com.heytap.cloud.commonbase.utils.BatchListUtils
import backup.thirdapp.dao.BackupFileDao
import backup.thirdapp.dao.ThirdAppMetadataDao
import backup.thirdapp.dao.ThirdAppSyncDao
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

/**
 * The private constructor means instances come only from getOrCreate, which keeps one repository
 * per module name as long as nothing removes it.
 */
class ThirdDataRepository private constructor(private val moduleName: String) :
    ThirdAppSyncDao,
    ThirdAppMetadataDao,
    BackupFileDao {

    companion object factory {
        /**
         * The map is keyed by module name. Because it is a ConcurrentHashMap, the first lookup in
         * getOrCreate can run outside the lock while another thread is inserting.
         */
        @Volatile
        private var instances: MutableMap<String, ThirdDataRepository> =
            ConcurrentHashMap()

        // One repository per module, created lazily with double-checked locking
        fun getOrCreate(moduleName: String): ThirdDataRepository {
            // This is the fast path: once a module's repository exists, later calls return it
            // without taking the class lock.
            var instance = instances[moduleName]
            if (instance == null) {
                synchronized(ThirdDataRepository::class.java) {
                    // The map is read again under the lock because another thread may have created
                    // and stored an instance between the first check and acquiring the lock.
                    // Without this second read, two repositories could be built for one module and
                    // one would overwrite the other in the map.
                    instance = instances[moduleName]
                    if (instance == null) {
                        instance = ThirdDataRepository(moduleName)
                        instances[moduleName] = instance!!
                    }
                }
            }
            // By this point instance was either found in the map or just created under the lock,
            // so it is non-null.
            return instance!!
        }

        /**
         * Only the cache entry is dropped here. Anyone still holding the old reference keeps using
         * it and its already-built delegates, while the next getOrCreate for the same name builds
         * a new repository with fresh lazy delegates.
         */
        fun remove(moduleName: String) {
            instances.remove(moduleName)
        }
    }

    /**
     * Each field is typed as one DAO interface, so a field can only serve that interface's
     * methods. The lazy delegate uses Kotlin's default synchronized mode, so each implementation
     * is constructed at most once per repository even when the first calls race.
     */
    private val _backupRepository: ThirdAppMetadataDao by lazy { ThirdDataBackupRepository(moduleName) }
    private val _restoreRepository: BackupFileDao by lazy { ThirdDataRestoreRepository(moduleName) }
    /**
     * Writes, validation, totals and the sync-status queries go through this delegate.
     */
    private val _commonRepository: ThirdAppSyncDao by lazy { ThirdDataCommonRepository(moduleName) }

    fun getModuleName(): String {
        return moduleName
    }

    override fun getAllGroupIds(): List<String> {
        return _backupRepository.getAllGroupIds()
    }

    /**
     * The result is assembled here instead of being returned from the delegate directly, so the
     * caller always gets a new mutable list. If groupIds is empty and the helper invokes the block
     * zero times, the empty list is returned without querying.
     */
    override fun getMetadataListByGroupIds(groupIds: List<String>): MutableList<ThirdAppBean> {
        // Batch results are appended in the order the helper hands out the batches, and a
        // LinkedList keeps those repeated addAll calls cheap.
        val listMetadata = LinkedList<ThirdAppBean>()

        // Query in batches of 500 group ids
        BatchListUtils.processInBatches(groupIds, 500) { batch ->
            listMetadata.addAll(_backupRepository.getMetadataListByGroupIds(batch))
        }
        return listMetadata
    }

    override fun insertAll(list: List<ThirdAppBean>?): Array<Long> {
        // A null list is passed straight through; how it is handled is up to the common
        // implementation.
        return _commonRepository.insertAll(list)
    }

    override fun insert2(vararg beans: ThirdAppBean): Int {
        // The spread operator forwards the received array as the delegate's vararg, so the same
        // beans reach it in the same order.
        return _commonRepository.insert2(*beans)
    }

    override fun update(beans: List<ThirdAppBean>): Int {
        return _commonRepository.update(beans)
    }

    override fun delete(beans: List<ThirdAppBean>) {
        _commonRepository.delete(beans)
    }

    override fun getTotalSize(module: String?, packageName: String?): Long {
        return _commonRepository.getTotalSize(module, packageName)
    }

    /**
     * The BackupRestoreCode result comes unchanged from the common implementation, so this layer
     * adds no checks of its own.
     */
    override fun validate(beans: List<ThirdAppBean>?): BackupRestoreCode {
        return _commonRepository.validate(beans)
    }

    override fun deleteAllByModule(module: String?): Int {
        return _commonRepository.deleteAllByModule(module)
    }

    override fun getDataListByModuleForNonApk(
        subModule: String,
        pkgId: String,
    ): List<ThirdAppBean> {
        return _commonRepository.getDataListByModuleForNonApk(subModule, pkgId)
    }

    override fun getDataListByModuleForApk(
        subModule: String,
        pkgId: String,
        packageName: String,
    ): List<ThirdAppBean> {
        return _commonRepository.getDataListByModuleForApk(subModule, pkgId, packageName)
    }

    override fun getMetaDataCount(
        module: String?,
        packageName: String?,
    ): Int {
        return _commonRepository.getMetaDataCount(module, packageName)
    }

    override fun getNeedSyncForNonApk(
        subModule: String,
        pkgID: String,
        count: Int,
    ): List<ThirdAppBean> {
        return _commonRepository.getNeedSyncForNonApk(subModule, pkgID, count)
    }

    override fun getNeedSyncForApk(
        subModule: String,
        pkgID: String,
        packageName: String,
    ): List<ThirdAppBean> {
        return _commonRepository.getNeedSyncForApk(subModule, pkgID, packageName)
    }

    override fun getDataListByModule(
        module: String?,
        packageName: String?,
    ): List<ThirdAppBean> {
        return _commonRepository.getDataListByModule(module, packageName)
    }

    override fun getDataListByModule2(
        subModule: String,
        pkgID: String,
        packageName: String,
        syncStatus: Int,
    ): List<ThirdAppBean> {
        return _commonRepository.getDataListByModule2(subModule, pkgID, packageName, syncStatus)
    }

    override fun updateStatus(
        subModule: String,
        status: Int,
        fileMD5: String,
        errorCode: BackupRestoreCode,
    ): Int {
        // The status, file MD5 and error code are forwarded as given; which rows match is decided
        // by the common implementation.
        return _commonRepository.updateStatus(subModule, status, fileMD5, errorCode)
    }

    override fun queryFailMetaList(
        subModule: String,
        status: String?,
        count: Int,
    ): List<ThirdAppBean> {
        return _commonRepository.queryFailMetaList(subModule, status, count)
    }

    override fun queryPaged(
        subModule: String,
        pkgID: String,
        offset: Int,
        limit: Int,
    ): List<ThirdAppBean> {
        // Paging arguments are forwarded untouched, so offset and limit follow whatever semantics
        // the restore implementation applies.
        return _restoreRepository.queryPaged(subModule, pkgID, offset, limit)
    }

    override fun updateStateByType(
        subModule: String,
        fileType: Int,
        expectedState: Int,
        errorCode: BackupRestoreCode,
    ) {
        _restoreRepository.updateStateByType(subModule, fileType, expectedState, errorCode)
    }

    override fun queryPageOfRecords(
        subModule: String,
        pkgID: String,
        expectedState: Int,
        offset: Long,
        limit: Int,
    ): List<ThirdAppBean> {
        // Here offset is a Long while queryPaged takes an Int, and each is forwarded with the type
        // its own interface declares.
        return _restoreRepository.queryPageOfRecords(subModule, pkgID, expectedState, offset, limit)
    }

    override fun queryPageFromBackup(
        subModule: String,
        pkgID: String,
        count: Int,
    ): List<ThirdAppBean> {
        return _restoreRepository.queryPageFromBackup(subModule, pkgID, count)
    }

    override fun getAllMetaDataFromBackup(
        subModule: String,
        pkgID: String,
    ): List<ThirdAppBean> {
        return _restoreRepository.getAllMetaDataFromBackup(subModule, pkgID)
    }

    override fun getMetaDataByFilePath(
        filePath: String,
        pkgId: String,
    ): List<ThirdAppBean> {
        return _restoreRepository.getMetaDataByFilePath(filePath, pkgId)
    }

    override fun getMetaDataListByPkgId(
        subModule: String,
        pkgID: String,
    ): List<ThirdAppBean> {
        return _restoreRepository.getMetaDataListByPkgId(subModule, pkgID)
    }

    override fun queryFileListByPkgId(
        subModule: String,
        pkgID: String,
    ): List<ThirdAppBean> {
        return _restoreRepository.queryFileListByPkgId(subModule, pkgID)
    }

    override fun updateFileInfo(
        subModule: String,
        filePath: String,
        fileMD5: String,
        itemId: String?,
    ) {
        _restoreRepository.updateFileInfo(subModule, filePath, fileMD5, itemId)
    }

    override fun countByPkgId(
        subModule: String,
        pkgID: String,
    ): Int {
        return _restoreRepository.countByPkgId(subModule, pkgID)
    }

    override fun countFilesByPkgId(
        subModule: String,
        pkgID: String,
    ): Int {
        return _restoreRepository.countFilesByPkgId(subModule, pkgID)
    }

    override fun countBySubModule(subModule: String): Int {
        return _restoreRepository.countBySubModule(subModule)
    }

    override fun queryPendingMetaData(
        subModule: String,
        pkgID: String,
    ): List<ThirdAppBean> {
        // Despite the restore-sounding name, this is routed to the backup-side delegate because it
        // belongs to the interface that field is typed as.
        return _backupRepository.queryPendingMetaData(subModule, pkgID)
    }

    override fun queryByFileCount(
        subModule: String,
        pkgID: String,
    ): Long {
        return _restoreRepository.queryByFileCount(subModule, pkgID)
    }

    override fun updateFileStatus(
        subModule: String,
        fileMD5: String,
        code: BackupRestoreCode,
        itemId: String,
    ) {
        _restoreRepository.updateFileStatus(subModule, fileMD5, code, itemId)
    }

    override fun resetBySubModule(subModule: String) {
        // Resetting a sub-module's records goes to the backup-side delegate, not the common one
        // that handles the other writes.
        _backupRepository.resetBySubModule(subModule)
    }

    override fun countByFileType(
        subModule: String,
        fileType: Int,
        pkgID: String,
    ): Long {
        return _backupRepository.countByFileType(subModule, fileType, pkgID)
    }

    override fun countByGroupId(
        subModule: String,
        pkgID: String,
    ): Long {
        return _backupRepository.countByGroupId(subModule, pkgID)
    }

    override fun countByGroupIdAndDiffFile(
        subModule: String,
        pkgID: String,
    ): Long {
        return _backupRepository.countByGroupIdAndDiffFile(subModule, pkgID)
    }

    override fun queryByMd5sAndPkgId(
        subModule: String,
        pkgId: String,
    ): List<ThirdAppBean> {
        return _backupRepository.queryByMd5sAndPkgId(subModule, pkgId)
    }

    /**
     * No module or package is passed in, so any scoping of the result comes from the delegate
     * having been constructed with this repository's module name.
     */
    override fun getMaxItemId(): String {
        return _backupRepository.getMaxItemId()
    }

    override fun updateStatusByGroupId(
        status: Int,
        groupId: String,
        groupType: Long,
    ) {
        _backupRepository.updateStatusByGroupId(status, groupId, groupType)
    }

    override fun deleteExpiredRecord(validMills: Long): Int {
        // The validMills value is passed through unchanged, and the return value is the delegate's
        // Int result.
        return _backupRepository.deleteExpiredRecord(validMills)
    }

    override fun getDistinctGroupIds(fileTypes: List<Int>): List<String> {
        // The list of file types is forwarded whole, with no batching like the one in
        // getMetadataListByGroupIds.
        return _backupRepository.getDistinctGroupIds(fileTypes)
    }

    override fun getReusableMetadataBatch(limit: Int): List<ThirdAppBean> {
        return _backupRepository.getReusableMetadataBatch(limit)
    }

    override fun queryMetaDetailData(
        subModule: String,
        pkgID: String,
    ): List<ThirdAppBean> {
        return _backupRepository.queryMetaDetailData(subModule, pkgID)
    }

    override fun queryMetaData(
        subModule: String,
        pkgId: String,
        packageName: String,
    ): List<ThirdAppBean> {
        return _backupRepository.queryMetaData(subModule, pkgId, packageName)
    }

    override fun countMetaDataByPackageName(
        subModule: String,
        pkgID: String,
        packageName: String,
    ): Int {
        return _backupRepository.countMetaDataByPackageName(subModule, pkgID, packageName)
    }

    override fun countMetaDataNotSyncedToCloudByModuleAndGroupId(
        subModule: String,
        pkgID: String,
    ): Int {
        // The group-id and package-id variants of the not-synced count are separate delegate
        // methods that receive the same two arguments, so the choice between them is made by which
        // method the caller invokes.
        return _backupRepository.countMetaDataNotSyncedToCloudByModuleAndGroupId(subModule, pkgID)
    }

    override fun countMetaDataNotSyncedToCloudByModuleAndPkgId(
        subModule: String,
        pkgID: String,
    ): Int {
        return _backupRepository.countMetaDataNotSyncedToCloudByModuleAndPkgId(subModule, pkgID)
    }

    override fun countMetaData(
        subModule: String,
        pkgID: String,
    ): Int {
        // Like every other counting call on the backup side, this returns the delegate's value
        // with no caching in this repository, so each call reaches the implementation again.
        return _backupRepository.countMetaData(subModule, pkgID)
    }
}
