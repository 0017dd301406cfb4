/*
 * Wraps the request body and the response body in speed-limited versions that share the
 * dispatcher's speedDetector and speedManager. The rebuilt request is the one sent on down the
 * chain, and the rebuilt response is the one returned. A request or response without a body passes
 * through unchanged.
 */
package com.heytap.okhttp.extension

import com.heytap.okhttp.extension.speed.SpeedDispatcher
import com.heytap.okhttp.extension.speed.SpeedLimitedRequestBody
import com.heytap.okhttp.extension.speed.SpeedLimitedResponseBody
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

internal class SpeedLimitInterceptor constructor(val speedDispatcher: SpeedDispatcher) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        var request = chain.request()
        request.body?.let {
            request = request.run {
                val speedLimitedRequestBody = SpeedLimitedRequestBody(it,
                        speedDispatcher.speedDetector, speedDispatcher.speedManager)
                // The original method is kept, and only the body is swapped.
                this.newBuilder().method(request.method, speedLimitedRequestBody).build()
            }
        }

        var response = chain.proceed(request)
        response.body?.let {
            response = response.run {
                val speedLimitedResponseBody = SpeedLimitedResponseBody(it,
                        speedDispatcher.speedDetector, speedDispatcher.speedManager)
                this.newBuilder().body(speedLimitedResponseBody).build()
            }
        }

        return response
    }


}
