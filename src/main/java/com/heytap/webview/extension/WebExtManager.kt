package com.heytap.webview.extension

import android.app.Application
import android.content.Context
import com.heytap.webview.extension.activity.RouterData

/**
 * Holds the web kit's process-wide setup: the application and the configuration given at init.
 */
object WebExtManager {
    fun interface RouterInterceptor {
        /** True when it has started the page itself. */
        fun intercept(context: Context, data: RouterData): Boolean
    }

    @JvmStatic
    var application: Application? = null
        private set

    @JvmStatic
    var configuration: WebExtConfiguration = WebExtConfiguration.Builder().build()
        private set

    @JvmStatic
    var routerInterceptor: RouterInterceptor = RouterInterceptor { _, _ -> false }

    @JvmStatic
    fun init(application: Application, configuration: WebExtConfiguration) {
        this.application = application
        this.configuration = configuration
    }
}
