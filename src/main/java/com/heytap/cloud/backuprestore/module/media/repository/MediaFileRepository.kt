/*
 * Exposes one object that satisfies three DAO interfaces at once. Each call is forwarded,
 * arguments unchanged, to one of three delegates, and the delegate's result is returned. Calls
 * belonging to StatisticsDao go to restoreRepository, calls belonging to BackupDataDao go to
 * backupRepository, and calls belonging to MediaFileDao2 go to commonRepository. Each delegate is
 * typed only by its interface and is created on first use, so callers touching one interface never
 * build the other delegates. Several forwarded names do not match what the delegate does, so read
 * the delegate before relying on a name.
 */
package com.heytap.cloud.backuprestore.module.media.repository

import com.cloud.base.commonsdk.backup.data.db.bean.LocalMediaBean
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean
import com.cloud.base.commonsdk.backup.data.db.dao.ModuleStatistics
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.module.media.repository.impl.MediaFileBackupRepository
import com.heytap.cloud.backuprestore.module.media.repository.impl.MediaFileCommonRepository
import com.heytap.cloud.backuprestore.module.media.repository.impl.MediaFileRestoreRepository
import cloud.zenvevia.dao.BackupDataDao
import cloud.zenvevia.dao.MediaFileDao2
import cloud.zenvevia.dao.StatisticsDao

/**
 * Facade that routes media file operations to the backup, restore and common repositories.
 */
object MediaFileRepository : StatisticsDao, MediaFileDao2, BackupDataDao {
    /**
     * Kotlin's default lazy is synchronized, so the first caller builds the single
     * MediaFileBackupRepository and every later call reuses it.
     */
    private val backupRepository: BackupDataDao by lazy {
        MediaFileBackupRepository()
    }
    /**
     * Typed as StatisticsDao only, so just that interface's methods can be routed here.
     */
    private val restoreRepository: StatisticsDao by lazy {
        MediaFileRestoreRepository()
    }
    /**
     * The common delegate builds validate and insert2 from its own insertAll and update, so those
     * paths share one DAO and one logging path.
     */
    private val commonRepository: MediaFileDao2 by lazy {
        MediaFileCommonRepository()
    }

    override fun insertAll(beans: List<MediaFileBean>?): Array<Long> {
        return commonRepository.insertAll(beans)
    }

    override fun update(beans: List<MediaFileBean>): Int {
        return commonRepository.update(beans)
    }

    override fun delete(beans: List<MediaFileBean>) {
        return commonRepository.delete(beans)
    }

    override fun deleteAllByModule(subModule: String?): Int {
        return commonRepository.deleteAllByModule(subModule)
    }

    override fun getMetaDataCount(subModule: String?, pkgId: String?): Int {
        return commonRepository.getMetaDataCount(subModule, pkgId)
    }

    /**
     * The common implementation first inserts the beans through insertAll and then maps the
     * returned row ids to a BackupRestoreCode. Calling this therefore writes rows; it does not
     * just check them.
     */
    override fun validate(beans: List<MediaFileBean>?): BackupRestoreCode {
        return commonRepository.validate(beans)
    }

    override fun queryFailMetaList(
        subModule: String,
        pkgId: String?,
        limitCount: Int
    ): List<MediaFileBean> {
        return commonRepository.queryFailMetaList(subModule, pkgId, limitCount)
    }

    override fun countDuplicates(subModule: String, pkgId: String?): Int {
        return commonRepository.countDuplicates(subModule, pkgId)
    }

    /**
     * The common implementation turns the entities into a list and calls update, so this returns
     * an updated-row count, not an insert count.
     */
    override fun insert2(vararg entities: MediaFileBean): Int {
        return commonRepository.insert2(*entities)
    }

    override fun getDataListByModule(moduleName: String?, processId: String?): List<MediaFileBean> {
        return commonRepository.getDataListByModule(moduleName, processId)
    }

    override fun getTotalSize(moduleName: String?, processId: String?): Long {
        return commonRepository.getTotalSize(moduleName, processId)
    }

    override fun getStatistics(subModule: String): ModuleStatistics? {
        return backupRepository.getStatistics(subModule)
    }

    /**
     * The backup implementation resets this sub-module's rows that lack metadata to the default
     * error code, and returns how many rows changed. It does not count without writing.
     */
    override fun countByModule(subModule: String): Int {
        return backupRepository.countByModule(subModule)
    }

    override fun queryMediaFiles(subModule: String): List<MediaFileBean> {
        return backupRepository.queryMediaFiles(subModule)
    }

    /**
     * Comes from the backup DAO's uploaded-size query for the sub-module.
     */
    override fun getTotalSize2(subModule: String): Long {
        return backupRepository.getTotalSize2(subModule)
    }

    /**
     * Returns the backup DAO's failure count for the sub-module.
     */
    override fun countMediaFiles(subModule: String): Int {
        return backupRepository.countMediaFiles(subModule)
    }

    /**
     * The backup implementation resets file info and status, with the default error code, for row
     * id in subModule, and returns the number of rows changed.
     */
    override fun updateTimestamp(subModule: String, id: Long): Int {
        return backupRepository.updateTimestamp(subModule, id)
    }

    /**
     * No rows are removed here: the backup implementation resets the module's failed files to the
     * default error code and only logs the count.
     */
    override fun deleteByModule(module: String) {
        return backupRepository.deleteByModule(module)
    }

    override fun updateTaskResult(id: Long, syncStatus: Int, errorCode: BackupRestoreCode) {
        return backupRepository.updateTaskResult(id, syncStatus, errorCode)
    }

    /**
     * Records the upload identifiers for row id. A count of zero or below is only logged, and
     * nothing is reported back to the caller.
     */
    override fun updateTaskInfo(id: Long, fileId: String, globalId: String) {
        return backupRepository.updateTaskInfo(id, fileId, globalId)
    }

    override fun queryMediaByStatus(
        num: Int,
        offset: Long,
        limit: Int,
        subModule: String
    ): List<MediaFileBean> {
        return backupRepository.queryMediaByStatus(num, offset, limit, subModule)
    }

    override fun getModuleNames(): List<String> {
        return backupRepository.getModuleNames()
    }

    override fun countSynced(subModule: String): Int {
        return restoreRepository.countSynced(subModule)
    }

    override fun countLocalMedia(subModule: String): Int {
        return restoreRepository.countLocalMedia(subModule)
    }

    override fun queryByStatus(status: Int, subModule: String): MutableList<MediaFileBean> {
        return restoreRepository.queryByStatus(status, subModule)
    }

    override fun queryFiles(fileMD5: String): List<MediaFileBean> {
        return restoreRepository.queryFiles(fileMD5)
    }

    override fun getSizeSum(subModule: String): Long {
        return restoreRepository.getSizeSum(subModule)
    }

    override fun getModuleStatistics(subModule: String): ModuleStatistics? {
        return restoreRepository.getModuleStatistics(subModule)
    }

    /**
     * The backup implementation sets pkgId on the sub-module's rows and clears their file id and
     * global id; no path is passed.
     */
    override fun updateFilePath(pkgId: String, subModule: String) {
        return backupRepository.updateFilePath(pkgId, subModule)
    }

    override fun queryLocalMedia(module: String): List<LocalMediaBean> {
        return backupRepository.queryLocalMedia(module)
    }

    override fun updateErrorCode(
        filePath: String?,
        failTime: Long,
        syncStatus: Int,
        errorCode: BackupRestoreCode
    ) {
        return backupRepository.updateErrorCode(filePath, failTime, syncStatus, errorCode)
    }

    /**
     * Runs the backup DAO's upload-success update for the row matching filePath and returns the
     * updated row count. It does not add a row.
     */
    override fun insertMediaFile(
        filePath: String?,
        fileMd5: String?,
        fileId: String?,
        checkPayload: String?,
        syncStatus: Int,
        fileSize: Long
    ): Int {
        return backupRepository.insertMediaFile(
            filePath,
            fileMd5,
            fileId,
            checkPayload,
            syncStatus,
            fileSize
        )
    }
}
