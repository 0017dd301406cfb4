/*
 * Turns transfer, storage and network events of the sync layer into analytics events: each public
 * report method packs fields of its argument into a string-keyed map and hands it to EventTracker
 * or CloudTrackManagerV3 under a fixed category and event name. File sizes are first sorted into
 * six buckets by getFileSizeType. The only mutable state is the last seen network availability,
 * which onNetworkChanged uses to report a speed-limit event once per switch to available. The
 * SQLite exception reports also add the byte sizes of the database files and two storage
 * directories, and swallow any Throwable, logging only its message.
 */
package app.io.report

import android.database.sqlite.SQLiteDiskIOException
import app.cloud.switchui.AccountSyncConfig
import appcontext.CloudGlobalContext
import app.device.DeviceInfoProvider
import backuprestore.transfer.TransferFileParams
import app.cloud.space.AppDalraNiaResult
import backuprestore.transfer.TransferStatus
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.impl.StorageDirs
import com.cloud.framework.io.impl.database.SyncDatabase
import com.cloud.framework.io.impl.report.IOSuccessType
import com.heytap.cloud.commonbase.utils.LocalSpaceUtils
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import speedlimit.AppSpeedLimitConfig
import speedlimit.SpeedLimitConfig
import track.CloudTrackManagerV3
import track.EventTracker
import track.TrackCallback
import java.io.File

object IoReporter {
    /**
     * Thresholds in bytes: 4M = 4,194,304, 50M = 52,428,800, 100M = 104,857,600, 500M =
     * 524,288,000 and 1000M = 1,048,576,000; the trailing L makes each product Long.
     */
    private val FILE_SIZE_50M = 50 * 1024 * 1024L
    private val FILE_SIZE_100M = FILE_SIZE_50M * 2
    private val FILE_SIZE_500M = FILE_SIZE_100M * 5
    private val FILE_SIZE_4M = 4 * 1024 * 1024L
    private val FILE_SIZE_1000M = FILE_SIZE_50M * 20

    /**
     * Starts false, so the first onNetworkChanged(true) after the process starts counts as a
     * change and reports.
     */
    private var sLastNetworkAvailable = false

    /**
     * 上报云空间大小
     */
    fun reportDalraNiaSize(
        appDalraNiaResult: AppDalraNiaResult,
        module: String
    ) {
        val params = HashMap<String, Any>()
        // A successful apply reports 1; a failed one reports 0 when the server still granted the
        // space, else -1.
        val status = if (appDalraNiaResult.isSuccess) {
            1
        } else {
            if (appDalraNiaResult.applyResult) {
                0
            } else {
                -1
            }
        }
        params["module"] = module
        params["status"] = status.toString()
        // The status goes out as a string, next to the caller's module name.
        EventTracker.reportDevelopment("cloud_elrerel_size", params)
    }

    /**
     * 上报文件有效期过期
     */
    fun reportFileExpire(expiredTask: FileTransferTaskEntity) {
        val params = HashMap<String, Any>()
        params["module"] = expiredTask.module
        params["type"] = expiredTask.transferType
        params["scene_type"] = expiredTask.sceneType
        // The size is sent as its bucket from 1 to 6, not as bytes; for example, a 60 MB file
        // (62,914,560 bytes) is at least 50M and below 100M, so it is sent as 3.
        params["file_size_type"] = getFileSizeType(expiredTask.fileSize)

        EventTracker.reportAccumulatedParams(
            "development",
            "file_expire",
            params
        )
    }

    /**
     * 批量任务执行完发送该事件
     */
    fun reportBatchDone(
        module: String,
        sceneType: String,
        transferType: IOTransferType,
        count: Int
    ) {
        val params = HashMap<String, Any>()
        params["module"] = module
        params["type"] = transferType.type
        params["scene_type"] = sceneType
        params["count"] = count
        EventTracker.reportDevelopment("file_batch_done", params)
    }

    /**
     * 批量任务执行后发送该事件
     */
    fun reportBatchStartHandler(transferFileParams: TransferFileParams) {
        // An empty list returns without reporting. Otherwise only the first file's module and
        // scene type describe the whole batch, and the cast throws ClassCastException if that
        // entry is not a StreamSyncFileParams.
        if (transferFileParams.fileList.isEmpty()) {
            return
        }
        val params = HashMap<String, Any>()
        val module =
            (transferFileParams.fileList[0] as StreamSyncFileParams).moduleName.orEmpty()
        params["module"] = module
        params["scene_type"] =
            (transferFileParams.fileList[0] as StreamSyncFileParams).sceneType.orEmpty()
        params["type"] = transferFileParams.type.type

        EventTracker.reportAccumulatedParams(
            "development",
            "file_batch_start_handler",
            params
        )
    }

    /**
     * 批量任务执行前发送该事件
     */
    fun reportBatchStart(transferFileParams: TransferFileParams) {
        // Same guard and fields as reportBatchStartHandler; only the event name differs.
        if (transferFileParams.fileList.isEmpty()) {
            return
        }
        val params = HashMap<String, Any>()
        val module =
            (transferFileParams.fileList[0] as StreamSyncFileParams).moduleName.orEmpty()
        params["module"] = module
        params["scene_type"] =
            (transferFileParams.fileList[0] as StreamSyncFileParams).sceneType.orEmpty()
        params["type"] = transferFileParams.type.type

        EventTracker.reportAccumulatedParams(
            "development",
            "file_batch_start",
            params
        )
    }

    fun reportFileExist(
        fileExistCount: Int,
        requestFileCount: Int,
        saveNetWorkFlow: Long
    ) {
        val params = HashMap<String, Any>()
        params["fileExistCount"] = fileExistCount.toLong()       //服务端已存在个数
        params["requestFileCount"] = requestFileCount.toLong()  //请求文件个数
        params["saveNetWorkFlow"] = saveNetWorkFlow                //节省流量
        CloudIoLog.info("IOReportUtil", "onFileExistResult params:$params")
        // The two counts are widened to Long above so all three values share the type that
        // reportLongParams receives.
        EventTracker.reportLongParams("development", "file_exist", params)
    }

    fun reportFileTransferResult(
        streamSyncFileParams: StreamSyncFileParams,
        transferType: IOTransferType,
        errorCode: Int,
        errorMsg: String,
    ) {
        // A null module name or scene type becomes an empty string, and no success type is passed,
        // so success_type is left out for stream transfers.
        doReportFileTransferResult(
            streamSyncFileParams.moduleName ?: "",
            transferType.type, streamSyncFileParams.sceneType ?: "",
            streamSyncFileParams.size, streamSyncFileParams.result,
            errorCode, errorMsg,
            streamSyncFileParams.subErrorCode, null
        )
    }

    fun reportFileTransferTaskResult(
        fileTransferTaskEntity: FileTransferTaskEntity,
        result: Int,
        successType: IOSuccessType?,
    ) {
        // The error code, message and sub code come from the entity, while result and successType
        // come from the caller.
        doReportFileTransferResult(
            fileTransferTaskEntity.module,
            fileTransferTaskEntity.transferType, fileTransferTaskEntity.sceneType,
            fileTransferTaskEntity.fileSize, result,
            fileTransferTaskEntity.errorCode, fileTransferTaskEntity.errorMsg,
            fileTransferTaskEntity.subErrorCode, successType
        )
    }

    private fun doReportFileTransferResult(
        module: String, transferType: Int,
        sceneType: String, fileSize: Long,
        result: Int, errorCode: Int, errorMsg: String,
        subErrorCode: Int,
        successType: IOSuccessType?,
    ) {
        val p = HashMap<String, Any>()
        p["module"] = module
        p["type"] = transferType
        p["scene_type"] = sceneType
        p["file_size_type"] = getFileSizeType(fileSize)
        // business_result depends only on errorCode, not on result: zero gives "1" and any other
        // code gives "0".
        p["business_result"] = if (errorCode == 0) "1" else "0"
        p["result"] = result.toString()
        p["error_code"] = errorCode
        p["error_msg"] = errorMsg
        p["sub_error_code"] = subErrorCode
        // Added only when the caller supplied a success type.
        successType?.let {
            p["success_type"] = it.type
        }

        EventTracker.reportDevelopment(
            "file_sync_result",
            p
        )

    }

    /**
     * Called back with a map, which it changes in place by adding the network type and the sync
     * switch state of the task's module; a null map is ignored.
     */
    private class TransferStartCallback(
        private val fileTransferTaskEntity: FileTransferTaskEntity
    ) : TrackCallback {
        override fun accept(p: MutableMap<String, Any>?) {
            p ?: return
            p["net_type"] = NetworkUtil.getNetworkType()
            p["switch_state"] =
                AccountSyncConfig.getSwitchState(CloudGlobalContext.get(), fileTransferTaskEntity.module)
            // The network type is read a second time for the log line, so it can differ from
            // net_type if the network changes in between.
            val networkState = NetworkUtil.getNetworkType()
            CloudIoLog.logWarning(
                "IOReportUtil", "fileTransferStartReport params:$p"
                        + " networkState:$networkState,"
                        + " fileTransferTaskEntity:"
                        + CloudIoLog.describeTaskEntity(fileTransferTaskEntity) + " "
            )
        }
    }

    /**
     * 上报文件传输任务开始事件
     */
    fun reportFileTransferStart(fileTransferTaskEntity: FileTransferTaskEntity) {
        val dialogParam = HashMap<String, Any>().apply {
            this["module"] = fileTransferTaskEntity.module
            this["type"] = fileTransferTaskEntity.transferType
            this["scene_type"] = fileTransferTaskEntity.sceneType
            this["file_size_type"] = getFileSizeType(fileTransferTaskEntity.fileSize)
        }

        // Only the base fields are built here; the callback adds net_type and switch_state to the
        // map it is handed.
        EventTracker.reportWithCallback(
            "development",
            "file_transfer_start",
            dialogParam, TransferStartCallback(fileTransferTaskEntity)
        )
    }

    /**
     * Sums the main database file and its -shm and -wal companions, which SQLite keeps beside it
     * in WAL mode; each missing file adds zero.
     */
    private fun getDatabaseFilesSize(): Long {
        var dbFilesSize: Long = 0
        val dbPath = CloudGlobalContext.get().getDatabasePath(SyncDatabase.dbName).absolutePath
        val dbFile = File(dbPath)
        if (dbFile.exists()) {
            dbFilesSize += dbFile.length()
            CloudIoLog.logWarning("IOReportUtil", "dbFile:$dbFile dbFileSize:${dbFile.length()}")
        }
        val dbShmFile = File(dbPath + "-shm")
        if (dbShmFile.exists()) {
            dbFilesSize += dbShmFile.length()
            CloudIoLog.logWarning(
                "IOReportUtil",
                "dbShmFile:$dbShmFile dbShmFileSize:${dbShmFile.length()}"
            )
        }
        val dbWalFile = File(dbPath + "-wal")
        if (dbWalFile.exists()) {
            dbFilesSize += dbWalFile.length()
            CloudIoLog.logWarning(
                "IOReportUtil",
                "dbWalFile:$dbWalFile dbWalFileSize:${dbWalFile.length()}"
            )
        }
        return dbFilesSize
    }

    /**
     * Measures the directory from StorageDirs.getFilesDirPath recursively; a missing directory
     * gives 0.
     */
    private fun getCacheDirSize(): Long {
        var cacheFileSize: Long = 0
        val cachePath = StorageDirs.getFilesDirPath()
        val cachePathDir = File(cachePath)
        if (cachePathDir.exists()) {
            cacheFileSize = getFileOrDirSize(cachePathDir)
            CloudIoLog.logWarning("IOReportUtil", "cachePathDir:$cachePathDir cachePathDirSize:${cacheFileSize}")
        }
        return cacheFileSize
    }

    /**
     * Measures the download directory from StorageDirs in the same way.
     */
    private fun getSafeCacheDirSize(): Long {
        var safeCacheFilesSize: Long = 0
        val safeCachePath = StorageDirs.getDownloadDirPath()
        val safeCacheDir = File(safeCachePath)
        if (safeCacheDir.exists()) {
            safeCacheFilesSize = getFileOrDirSize(safeCacheDir)
            CloudIoLog.logWarning("IOReportUtil", "safeCachePath:$safeCachePath safeCacheDirSize:${safeCacheFilesSize}")
        }
        return safeCacheFilesSize
    }

    /**
     * Adds up file lengths recursively. A missing path gives 0 and a plain file gives its length.
     * A directory that cannot be listed (listFiles returns null) or is empty also gives 0, and
     * directories add no bytes of their own.
     */
    private fun getFileOrDirSize(fileOrDir: File): Long {
        var totalSize: Long = 0
        if (!fileOrDir.exists()) {
            return 0
        }
        if (fileOrDir.isFile) {
            return fileOrDir.length()
        }
        val files = fileOrDir.listFiles()
        if (files == null || files.isEmpty()) {
            return 0
        }
        for (file in files) {
            totalSize += getFileOrDirSize(file)
        }
        return totalSize
    }

    /**
     * 获取文件大小的区间类型
     */
    private fun getFileSizeType(fileSize: Long): Int {
        // Each upper bound is exclusive except the last: exactly 1000M (1,048,576,000 bytes) is
        // still 5, one byte more gives 6, and a negative size gives 1.
        return when {
            fileSize < FILE_SIZE_4M -> 1
            fileSize < FILE_SIZE_50M -> 2
            fileSize < FILE_SIZE_100M -> 3
            fileSize < FILE_SIZE_500M -> 4
            fileSize <= FILE_SIZE_1000M -> 5
            else -> 6
        }
    }

    /**
     * Reports only on a false-to-true change: available after unavailable reports once, repeated
     * true calls do not, and false never reports. A null config is not an AppSpeedLimitConfig, so
     * it is reported as Server.
     */
    fun onNetworkChanged(networkAvailable: Boolean, config: SpeedLimitConfig?) {
        if (sLastNetworkAvailable != networkAvailable && networkAvailable) {
            if (config is AppSpeedLimitConfig) {
                reportSpeedLimit("App")
            } else {
                reportSpeedLimit("Server")
            }
        }
        // Updated on every call, even when nothing was reported, so the next call compares against
        // the latest state.
        sLastNetworkAvailable = networkAvailable
    }

    private fun reportSpeedLimit(type: String) {
        val map = hashMapOf<String, Any>()
        map["type"] = type
        val osVersion = DeviceInfoProvider.getOSVersion(CloudGlobalContext.get())
        map["os_version"] = osVersion
        EventTracker.reportAccumulatedParams(
            "ocloud_sync",
            "ocloud_sync_limit_speed", map
        )
    }

    fun reportSqliteDiskIoException(sqLiteDiskIOException: SQLiteDiskIOException) {
        // All the size gathering is inside the try, so a failure while reading files or tracking
        // is logged and dropped instead of reaching the code that caught the disk I/O error.
        try {
            val dialogParam: HashMap<String, Any> = HashMap<String, Any>().apply {
                this["available_storage_size"] =
                    LocalSpaceUtils.getExternalAvailableSize().toString()
                // Sizes are sent as strings of byte counts.
                this["io_db_size"] = getDatabaseFilesSize().toString()
                this["cache_path_size"] = getCacheDirSize().toString()
                this["safe_cache_path_size"] = getSafeCacheDirSize().toString()
                // A null exception message becomes an empty string.
                this["error_msg"] = sqLiteDiskIOException.message ?: ""
            }
            CloudIoLog.error("IOReportUtil", "reportSQLiteDiskIOException param:$dialogParam")

            // Sent directly through CloudTrackManagerV3 rather than EventTracker.
            CloudTrackManagerV3.getInstance().track(
                "development",
                "io_sqlite_disk_exception",
                dialogParam
            )
        } catch (t: Throwable) {
            CloudIoLog.error("IOReportUtil", "reportSQLiteDiskIOException t:${t.message}")
        }
    }

    /**
     * Takes the same storage snapshot as reportSqliteDiskIoException, but without an error message
     * and under its own event name.
     */
    fun reportSqliteFullException() {
        try {
            val dialogParam: HashMap<String, Any> = HashMap<String, Any>().apply {
                this["available_storage_size"] =
                    LocalSpaceUtils.getExternalAvailableSize().toString()
                this["io_db_size"] = getDatabaseFilesSize().toString()
                this["cache_path_size"] = getCacheDirSize().toString()
                this["safe_cache_path_size"] = getSafeCacheDirSize().toString()
            }

            CloudIoLog.error("IOReportUtil", "reportSqLiteFullException param:$dialogParam")

            CloudTrackManagerV3.getInstance().track(
                "development",
                "io_sqlite_full_exception",
                dialogParam
            )
        } catch (t: Throwable) {
            CloudIoLog.error("IOReportUtil", "reportSqLiteFullException t:${t.message}")
        }
    }

    fun reportTransferSpeed(
        transferSize: Long,
        cost: Long,
        networkType: Int,
        task: FileTransferTaskEntity,
    ) {
        val map = HashMap<String, Any>()
        map["module"] = task.module
        map["type"] = task.transferType
        map["net_type"] = networkType
        map["transferSize"] = transferSize
        map["cost"] = cost
        // Only transferSize and cost are named in this list, which reportWithNumericParams
        // receives along with the map; module, type and net_type are left out of it.
        val numParamsName = ArrayList<String>()
        numParamsName.add("transferSize")
        numParamsName.add("cost")
        EventTracker.reportWithNumericParams(
            "development", "file_transfer_speed",
            map, numParamsName
        )
    }
}
