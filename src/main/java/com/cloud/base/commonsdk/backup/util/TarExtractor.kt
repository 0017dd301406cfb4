/*
 * Unpacks a tar archive into a directory. extractPath wraps its strings as files, and extractFile
 * opens a TarArchiveReader and hands it to extractEntries. extractEntries walks the entries,
 * checks that each target stays under the destination's canonical path, creates missing parents
 * and writes file data through writeEntry. Any exception, including the outside-directory
 * IOException, is logged and yields false, and the reader is closed in finally. Entries written
 * before a failure stay on disk.
 */
package com.cloud.base.commonsdk.backup.util

import app.archive.TarArchiveReader
import utils.CloudLog
import app.restore.options.BufferedInputSource
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * TAR 文件解压工具。
 *
 * 支持解压单个 .tar 文件到指定目录，以及解压路径字符串指定的文件。
 */
object TarExtractor {

    private const val TAG = "WxTarToolUtils"

    /**
     * 解压单个 TAR 文件到目标目录。
     *
     * @param srcFile 待解压的 .tar 文件
     * @param destFile 解压目标目录
     * @return 是否解压成功
     */
    fun extractFile(srcFile: File, destFile: File): Boolean {
        var isSuccess = false
        var tarInput: TarArchiveReader? = null
        try {
            tarInput = TarArchiveReader(BufferedInputSource(FileInputStream(srcFile)))
            isSuccess = extractEntries(tarInput, destFile)
        } catch (e: Exception) {
            CloudLog.error(TAG, "deArchive exception $e")
        } finally {
            closeQuietly(tarInput)
        }
        CloudLog.debug(TAG, "deArchive result $isSuccess")
        return isSuccess
    }

    /**
     * 解压指定 TAR 文件到目标目录。
     *
     * @param srcPath 待解压的 .tar 文件路径
     * @param destPath 解压目标目录路径
     * @return 是否解压成功
     */
    fun extractPath(srcPath: String, destPath: String): Boolean {
        CloudLog.debug(TAG, "deArchive srcPath : $srcPath destPath : $destPath")
        return extractFile(File(srcPath), File(destPath))
    }

    private fun extractEntries(tarInput: TarArchiveReader, destDir: File): Boolean {
        // Canonical form resolves symlinks and .. segments, so the check compares real locations.
        val destCanonical = destDir.canonicalPath
        var entry = tarInput.nextEntry()
        while (entry != null) {
            // The raw entry name is appended to the destination; a name such as ../x resolves
            // outside it and is rejected below.
            val outFile = File(destDir.absolutePath + File.separator + entry.name())
            if (!isInsideDir(destCanonical, outFile)) {
                throw IOException("entry outside target dir: ${entry.name()}")
            }
            ensureParentDir(outFile)

            if (entry.isDirectory()) {
                outFile.mkdir()
            } else {
                // A failed write returns false at once, and later entries are not extracted.
                if (!writeEntry(tarInput, outFile, entry.mode())) {
                    return false
                }
            }
            entry = tarInput.nextEntry()
        }
        return true
    }

    private fun writeEntry(tarInput: TarArchiveReader, outFile: File, mode: Int): Boolean {
        val data = ByteArray(1024)
        var count = 0
        var dos: BufferedOutputStream? = null
        try {
            dos = BufferedOutputStream(FileOutputStream(outFile))
            // Copies up to 1024 bytes per read until read returns -1.
            while (tarInput.read(data, 0, data.size).also { count = it } != -1) {
                dos.write(data, 0, count)
            }
            dos.flush()
            return true
        } catch (e: Exception) {
            // Write errors are logged and reported as false, so extraction stops.
            CloudLog.error(TAG, "deArchiveFile exception $e")
        } finally {
            closeQuietly(dos)
        }
        return false
    }

    private fun isInsideDir(destCanonical: String, file: File): Boolean {
        val outCanonical = file.canonicalPath
        // With destination /a/b the prefix is /a/b/, so /a/b/c passes, while /a/bc, which shares
        // the text but not the directory, fails.
        val prefix = if (destCanonical.endsWith(File.separator)) destCanonical else destCanonical + File.separator
        return outCanonical == destCanonical || outCanonical.startsWith(prefix)
    }

    private fun ensureParentDir(file: File) {
        val parentFile = file.parentFile
        if (parentFile != null && !parentFile.exists()) {
            // Recursion creates ancestors first, since mkdir makes only one level.
            ensureParentDir(parentFile)
            if (!parentFile.mkdir()) {
                CloudLog.warn(TAG, "fileProber mkdir failed. parentFile = $parentFile")
            }
        }
    }

    /**
     * Only IOException is caught, and each closeable is still tried after an earlier one fails.
     */
    private fun closeQuietly(vararg closeables: Closeable?) {
        for (c in closeables) {
            try {
                c?.close()
            } catch (e: IOException) {
                CloudLog.error(TAG, "myClose exception $e")
            }
        }
    }
}
