/*
 * Stamps each outgoing request with a TAP-APP-CONF-VER header built as "first:second" from the
 * product version pair, then reads the same header back from the response. If the response's first
 * field equals the local one and its second field parses as an integer, that integer goes to
 * notifyProductUpdated. The response is returned unchanged, and the elapsed time is logged.
 */
package app.cloud.interceptor

import com.heytap.cloud.netrequest.cloudconfig.CloudProductCallback
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import utils.CloudLog

/**
 * OkHttp 拦截器。用来验证服务端下发多版本一致性
 * */

class CloudVersionCheckerInterceptor(
    private val configFetch: CloudProductCallback
) : Interceptor {

    companion object

    private val tag: String = "CloudVersionCheckerInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        val start = System.currentTimeMillis()
        val appVer = configFetch.productVersion()
        // Compares the string form of the second element with "0"; the flag only appears in the
        // log below.
        val isFirstLoad = appVer.second.toString() == "0"
        val verStr = "${appVer.first}:${appVer.second}"
        CloudLog.debug(tag, "intercept strategy:$verStr")
        val request: Request = chain.request()
        val requestBuilder = request.newBuilder()
            .header("TAP-APP-CONF-VER", verStr)
        val proceed = chain.proceed(requestBuilder.build())
        val versionHeaderValue = proceed.header("TAP-APP-CONF-VER")
        if (versionHeaderValue != null) {
            CloudLog.warn(tag, "intercept value:$versionHeaderValue isFirstLoad:$isFirstLoad")
            val split = versionHeaderValue.split(":")
            // A value such as "abc:5" splits into ["abc", "5"]; a value with no colon gives one
            // part and is ignored.
            if (split.size >= 2) {
                val first = split.first()
                val second = split.getOrNull(1)?.toIntOrNull()
                val notify = first == appVer.first
                // A differing first part or a non-numeric second part, such as "abc:x", skips the
                // notification.
                if (notify && second != null) {
                    CloudLog.warn(tag, "intercept notifyProductUpdated value:$versionHeaderValue")
                    configFetch.notifyProductUpdated(second)
                }
            }
        }

        CloudLog.debug(
            tag,
            "CloudConfigVersionCheckerInterceptor intercept: cost : " + (System.currentTimeMillis() - start) + " ms"
        )
        return proceed
    }
}
