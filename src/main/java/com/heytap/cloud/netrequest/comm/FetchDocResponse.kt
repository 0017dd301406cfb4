package com.heytap.cloud.netrequest.comm

import androidx.annotation.Keep

/**
 * The help documents the server lists: a tree with its title (content) whose children each carry a title (content) and
 * the page url.
 */
@Keep
data class FetchDocResponse(var code: Int = 0, var data: DataBean? = null) {
    @Keep
    data class DataBean(var children: List<ChildrenBean>? = null, var content: String? = null) {
        @Keep
        data class ChildrenBean(var content: String? = null, var url: String? = null)
    }
}
