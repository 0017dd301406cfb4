/*
 * Packs a directory tree into a zip, and unpacks a zip into a directory, for system-app backup and
 * restore. zipDirectory walks the tree and passes each regular file to zipSingleFile, which names
 * the entry by removing a root path and then streams the bytes. unzipFile goes through every
 * entry, skips unsafe names and passes the rest to unzipChildFile. That method writes the file or
 * directory and restores its modification time. Both sides copy data through a buffer of 1048576
 * bytes.
 */
package backup.util

import android.text.TextUtils
import app.zip.ZipFileUtils
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.FileUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.Channels
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Enumeration
import java.util.LinkedList
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * App系统工具类
 */
object SystemAppZipUtil {

    /**
     * 解压zip文件到指定目录
     *
     * @param zipFile   要解压的zip文件
     * @param directory 要解压到的目录
     */
    @Throws(Exception::class)
    fun unzipFile(zipFile: File?, directory: File?): Boolean {
        zipFile ?: return false;
        directory ?: return false;
        if (!zipFile.isFile || !zipFile.exists()) {
            return false;
        }

        // A null from ZipFileUtils.openZipFile is reported as failure; the use block closes the
        // archive whether the loop finishes or throws.
        val zipFile1 = ZipFileUtils.openZipFile(zipFile) ?: return false;
        var result = true
        zipFile1.use { zf ->
            val entries: Enumeration<*> = zf.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement() as ZipEntry
                val name = entry.name
                // 安全检查
                if (TextUtils.isEmpty(name) || name.contains("../")) {
                    // Empty names and names containing "../" are skipped and logged without
                    // setting result to false, so such an archive can still report success.
                    BackupRestoreLog.e(TAG, "unzipFile fail entry name :$name")
                    continue
                }
                // A failed entry does not stop the loop: the remaining entries are still
                // extracted, and the overall result becomes false.
                if (!unzipChildFile(directory, zipFile1, entry, name)) {
                    result = false
                }
            }
        }
        return result
    }

    /**
     * 解压子文件
     *
     * @return true:解压成功，false:解压失败
     */
    @Throws(IOException::class)
    private fun unzipChildFile(destDir: File, zipFile: ZipFile, entry: ZipEntry, name: String): Boolean {
        // name is resolved relative to destDir, so a nested entry such as "a/b.txt" lands in
        // destDir/a/b.txt.
        val outputFile = File(destDir, name)

        if (entry.isDirectory) {
            FileUtil.createDirIfNotExists(outputFile)
        } else {
            FileUtil.createFileIfNotExists(outputFile)
            BackupRestoreLog.i(TAG, "unzipChildFile child file path = ${outputFile.absolutePath}")
            try {
                // Only an IOException from the copy is caught and turned into a false result.
                zipFile.getInputStream(entry).buffered().use { inputStream ->
                    outputFile.outputStream().buffered().use { outputStream ->
                        val buffer = ByteArray(1048576)
                        var length: Int
                        while (inputStream.read(buffer).also { length = it } != -1) {
                            outputStream.write(buffer, 0, length)
                        }
                    }
                }
            } catch (e: IOException) {
                BackupRestoreLog.e(TAG, "unZip error: " + e.message);
                return false
            }
        }
        // 恢复原文件的修改时间
        if (entry.lastModifiedTime.toMillis() != 0L) {
            // An entry with a zero timestamp keeps the time at which the file was written; this
            // step also runs for directory entries.
            Files.setLastModifiedTime(Paths.get(outputFile.absolutePath), entry.lastModifiedTime);
        }
        return true
    }

    /** 将文件夹进行压缩 */
    @Throws(IOException::class)
    fun zipDirectory(srcPath: String, destPath: String, ignoreRoot: String): Boolean {
        if (TextUtils.isEmpty(srcPath)) {
            return false;
        }

        if (TextUtils.isEmpty(destPath)) {
            return false;
        }

        val root = File(srcPath);
        if (!root.exists()) {
            BackupRestoreLog.e(TAG, "zip $srcPath file not existed");
            return false;
        }

        val zipPath = File(destPath);
        val destParent = zipPath.parentFile;
        // The parent directory of the zip must exist before FileOutputStream opens the file.
        if (!FileUtil.createDirIfNotExists(destParent)) {
            BackupRestoreLog.e(TAG, "create dest zipPath ${zipPath.path} failed");
            return false;
        }

        val zipOutputStream = ZipOutputStream(FileOutputStream(zipPath));
        val writableByteChannel = Channels.newChannel(zipOutputStream);
        if (writableByteChannel == null) {
            return false;
        }

        // Walks the tree breadth-first: removeFirst takes the head of the queue and children are
        // added to the tail, so files in shallower directories are written first. Directories get
        // no entries of their own, so empty directories do not appear in the zip.
        val dirs = LinkedList<File>();
        dirs.add(root);
        while (!dirs.isEmpty()) {
            val file: File = dirs.removeFirst();
            if (file.isDirectory) {
                val files = file.listFiles()
                if (files != null) {
                    dirs.addAll(files)
                } else {
                    BackupRestoreLog.e(TAG, "list ${file.path} failed")
                }
            } else {
                try {
                    zipSingleFile(file, zipOutputStream, ignoreRoot);
                } catch (e: IOException) {
                    // The stream is closed before the IOException is rethrown, and a failure while
                    // closing is swallowed, so the first exception reaches the caller.
                    runCatching { zipOutputStream.close() }
                    throw e
                }
            }
        }

        zipOutputStream.flush();
        zipOutputStream.close();

        writableByteChannel.close();

        return true;
    }

    /** 将文件压缩为zip */
    @Throws(IOException::class)
    private fun zipSingleFile(file: File, zipOutputStream: ZipOutputStream, ignorePath: String) {
        // zip中的条目路径为去掉忽略的根路径后的相对路径
        val absolutePath = file.absolutePath
        // replace removes every occurrence of ignorePath, not only a leading one. With ignoreRoot
        // "/data/app", the file "/data/app/x/a.db" becomes the entry "/x/a.db".
        val filePath = absolutePath.replace(ignorePath, "")
        val startZipTime = System.currentTimeMillis()
        val zipEntry = ZipEntry(filePath)
        zipEntry.comment = null
        // The entry's time is set by ZipFileUtils.resetEntryTime rather than taken from the file's
        // own time.
        ZipFileUtils.resetEntryTime(zipEntry)
        zipOutputStream.putNextEntry(zipEntry)
        // 向zip的写入操作
        file.inputStream().use {
            it.buffered(1048576).use {
                val buf = ByteArray(1048576)
                var length: Int
                BackupRestoreLog.i(
                    TAG, "zipSingleFile start, path = ${file.absolutePath}, " + "size: ${
                        file.length()
                    }"
                );
                while (it.read(buf).also { length = it } != -1) {
                    zipOutputStream.write(buf, 0, length);
                }
                BackupRestoreLog.w(
                    TAG, "zipSingleFile complete, path = ${file.absolutePath}, " + "zip path = ${filePath}, "
                        + "file length = ${file.length()}, duration = ${(System.currentTimeMillis() - startZipTime)}ms"
                );
            }
        }
        // Each entry must be closed before the next putNextEntry call.
        zipOutputStream.closeEntry();
    }

    private const val TAG = "SystemAppZipUtil";


}
