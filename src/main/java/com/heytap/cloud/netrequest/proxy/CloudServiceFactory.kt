package com.heytap.cloud.netrequest.proxy

import app.netrequest.RequestExecutor

/** Makes the app's cloud service interfaces on its default Retrofit (host setting, full interceptor chain). */
object CloudServiceFactory {
    @JvmStatic
    fun <T> create(service: Class<T>): T = RequestExecutor.createDefaultService(service)

    @JvmStatic
    fun <T> getService(service: Class<T>): T = create(service)
}
