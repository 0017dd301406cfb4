/*
 * Holds a push message's title, content, integer type (0 by default) and extra parameters as one
 * string.
 */
package com.cloud.push.data

import androidx.annotation.Keep

@Keep
data class ElvaVelMessage(
        // 消息标题
        var title: String?,
        // 消息内容
        var content: String?,
        // 消息类型
        var type: Int = 0,
        // 扩展数据
        var params: String?
) {
    override fun toString(): String {
        return "ElvaVelMessage(title=$title, content=$content, type=$type, params=$params)"
    }
}
