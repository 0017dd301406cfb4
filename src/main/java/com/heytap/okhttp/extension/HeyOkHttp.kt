@file:JvmName("HeyOkHttp")

package com.heytap.okhttp.extension

import com.heytap.common.LogLevel
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.OkHttpClient
import utils.CloudLog
import java.io.IOException

/**
 * The network library's settings applied to a plain OkHttp builder: at debug level or finer each
 * call's start, end and failure are logged with the server environment.
 */
fun OkHttpClient.Builder.config(heyConfig: HeyConfig?): OkHttpClient.Builder {
    if (heyConfig == null || heyConfig.logLevel > LogLevel.LEVEL_DEBUG) {
        return this
    }
    return eventListener(object : EventListener() {
        override fun callStart(call: Call) {
            CloudLog.debug("HeyOkHttp", "[${heyConfig.env}] start ${call.request().method} ${call.request().url}")
        }

        override fun callEnd(call: Call) {
            CloudLog.debug("HeyOkHttp", "[${heyConfig.env}] end ${call.request().url}")
        }

        override fun callFailed(call: Call, ioe: IOException) {
            CloudLog.warn("HeyOkHttp", "[${heyConfig.env}] failed ${call.request().url}: $ioe")
        }
    })
}

/**
 * Transfer speed limits are set per transfer by the speed-limit controller; a client without one
 * transfers at full speed, so the builder is returned as it is.
 */
fun OkHttpClient.Builder.enableSpeedLimit(enable: Boolean): OkHttpClient.Builder {
    CloudLog.debug("HeyOkHttp", "enableSpeedLimit $enable")
    return this
}
