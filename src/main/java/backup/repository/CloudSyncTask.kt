/*
 * Contract for a cloud sync backend whose methods query files already in the cloud, create a sync
 * task from file metadata plus existing and new file lists, check a file by space id, run the
 * upload, and pause or cancel the work.
 */
package backup.repository

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloudkit.libsync.bean.CloudFileExist
import com.heytap.cloudkit.libsync.bean.CloudFilesInCloudResult
import com.heytap.cloudkit.libsync.bean.NewFileDigest
import com.heytap.cloudkit.libsync.service.CloudDataType
import backup.upload.FileListApplySpaceEndData
import backup.upload.FileUploadWrapperBean
import backup.upload.PkgTaskIds

/**
 * 云同步模块抽象接口。
 */
interface CloudSyncTask {

    /**
     * 创建同步任务
     */
    fun createSyncTask(
        moduleName: String,
        fileMetaList: List<FileMetaBean>,
        cloudExistFiles: List<CloudFileExist>,
        newFiles: List<NewFileDigest>,
        requestID: String
    ): FileListApplySpaceEndData

    fun queryCloudFiles(
        packageName: String,
        cloudDataType: CloudDataType,
        selectFiles: List<FileMetaBean>,
        pkgTaskIds: PkgTaskIds
    ): CloudFilesInCloudResult

    /**
     * 检查文件
     */
    fun checkFile(spaceId: String?): Boolean

    /**
     * The outcome comes back as a BackupRestoreCode, while per-file progress and completion are
     * reported through callback.
     */
    fun runBackup(
        packageName: String,
        sessionToken: String,
        uploadInfoList: List<FileUploadWrapperBean>,
        callback: CloudFileListener
    ): BackupRestoreCode

    /**
     * pause and cancel take no arguments, so they act on whatever work the implementation
     * currently holds.
     */
    fun pause()
    fun cancel()
}
