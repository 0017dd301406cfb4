package app.zip

import android.os.Build
import dalvik.system.ZipPathValidator
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipFile
import utils.CloudLog

object ZipFileUtils {

    @Throws(Exception::class)
    fun openZipFile(source: File): ZipFile? {
        return try {
            ZipFile(source)
        } catch (e: Exception) {
            CloudLog.error(TAG, "unzipFile error " + e.message + ", srcFile:" + source + ", exists:" + source.exists())
            // On API 34+, a ZipException may come from the path validator, which also refuses the
            // leading separator our own archives keep (SystemAppZipUtil). Retry once with a
            // validator that still refuses ".." segments instead of clearing it process-wide.
            if (e is ZipException && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ZipPathValidator.setCallback(object : ZipPathValidator.Callback {
                    override fun onZipEntryAccess(path: String) {
                        if (path.split('/').contains("..")) {
                            throw ZipException("Invalid zip entry path: $path")
                        }
                    }
                })
                ZipFile(source)
            } else {
                CloudLog.error(TAG, "unzipFile error bellow os 34")
                null
            }
        }
    }

    private const val TAG = "BaseZipUtil"

    fun resetEntryTime(entry: ZipEntry) {
        entry.time = 0L
    }
}
