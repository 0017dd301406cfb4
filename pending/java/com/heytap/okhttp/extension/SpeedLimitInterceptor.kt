package com.heytap.okhttp.extension

import com.heytap.okhttp.extension.speed.SpeedLimitedRequestBody
import com.heytap.okhttp.extension.speed.SpeedLimitedResponseBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException

internal class SpeedLimitInterceptor constructor(private val client: OkHttpClient) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!client.enableSpeedLimit()) {
            return chain.proceed(chain.request())
        }

        var request = chain.request()
        request.body?.let {
            request = request.run {
                val speedLimitedRequestBody = SpeedLimitedRequestBody(it,
                        client.speedDispatcher.speedDetector, client.speedDispatcher.speedManager)
                this.newBuilder().method(request.method, speedLimitedRequestBody).build()
            }
        }

        var response = chain.proceed(request)
        response.body?.let {
            response = response.run {
                val speedLimitedResponseBody = SpeedLimitedResponseBody(it,
                        client.speedDispatcher.speedDetector, client.speedDispatcher.speedManager)
                this.newBuilder().body(speedLimitedResponseBody).build()
            }
        }

        return response
    }


}
