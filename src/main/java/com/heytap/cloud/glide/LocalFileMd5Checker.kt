/*
 * Decides whether a cloud file with a given MD5 and size is on the device, first at its recorded
 * path and otherwise among MediaStore entries whose path starts with the same name minus the
 * extension. Matches are kept in a path-keyed LRU and reused without rehashing only while the file
 * still exists with the same MD5 and modification time.
 */
package com.heytap.cloud.glide

import android.database.Cursor
import android.provider.MediaStore
import android.util.LruCache
import app.context.GlobalContext
import utils.CloudLog
import md5util.md5
import java.io.File

object LocalFileMd5Checker {
    private const val TAG = "LocalFileMd5Checker"

    /**
     * Keyed by absolute file path, at most 1000 entries; only results whose MD5 matched the cloud
     * MD5 are stored.
     */
    private val mCacheLruCache by lazy {
        LruCache<String, FileExitResult>(1000)
    }

    /**
     * 检查文件是否存在且 md5 一致。 检查完成后，若文件存在且 md5 一致，会缓存结果。
     * 若文件不存在或大小不一致，会尝试查找重命名的文件，并检查 md5 是否一致。
     * 若 md5 不一致，则返回 exit 为 false 的结果， 不做其它缓存。
     *
     * @param localPath 本地文件路径
     * @param cloudMd5  云端 md5
     * @param fileSize  文件大小
     * @return 检查结果
     */
    @JvmStatic
    fun checkFileExist(
        localPath: String,
        cloudMd5: String,
        fileSize: Long,
    ): FileExitResult {
        CloudLog.warn(
            TAG,
            "execute isFileExit localPath:$localPath, cloudMd5:$cloudMd5, fileSize:$fileSize"
        )
        val localFile = File(localPath)
        // Missing files, zero-length files and size mismatches skip hashing and go straight to the
        // MediaStore search.
        if (localFile.exists() && localFile.length() != 0L && localFile.length() == fileSize) {
            val cacheResult = mCacheLruCache.get(localPath)
            if (isCacheValid(cloudMd5, cacheResult)) {
                return cacheResult
            } else {
                val localFileMd5 = localFile.md5()
                val isExit = cloudMd5 == localFileMd5
                val result =
                    FileExitResult(isExit, localPath, localFileMd5, localFile.lastModified())
                CloudLog.warn(
                    TAG,
                    "execute isFileExit localPath md5:$localFileMd5, exit:$isExit"
                )
                if (isExit) {
                    mCacheLruCache.put(localPath, result)
                } else {
                    // A mismatched MD5 returns exit=false directly, without searching MediaStore,
                    // and drops any stale entry for this path.
                    mCacheLruCache.remove(localPath)
                }
                return result
            }
        }
        CloudLog.warn(TAG, "execute isFileExit localPath: not exist")
        return findFileInMediaStore(localPath, cloudMd5, fileSize)
    }

    private fun isCacheValid(
        cloudMd5: String,
        cacheResult: FileExitResult?,
    ): Boolean {
        var isValid = false
        if (cacheResult != null) {
            cacheResult.filePath?.let {
                val cacheFile = File(it)
                // A cached hit counts only if the file is still there, its MD5 equals the
                // requested cloud MD5 and its modification time is unchanged; otherwise the entry
                // is evicted.
                if (cacheFile.exists() && cloudMd5 == cacheResult.md5 && cacheFile.lastModified() == cacheResult.fileModifiedTime) {
                    isValid = true
                }
            }
            if (!isValid) {
                mCacheLruCache.remove(cacheResult.filePath)
            }
        }
        return isValid
    }

    private fun findFileInMediaStore(
        localPath: String,
        cloudMd5: String,
        fileSize: Long,
    ): FileExitResult {
        var cursor: Cursor? = null
        var ex: Exception? = null
        // 文件重命名后，简单按文件名查询，复用缓存
        val machPath = localPath.substringBeforeLast(".").replace("'", "''")
            .replace("[", "[[]").replace("*", "[*]").replace("?", "[?]")
        val renameFileList = mutableListOf<File>()
        val contentResolver =
            GlobalContext.get().contentResolver
        val uri = MediaStore.Files.getContentUri("external")
        // The GLOB pattern is the extension-less path followed by anything, excluding matches that
        // continue into a subdirectory; quotes are doubled and [, * and ? are bracketed so they
        // match literally. Example: /sdcard/a.jpg gives /sdcard/a, which matches /sdcard/a(1).jpg
        // but not /sdcard/ab/c.jpg.
        val selection =
            MediaStore.Files.FileColumns.DATA + " GLOB '" + machPath + "*' AND " +
                    MediaStore.Files.FileColumns.DATA + " NOT GLOB '" + machPath + "*/?*'"

        CloudLog.debug(
            TAG,
            "condition  machPath:$machPath, selection = $selection"
        )
        try {
            cursor = contentResolver.query(uri, null, selection, null, null)
            CloudLog.debug(TAG, "condition size = " + cursor?.count)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val filePath =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))
                    CloudLog.debug(TAG, "document filePath = $filePath")
                    val file = File(filePath)
                    renameFileList.add(file)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            // Errors are only logged in finally, and the loop below still checks any paths read
            // before the failure.
            ex = e
        } finally {
            if (ex != null) {
                CloudLog.error(TAG, "loadFileMedia error:$ex")
            }
            cursor?.close()
        }
        CloudLog.warn(TAG, "execute checkRenameFileExit renameFileList:" + renameFileList.size)
        // Returns the first candidate whose size matches and whose MD5 equals cloudMd5, preferring
        // a still-valid cache entry over rehashing.
        for (file in renameFileList) {
            // 筛选 文件大小一致的文件
            if (file.length() != 0L && file.length() == fileSize) {
                val cacheResult = mCacheLruCache.get(file.absolutePath)
                if (isCacheValid(cloudMd5, cacheResult)) {
                    return cacheResult
                }
                val localFileMd5 = file.md5()
                if (localFileMd5 == cloudMd5) {
                    val result =
                        FileExitResult(
                            true,
                            file.absolutePath,
                            localFileMd5,
                            file.lastModified()
                        )
                    mCacheLruCache.put(file.absolutePath, result)
                    return result
                }
            }
        }
        // Nothing matched, so the entry for the original path is dropped and a result with
        // exit=false and empty path and MD5 is returned.
        mCacheLruCache.remove(localPath)
        return FileExitResult(false)
    }

    /**
     * filePath is where the matching file was found, which may differ from the requested path
     * after a rename.
     */
    data class FileExitResult(
        val exit: Boolean,
        var filePath: String? = "",
        var md5: String? = "",
        var fileModifiedTime: Long = 0L,
    )
}
