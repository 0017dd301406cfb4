/*
 * An OkHttp interceptor that times each request round trip. The first time a response comes back
 * quickly enough, it seeds CloudSycTimeManager with the server's Date header. After one successful
 * seed, this interceptor instance skips calibration for all later responses.
 */
package com.cloud.base.commonsdk.protocol.interceptor

import android.text.TextUtils
import logging.Logger
import com.cloud.base.commonsdk.time.CloudSycTimeManager
import com.cloud.base.commonsdk.baseutils.DateUtils
import java.io.IOException
import java.util.Date
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class TimeCalibrationInterceptor : Interceptor {
    /**
     * Set only after a non-empty Date header has been parsed and passed on, so slow responses or
     * responses without a Date header leave calibration pending.
     */
    private var isSyncServerTime = false

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val startNs: Long = System.nanoTime()
        val response: Response = chain.proceed(request)
        // Measured in nanoseconds despite the name, and compared with MIN_RESPONSE_TIME in the
        // same unit.
        val tookMs = System.nanoTime() - startNs
        calibration(request, tookMs, response.headers)
        return response
    }

    private fun calibration(request: Request, responseTime: Long, headers: Headers?) {
        if (headers == null) return
        if (isSyncServerTime) return
        Logger.d(
            TAG, "calibration responseTime:" + responseTime
                    + ", minResponseTime:" + MIN_RESPONSE_TIME + ", url:" + request.url
        )
        // A slow round trip makes the server's Date value stale by up to that delay; for example,
        // a 2.5 s call is skipped and the next request tries again.
        if (responseTime >= MIN_RESPONSE_TIME) {
            Logger.d(
                TAG, "calibration timeOut responseTime:"
                        + responseTime + ", " + MIN_RESPONSE_TIME
            )
            return
        }
        // OkHttp header lookup ignores case.
        val dateStr = headers["Date"]
        if (!TextUtils.isEmpty(dateStr)) {
            val date: Date = DateUtils.parse(dateStr)
            CloudSycTimeManager.instance.initServerTime(date.time)
            isSyncServerTime = true
            Logger.i(
                TAG, "calibration sync responseTime:" + responseTime
                        + ", ServerTime:" + CloudSycTimeManager.instance.getServerTime()
            )
        }
    }

    companion object {
        const val TAG = "TimeCalibrationInterceptor"
        /**
         * 2,000,000,000 ns, so responses taking 2 s or longer are not used.
         */
        const val MIN_RESPONSE_TIME = 2000000000L
    }
}
