/*
 * Mutable paging state tied to a session id; defaults are -1 positions and a final page.
 */
package com.cloud.framework.agent.common.data

import androidx.annotation.Keep

@Keep
data class PageInfo(
    // 当前分页
    var itemIndex: Int = -1,
    // 分页上限（总页数）
    var totalItemCount: Int = -1,
    // 分页的ID
    var sessionId: String = "",
    // 最后一页的标识
    var isFinal: Boolean = true,
)
