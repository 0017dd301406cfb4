package backupfiles

import android.content.Context
import utils.CloudLog
import java.io.File

/** Local files that the clone-backup plugin writes before handing them over, kept in one folder. */
object CloudBackupFileUtils {
    private const val TAG = "CloudBackupFileUtils"
    private const val DIR_NAME = "cloud_move_backup"

    private fun backupDir(context: Context): File = File(context.filesDir, DIR_NAME)

    /** Path of [fileName] in the backup folder, made if missing; null when it can't be made. */
    @JvmStatic
    fun getBackupFilePath(context: Context, fileName: String): String? {
        val dir = backupDir(context)
        if (!dir.exists() && !dir.mkdirs()) {
            CloudLog.error(TAG, "getBackupFilePath mkdirs failed: ${dir.path}")
            return null
        }
        return File(dir, fileName).absolutePath
    }

    @JvmStatic
    fun writeStringToFile(content: String, path: String): Boolean {
        return try {
            File(path).writeText(content)
            true
        } catch (e: Exception) {
            CloudLog.error(TAG, "writeStringToFile failed: ${e.message}")
            false
        }
    }

    /** The file's text, "" when it is missing or unreadable. */
    @JvmStatic
    fun readStringFromFile(path: String): String {
        return try {
            val file = File(path)
            if (file.isFile) file.readText() else ""
        } catch (e: Exception) {
            CloudLog.error(TAG, "readStringFromFile failed: ${e.message}")
            ""
        }
    }

    @JvmStatic
    fun clearBackupFiles(context: Context) {
        backupDir(context).deleteRecursively()
    }
}
