/*
 * Converts megabytes to bytes and formats byte counts as size text; formatSize is formatScaled
 * with scale 1.
 */
package com.heytap.cloud.commonbase.utils

import app.context.GlobalContext
import utils.FileSizeFormatter
import utils.CloudLog

object UnitConversionUtils {
    @JvmStatic
    fun megabytesToBytes(megabytes: Int): Long {
        if (megabytes <= 0) {
            return 0
        }
        // The Long factor keeps 2048 MB at 2147483648 bytes instead of overflowing Int.
        return megabytes * 1024L * 1024L
    }

    @JvmStatic
    fun formatScaled(byteCount: Long, scale: Long = 1L): String {
        return try {
            // Prefixed with a left-to-right mark so the size reads correctly in RTL layouts
            "\u200e" + FileSizeFormatter(GlobalContext.getContext()).format(byteCount * scale)
        } catch (e: Throwable) {
            // Any failure is logged and yields an empty string.
            CloudLog.error("CloudUnitConversionUtils", e.message.toString())
            ""
        }
    }

    @JvmStatic
    fun formatSize(byteCount: Long) = formatScaled(byteCount)
}
