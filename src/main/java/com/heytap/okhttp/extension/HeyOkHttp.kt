@file:JvmName("HeyOkHttp")

package com.heytap.okhttp.extension

import com.heytap.common.LogLevel
import com.heytap.okhttp.extension.speed.SpeedDispatcher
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
 * With speed limiting on, the client's calls are counted and paced by a speed dispatcher of their own,
 * which the speed-limit controller sets (getSpeedDispatcher); without it they go at full speed.
 */
fun OkHttpClient.Builder.enableSpeedLimit(enable: Boolean): OkHttpClient.Builder {
    CloudLog.debug("HeyOkHttp", "enableSpeedLimit $enable")
    return if (enable) addNetworkInterceptor(SpeedLimitInterceptor(SpeedDispatcher())) else this
}

/** The speed dispatcher of a client built with speed limiting on, or null. */
fun OkHttpClient.getSpeedDispatcher(): SpeedDispatcher? =
    networkInterceptors.firstNotNullOfOrNull { (it as? SpeedLimitInterceptor)?.speedDispatcher }
