package com.heytap.cloud.backup.bean

/** The zero defaults the backup list entities start their counters and sizes from. */
object Constants {
    const val DEFAULT_VALUE_INT_ZERO = 0
    const val DEFAULT_VALUE_LONG_ZERO = 0L
    const val DEFAULT_VALUE_DOUBLE_ZERO = 0.0
}
