/*
 * Holds a message's title, content, integer type (default 0) and params string; @Keep stops
 * shrinking tools from removing or renaming it.
 */
package com.heytap.cloud.push.data

import androidx.annotation.Keep

@Keep
data class ElvaVelMessage(
    var title: String?,
    var content: String?,
    var type: Int = 0,
    var params: String?
)
