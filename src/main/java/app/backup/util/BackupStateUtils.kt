/*
 * Reports whether a backup or restore process is running. queryRunningState reads an integer
 * "process" column from a content provider, and getBackupTaskRunningState maps its bits to 0 or a
 * negative code. The query returns 0 on a null context, resolver or cursor and on any exception,
 * and 0 maps to 0.
 */
package app.backup.util

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri

object BackupStateUtils {

    private const val TAG = "CloudBRUtils"

    private fun queryRunningState(context: Context?): Int {

        val uri = Uri.parse("content://com.coloros.cloud.processflagprovider/processflag")
        var value = 0
        var cursor: Cursor? = null
        try {
            val ctx = context ?: run {
                BRLog.error(TAG, "getBackupRestoreRunningStatus return false by context null")
                return 0
            }

            val resolver: ContentResolver = ctx.contentResolver ?: run {
                BRLog.error(TAG, "getBackupRestoreRunningStatus return false by resolve null")
                return 0
            }

            cursor = resolver.query(uri, null, null, null) ?: return value

            // Only the first row is read; on an empty cursor getInt throws, and the catch returns
            // 0.
            cursor.moveToFirst()

            val state = cursor.getColumnIndexOrThrow("process")
            value = cursor.getInt(state)
            BRLog.debug(TAG, "getBackupRestoreRunningStatus result: $value")

            return value

        } catch (e: Exception) {
            BRLog.error(TAG, "getBackupRestoreRunningStatus error: ${e.message}")
            return value
        } finally {
            // Closes the cursor on every path, including early returns and exceptions.
            cursor?.close()
        }
    }

    private val stateFlags = intArrayOf(
        1,
        2,
        4,
        272,
        8,
        320,
        288,
        592,
        950,
        1320,
        960,
        870,
        352,
        930,
        1100,
        384,
        1040,
        790,
    )

    private var currentFlags = stateFlags

    /**
     * 获取备份状态标志
     * @return 标志，0 或负数
     */
    @JvmStatic
    fun getBackupTaskRunningState(context: Context?): Int {

        val state = queryRunningState(context)
        // Bits are tested lowest first, so the first set bit wins: 6 (bits 2 and 4) gives -4, and
        // 16 alone gives 0.
        val flag = when {
            state == 0 -> 0
            state and 1 == 1 -> -1
            state and 2 == 2 -> -4
            state and 4 == 4 -> -2
            state and 8 == 8 -> -3
            else -> 0
        }
        BRLog.debug(TAG, "getBackupTaskRunningState  return $flag")
        return flag
    }
}
