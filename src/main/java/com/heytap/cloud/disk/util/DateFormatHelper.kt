/*
 * Formats dates as year/month/day hours:minutes, using one SimpleDateFormat per thread kept in a
 * ThreadLocal.
 */
package com.heytap.cloud.disk.util

import java.text.SimpleDateFormat
import java.util.Date

object DateFormatHelper {

    /** SimpleDateFormat 非线程安全，每个线程各持有一个实例 */
    private val formatHolder: ThreadLocal<SimpleDateFormat> = ThreadLocal()

    fun format(date: Date): String {
        var format = formatHolder.get()
        // Created lazily on a thread's first call, then reused.
        if (format == null) {
            format = SimpleDateFormat("yyyy/M/d HH:mm")
            formatHolder.set(format)
        }

        return format.format(date)
    }

}
