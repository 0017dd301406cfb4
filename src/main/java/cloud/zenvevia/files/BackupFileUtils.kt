/*
 * Works with the app's external br_backup directory: clearing removes that directory and its whole
 * tree, path building creates the directory when needed, and two helpers read or write whole
 * strings. Most failures are logged under CloudBRFileUtils rather than thrown.
 */
package cloud.zenvevia.files

import android.annotation.SuppressLint
import android.content.Context
import utils.CloudLog
import java.io.File
import java.io.FileWriter

object BackupFileUtils {

    /**
     * Works depth first: it deletes files, recurses into subdirectories, then deletes the emptied
     * directory itself; a child that cannot be deleted leaves its parent directory in place.
     */
    private fun deleteRecursively(file: File?) {
        if (file == null || !file.exists()) return
        val files = file.listFiles()
        if (!files.isNullOrEmpty()) {
            files.forEach { child ->
                if (child != null) {
                    if (child.isFile) {
                        child.delete()
                    } else if (child.isDirectory) {
                        deleteRecursively(child)
                    }
                }
            }
        }
        file.delete()
    }

    fun clearBackupFiles(context: Context) {
        // A null result or an absent directory leaves nothing to delete.
        val backupDir: File? = context.getExternalFilesDir("br_backup")?.takeIf {
            it.exists()
        }
        backupDir?.let { deleteRecursively(it) }
    }

    @SuppressLint("NewApi")
    fun getBackupFilePath(context: Context, fileName: String): String? {
        return try {
            val backupDir = context.getExternalFilesDir("br_backup")
            if (backupDir != null && !backupDir.exists()) {
                backupDir.mkdirs()
            }
            // Only the path is built and the file itself is not created; a null directory makes
            // the method return null.
            val backupFile = File(backupDir ?: return null, fileName)
            backupFile.absolutePath
        } catch (e: Exception) {
            CloudLog.error("CloudBRFileUtils", "getBackupFilePath ERROR = " + e.message)
            null
        }
    }

    fun readStringFromFile(filePath: String):String {
        return File(filePath).readText()
    }

    fun writeStringToFile(content: String, filePath: String):Boolean {
        // Empty content is refused with false, so an existing file is left untouched.
        if (content.isEmpty()) {
            CloudLog.error("CloudBRFileUtils", "writeStringToFile content is empty")
            return false
        }
        if (filePath.isEmpty()) {
            CloudLog.error("CloudBRFileUtils", "writeStringToFile filePath is empty")
            return false
        }
        var fileWriter: FileWriter? = null
        try {
            val file = File(filePath)
            if (!file.exists()) {
                file.createNewFile()
            }
            fileWriter = FileWriter(file)
            fileWriter.write(content)
            fileWriter.flush()
            // If close fails after a successful write, the failure is logged and the method still
            // returns true.
            try {
                fileWriter.close()
            } catch (e: Exception) {
                CloudLog.error("CloudBRFileUtils", "writeStringToFile close error = " + e.message)
            }
            return true
        } catch (e: Exception) {
            CloudLog.error("CloudBRFileUtils", "writeStringToFile error = " + e.message)
        } catch (e: Throwable) {
            fileWriter?.let {
                try {
                    it.close()
                } catch (closeError: Exception) {
                    CloudLog.error("CloudBRFileUtils", "writeStringToFile close error = " + closeError.message)
                }
            }
            throw e
        }
        fileWriter?.let {
            try {
                it.close()
            } catch (e: Exception) {
                CloudLog.error("CloudBRFileUtils", "writeStringToFile close error = " + e.message)
            }
        }
        return false
    }
}
