/*
 * Formats byte counts into localized size strings through a lazily created formatter, logging
 * failures and returning an empty string instead of throwing.
 */
package com.cloud.base.commonsdk.baseutils

import app.support.AppContextHolder
import utils.FileSizeFormatter
import logutil.LogUtils

/**
 * 换算单位工具类
 */
object CloudUnitConversionUtils {
    /**
     * The formatter is created only on first format call, so the application context holder must
     * be ready by then.
     */
    private val utilDelegate = lazy {
        FileSizeFormatter(AppContextHolder.context)
    }

    private val util: FileSizeFormatter
        get() = utilDelegate.value

    @JvmStatic
    fun formatValue(valueB: Long): String {
        return formatScaled(valueB)
    }

    @JvmStatic
    fun formatScaled(valueB: Long, scale: Long = 1): String {
        // Multiplies before formatting, so formatScaled(2, 1024) formats 2048 bytes; the result is
        // prefixed with the left-to-right mark.
        return runCatching {
            "\u200E${util.format(valueB * scale)}"
        }.getOrElse {
            LogUtils.e("CloudUnitConversionUtils", it.message.toString())
            ""
        }
    }
}
