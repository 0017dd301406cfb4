package com.heytap.cloud.webcore.jsbridge

import android.os.Handler
import android.webkit.WebView
import app.config4.ModuleConfigManager
import utils.CloudLog
import thread.ThreadUtils
import app.ralvelio.WhitelistInterceptTracker
import com.heytap.cloud.commonbase.utils.CallbackFuture
import com.heytap.cloud.webcore.fragment.BaseWebCoreFragment
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

abstract class BaseJsApiExecutor : IJsApiExecutor {
    private val tag = "BaseJsApiExecutor"
    protected fun getTag(): String {
        return tag
    }

    private fun getUrl(ijafi: IJsApiFragmentInterface): String? {
        val webView = ijafi.getWebView(
            WebView::class.java
        ) ?: return ""
        return if (ThreadUtils.isMainThread()) {
            webView.url
        } else CallbackFuture<String>().await { resultCallback ->
            // The WebView URL must be read on the main thread
            ThreadUtils.runOnMainThread(
                Runnable {
                    resultCallback.accept(webView.url)
                }
            )
        }
    }

    override fun execute(
        iJsApiFragmentInterface: IJsApiFragmentInterface,
        jsApiObject: JsApiObject,
        iJsApiCallback: IJsApiCallback
    ) {
        val url = getUrl(iJsApiFragmentInterface)
        val jsApi = javaClass.getAnnotation(
            JsApi::class.java
        )
        val method = jsApi?.method
        if (url.isNullOrEmpty()) {
            CloudLog.error(
                tag,
                "url isNullOrEmpty, method = $method"
            )
            iJsApiCallback.fail(1, "url isNullOrEmpty")
            return
        }
        if (!ModuleConfigManager.isModuleCacheEnabled(url)) {
            CloudLog.error(
                tag,
                "checkUrlInJsApiWhiteDomains fail, method = $method"
            )
            WhitelistInterceptTracker.reportWhitelistInterception(
                url, "3", method
            )
            iJsApiCallback.fail(1, "checkUrlInJsApiWhiteDomains fail")
            return
        }
        execute(
            if (iJsApiFragmentInterface is BaseWebCoreFragment) iJsApiFragmentInterface.handler else null,
            iJsApiFragmentInterface,
            jsApiObject,
            iJsApiCallback
        )
    }

    abstract fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        mCallback: IJsApiCallback
    )
}
