/*
 * Holds a push message's title, content, type (default 0) and params string.
 */
package com.cloud.init.business.push.data

import androidx.annotation.Keep

@Keep
data class ElvaVelMessage(
    var title: String?,
    var content: String?,
    var type: Int = 0,
    var params: String?
)
