package com.heytap.nearx.uikit.log

/** Where NearLog writes its lines. */
interface LogDelegate {
    fun log(priority: Int, tag: String?, msg: String?, tr: Throwable?)
}
