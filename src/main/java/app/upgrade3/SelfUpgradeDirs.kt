/*
 * Finds the self-upgrade cache directory and formats byte sizes for display. Each read of
 * upgradeDir resolves the cache root, appends a fixed subpath and makes sure a directory exists
 * there. Because nothing is cached, repeated reads redo these filesystem checks.
 */
package app.upgrade3

import android.content.Context
import app.context.GlobalContext
import java.io.File
import com.heytap.cloud.commonbase.utils.ByteSizeFormatter as FormatUtils
import utils.CloudLog

object SelfUpgradeDirs {

    val upgradeDir: File
        get() {
            val context = GlobalContext.getContext()
            val cacheRoot = resolveCacheRoot(context)
            val dir = File("$cacheRoot/Oplus/OCloud/selfupgrade/")
            // The Boolean from ensureDirectory is ignored, so the File is returned even when
            // creation failed.
            ensureDirectory(dir)
            return dir
        }

    fun formatFileSize(size: Long): String {
        return FormatUtils.formatSize(size)
    }

    // Prefers the external cache directory, falling back to the internal one.
    private fun resolveCacheRoot(context: Context): String {
        return context.externalCacheDir?.absolutePath
            ?: GlobalContext.getContext().cacheDir.absolutePath
    }

    // A plain file occupying the directory path is deleted before the directory is created.
    private fun ensureDirectory(dir: File): Boolean {
        // A path that already exists as a directory returns true without changing anything.
        return when {
            !dir.exists() -> dir.mkdirs()
            dir.isFile -> {
                CloudLog.verbose("UpgradeHelper", "directory is a file, we need delete it and recreate the directory:$dir")
                CloudLog.debug("UpgradeHelper", "doCopyFile: delete file  success: ${dir.delete()}")
                dir.mkdirs()
            }
            else -> true
        }
    }
}
