/*
 * Finds, creates and fills local cache files for download tasks. getCacheFile reuses the file at
 * an entity's cachePath when it exists and otherwise calls newCacheFile, which picks a directory,
 * checks free space and creates an empty file. saveSmallFile writes a whole stream into a file,
 * and writeSlice writes a stream at an offset into an existing file. Both hash the bytes with MD5
 * as they write, report each chunk to a SaveProgressListener, stop when the CancellationHandler
 * says cancelled, and compare the hex digest with the expected value. Outcomes come back as
 * GetCacheFileResult or SaveResult, but IOExceptions from the two write methods reach the caller.
 */
package app.download.cache

import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import androidx.core.content.FileProvider
import app.context.GlobalContext
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.impl.StorageDirs
import com.cloud.framework.io.impl.transfer.CancellationHandler
import com.cloud.framework.io.impl.transfer.download.ExtraInfoFullBackup
import com.heytap.cloud.commonbase.utils.FileUtil
import com.heytap.cloud.commonbase.utils.HexUtil
import com.heytap.cloud.commonbase.utils.LocalSpaceUtils
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object DownloadPathHelper {
    /**
     * Gives the absolute path of the app-specific external full_backup_download directory, or null
     * when there is no context or getExternalFilesDir returns null; only newCacheFile uses it, for
     * data-backup paths.
     */
    private fun getDownloadCacheDir(): String? {
        val context = GlobalContext.getContext()
        if (context == null) {
            return null
        }
        val externalFilesDir = context.getExternalFilesDir("full_backup_download")
        return if (externalFilesDir != null) externalFilesDir.getAbsolutePath() else null
    }

    /**
     * True only when type is exactly full_backup and the path contains the app data dir path
     * anywhere, since this is a substring test and not a prefix test; a null type or path gives
     * false.
     */
    private fun isInDataBackupPath(path: String?, type: String?): Boolean {
        if (!TextUtils.equals(type, "full_backup")) {
            return false
        }
        return if (path != null) path.contains(FileUtil.getAppDataDirPath()) else false
    }

    /**
     * Same shape as isInDataBackupPath but for this method's own type literal, testing whether the
     * path contains the external storage root path.
     */
    private fun isInThirdWechatPath(path: String?, type: String?): Boolean {
        val contains: Boolean
        if (!TextUtils.equals(type, "full_third_wechat")) {
            return false
        }
        if (path != null) {
            val externalStorageDirectory = Environment.getExternalStorageDirectory()
            contains = path.contains(externalStorageDirectory.getAbsolutePath())
        } else {
            contains = false
        }
        return contains
    }

    /**
     * The existing file is reused as it is: its length and content are not checked and it is not
     * truncated, so a partly written file keeps its bytes.
     */
    fun getCacheFile(fileTransferTaskEntity: FileTransferTaskEntity): GetCacheFileResult {
        val cachePath = fileTransferTaskEntity.cachePath
        if (TextUtils.isEmpty(cachePath) || !File(cachePath).exists()) {
            return newCacheFile(fileTransferTaskEntity)
        }
        CloudIoLog.warn("DownloaderPathHelper", "getCacheFile exists " + cachePath + ", " + fileTransferTaskEntity.describe())
        val recoverResultEntity = GetCacheFileResult()
        recoverResultEntity.isSuccess = true
        recoverResultEntity.file = File(cachePath)
        return recoverResultEntity
    }

    /**
     * Returns null when the file is missing; otherwise the content URI comes from FileProvider
     * under the fixed authority string.
     */
    fun getCacheUri(cachePath: String): Uri? {
        val file = File(cachePath)
        if (!file.exists()) {
            CloudIoLog.error("DownloaderPathHelper", "getCacheUri file not exists")
            return null
        }
        val cacheUri = FileProvider.getUriForFile(GlobalContext.getContext(), "com.heytap.cloud.FileProvider", file)
        if (cacheUri != null) {
            return cacheUri
        }
        CloudIoLog.error("DownloaderPathHelper", "getCacheUri cache Uri null")
        return null
    }

    /**
     * Steps run in this order: choose the directory, fail when it is empty, fail when free space
     * is below fileSize, then build the name and create the file.
     */
    fun newCacheFile(fileTransferTaskEntity: FileTransferTaskEntity): GetCacheFileResult {
        var recoverResult: GetCacheFileResult?
        var dFile: File? = null
        try {
            var cachePath: String? = StorageDirs.getUserDir(fileTransferTaskEntity.module)
            // The entity's module is the type checked here, and a data-backup file moves to the
            // app's external download dir instead of the module's user dir.
            if (isInDataBackupPath(fileTransferTaskEntity.filePath, fileTransferTaskEntity.module)) {
                cachePath = getDownloadCacheDir()
                CloudIoLog.info("DownloaderPathHelper", "newCacheFile wxDataCachePath:$cachePath")
            }
            if (TextUtils.isEmpty(cachePath)) {
                CloudIoLog.error("DownloaderPathHelper", "cache path unavailable")
                recoverResult = GetCacheFileResult()
                recoverResult.isSuccess = false
                recoverResult.errorMsg = "newCacheFile cache path unavailable empty"
            } else if (LocalSpaceUtils.getExternalAvailableSize() < fileTransferTaskEntity.fileSize) {
                CloudIoLog.error("DownloaderPathHelper", "newCacheFile download : local space not enough")
                recoverResult = GetCacheFileResult()
                recoverResult.isSuccess = false
                recoverResult.errorMsg = "newCacheFile local space not enough, fileSize:" + fileTransferTaskEntity.fileSize
            } else {
                // When extra2 does not resolve, subModule is null and the name comes from
                // filePath.
                val resolve = ExtraInfoFullBackup.resolve(fileTransferTaskEntity.extra2)
                val subModule = if (resolve != null) resolve.subModule else null
                CloudIoLog.info("DownloaderPathHelper", "newCacheFile download subModule = $subModule")
                var dir: String?
                if (isInThirdWechatPath(fileTransferTaskEntity.filePath, subModule)) {
                    dir = cachePath + File.separator + fileTransferTaskEntity.md5 + ".zip"
                } else {
                    dir = cachePath + File.separator + FileUtil.getLastPathSegment(fileTransferTaskEntity.filePath)
                }
                CloudIoLog.info("DownloaderPathHelper", "newCacheFile download path = $dir")
                val dFile2 = FileUtil.getUniqueFile(dir)
                // Stored before the file is created so that the catch message can name it; it is
                // still null if the failure happens earlier.
                dFile = dFile2
                // Any file returned at that path is deleted and recreated, so the result always
                // starts empty.
                if (dFile2.exists()) {
                    dFile2.delete()
                }
                dFile2.createNewFile()
                CloudIoLog.warn("DownloaderPathHelper", "newCacheFile success cachePath:$dFile2")
                recoverResult = GetCacheFileResult()
                recoverResult.isSuccess = true
                recoverResult.file = dFile2
            }
            return recoverResult
        } catch (e: IOException) {
            e.printStackTrace()
            CloudIoLog.error("DownloaderPathHelper", "newCacheFile genNoExistFile e:" + e.message)
            val recoverResult2 = GetCacheFileResult()
            recoverResult2.isSuccess = false
            recoverResult2.errorMsg = "newCacheFile genNoExistFile dFile " + dFile + " is not success, " + e.message
            return recoverResult2
        }
    }

    /**
     * Takes over both streams: they are closed in finally on every path, and close errors are only
     * logged. FileOutputStream truncates any earlier content of the file.
     */
    @Throws(IOException::class)
    fun saveSmallFile(file: File, fileMd5: String, inputStream: InputStream, totalLength: Long, progressListener: SaveProgressListener, cancellationHandler: CancellationHandler): SaveResult? {
        var os: OutputStream? = null
        var result: SaveResult?
        try {
            os = BufferedOutputStream(FileOutputStream(file))
            val bytes = ByteArray(8192)
            val digest = MessageDigest.getInstance("md5")
            // Cancellation is checked after each successful read, so the chunk read at that moment
            // is dropped. When each read fills the buffer, 20000 bytes give three onProgress
            // calls: 8192, 8192 and 3616.
            while (true) {
                val read = inputStream.read(bytes, 0, bytes.size)
                if (read == -1) {
                    break
                } else if (cancellationHandler.isCancelled) {
                    return SaveResult(false, "stop download small file")
                } else {
                    os.write(bytes, 0, read)
                    digest.update(bytes, 0, read)
                    progressListener.onProgress(read.toLong(), totalLength)
                }
            }
            // The digest covers the bytes read from the stream and is compared as an exact,
            // case-sensitive string with fileMd5.
            val getMd5 = HexUtil.toHex(digest.digest())
            CloudIoLog.info("DownloaderPathHelper", "save getMd5:$getMd5 totalLength:$totalLength")
            if (fileMd5 == getMd5) {
                result = SaveResult(true, "")
            } else {
                val msg = "save getMd5:$getMd5 not match fileMd5:$fileMd5"
                CloudIoLog.error("DownloaderPathHelper", msg)

                result = SaveResult(false, msg)
                // Lets callers tell a content mismatch apart from I/O or cancellation failures.
                result.isMd5Mismatch = true
            }
            return result
        } catch (e: NoSuchAlgorithmException) {
            val msg = "download small file save fail , " + e.message
            CloudIoLog.error("DownloaderPathHelper", msg)

            return SaveResult(false, msg)
        } finally {
            try {
                inputStream.close()
            } catch (e2: IOException) {
                CloudIoLog.error("DownloaderPathHelper", "save close1 " + e2.message)
            }
            try {
                if (os != null) {
                    os.close()
                }
            } catch (e3: IOException) {
                CloudIoLog.error("DownloaderPathHelper", "save close2 " + e3.message)
            }
        }
    }

    /**
     * Needs a file that already exists, such as one made by newCacheFile. The MD5 covers only this
     * slice, not the whole file.
     */
    @Throws(Exception::class)
    fun writeSlice(file: File, offset: Long, sliceFileMd5: String, `is`: InputStream?, totalLength: Long, progressListener: SaveProgressListener, cancellationHandler: CancellationHandler): SaveResult {
        var randomAccessFile: RandomAccessFile? = null
        try {
            // This early return still runs finally, so the input stream is closed even though no
            // writing happened.
            if (!file.exists()) {
                return SaveResult(false, "writeSlice file not exist")
            }
            // In rwd mode each write of file content goes synchronously to storage. Seeking past
            // the current end makes later writes extend the file.
            randomAccessFile = RandomAccessFile(file, "rwd")
            randomAccessFile.seek(offset)
            val buffer = ByteArray(8192)
            val digest = MessageDigest.getInstance("md5")
            while (true) {
                val read = `is`!!.read(buffer, 0, buffer.size)
                if (read == -1) {
                    break
                } else if (cancellationHandler.isCancelled) {
                    return SaveResult(false, "stop download slice file")
                } else {
                    randomAccessFile.write(buffer, 0, read)
                    digest.update(buffer, 0, read)
                    progressListener.onProgress(read.toLong(), totalLength)
                }
            }
            val getMd5 = HexUtil.toHex(digest.digest())
            CloudIoLog.info("DownloaderPathHelper", "writeSlice getMd5:$getMd5 sliceFileMd5:$sliceFileMd5 offset:$offset totalLength:$totalLength")
            if (sliceFileMd5 == getMd5) {
                return SaveResult(true, "")
            }
            val msg = "writeSlice getMd5:$getMd5 not match sliceMd5:$sliceFileMd5"
            CloudIoLog.error("DownloaderPathHelper", msg)

            val result3 = SaveResult(false, msg)
            result3.isMd5Mismatch = true
            return result3
        } finally {
            try {
                randomAccessFile?.close()
            } catch (e7: IOException) {
                CloudIoLog.error("DownloaderPathHelper", "writeSlice close randomAccessFile exception message:" + e7.message)
            }
            try {
                `is`?.close()
            } catch (e8: IOException) {
                CloudIoLog.error("DownloaderPathHelper", "writeSlice close is exception message:" + e8.message)
            }
        }
    }

    /**
     * errorMsg is empty on success; isMd5Mismatch is set after construction, only when the digests
     * differ.
     */
    class SaveResult(val isSuccess: Boolean, val errorMsg: String) {
        var isMd5Mismatch = false
    }

    /**
     * bytesRead is the size of one chunk, not a running total, and totalLength is passed through
     * unchanged, so listeners must add the chunks up themselves.
     */
    interface SaveProgressListener {
        fun onProgress(bytesRead: Long, totalLength: Long)
    }
}
