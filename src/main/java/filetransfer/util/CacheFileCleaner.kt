/*
 * Deletes cached download files from disk and logs each result. Three entry points find the files
 * either through a cache path carried by the caller or through download-type task rows read from
 * SyncDatabase.dao. A fourth sweeps each module's user directory by file age. Only files are
 * removed: no method here changes the task rows.
 */
package filetransfer.util

import android.text.TextUtils
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.impl.StorageDirs
import com.cloud.framework.io.impl.database.SyncDatabase
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import java.io.File

object CacheFileCleaner {

    private const val TAG = "IOFileUtil"
    /**
     * When the params carry a non-empty cache path, only that one file is deleted and the database
     * is not queried.
     */
    fun deleteCacheFiles(file: StreamSyncFileParams) {
        if (!TextUtils.isEmpty(file.getCachePath())) {
            val delete = File(
                file.getCachePath()
            ).delete()
            CloudIoLog.warn(
                TAG,
                "deleteDownloadCacheFile result:$delete, " + CloudIoLog.describeStreamParams(file)
            )
        } else {
            // No cache path on the params: clean up the cache files of the matching download tasks
            SyncDatabase.dao.queryByParams(
                file, IOTransferType.MSG_DOWNLOAD.type
            ).onEach { task: FileTransferTaskEntity ->
                task.cachePath?.let { cachePath: String ->
                    val delete = File(cachePath).delete()
                    CloudIoLog.warn(
                        TAG, "deleteDownloadCacheFile result:" + delete + ", "
                                + CloudIoLog.describeTaskEntity(task)
                    )
                }
            }
        }
    }

    /**
     * Does nothing when the task's cache path is null or empty; TextUtils.isEmpty returns true for
     * null, so the !! below is only reached with a real path.
     */
    fun deleteCacheFile(file: FileTransferTaskEntity) {
        if (!TextUtils.isEmpty(file.cachePath)) {
            val delete = File(
                file.cachePath!!
            ).delete()
            CloudIoLog.warn(
                TAG,
                "deleteDownloadCacheFile result:$delete, " + CloudIoLog.describeTaskEntity(file)
            )
        }
    }

    /**
     * Deletes the cache file of each download task of the module that has a cachePath; tasks
     * without one are skipped silently.
     */
    fun deleteModuleCacheFiles(module: String) {
        SyncDatabase.dao.queryByModuleAndStatus(
            module, IOTransferType.MSG_DOWNLOAD.type
        ).onEach { task ->
            task.cachePath?.let {
                val delete = File(it).delete()
                CloudIoLog.warn(
                    TAG,
                    "deleteDownloadCacheFile module:$module result:" + delete + ", " + CloudIoLog.describeTaskEntity(
                        task
                    )
                )
            }

        }
    }

    fun deleteExpiredCacheFiles(currentTime: Long, days: Int, modules: List<String>) {
        // The window is converted to milliseconds, e.g. 7 days gives 604,800,000 ms; days*24*60*60
        // is still Int arithmetic before the 1000L widens it.
        val cacheExpireMs = days * 24 * 60 * 60 * 1000L
        modules.forEach { module: String ->
            val downloadCache = File(
                StorageDirs.getUserDir(
                    module
                )
            )
            // Only direct children of the user directory are checked; subdirectories are not
            // walked, and File.delete fails on a non-empty directory. listFiles returns null on an
            // I/O error, which the next check absorbs.
            if (downloadCache.isDirectory && downloadCache.exists()) {
                val listFiles = downloadCache.listFiles()
                if (listFiles != null && listFiles.isNotEmpty()) {
                    listFiles.forEach {
                        val fileLastModified = it.lastModified()
                        // A file counts as expired only when strictly older than the window.
                        if (currentTime - fileLastModified > cacheExpireMs) {
                            val delete = it.delete()
                            CloudIoLog.logWarning(
                                TAG,
                                "deleteExpiredDownloadCacheFile" + " delete module:" + module + ", " + it + " result:" + delete + ",  fileLastModified:" + fileLastModified
                            )
                        }
                    }
                }
            }
        }
    }
}
