/*
 * Wraps a mutable list of MD5 strings into a single request object.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class CheckFileParams(
        val md5s: MutableList<String>
)
