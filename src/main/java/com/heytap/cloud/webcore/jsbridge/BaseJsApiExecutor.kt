/*
 * Serves as the base for JS API handlers, with the three-argument execute as the entry point. That
 * method reads the page's current URL and rejects the call with fail code 1 when the URL is empty
 * or ModuleConfigManager does not allow it; otherwise it forwards to the handler-taking execute.
 * The default of that method calls handle and turns its exceptions into responses. A subclass can
 * override the handler-taking execute and skip that mapping, or override only handle. Companion
 * helpers send success and failure responses and ignore a null callback.
 */
package com.heytap.cloud.webcore.jsbridge

import android.os.Handler
import android.webkit.WebView
import app.config4.ModuleConfigManager
import utils.CloudLog
import thread.ThreadUtils
import app.ralvelio.WhitelistInterceptTracker
import com.heytap.cloud.commonbase.utils.CallbackFuture
import com.heytap.fennevex.view.BaseUwsWebExtFragment
import com.heytap.fennevex.core.exception.UwsNotGrantException
import com.heytap.fennevex.core.exception.UwsNotImplementException
import com.heytap.fennevex.core.exception.UwsParamException
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import com.heytap.webview.extension.protocol.JsApiResponse
import com.heytap.webview.extension.protocol.JsApiResponseBuilder
import org.json.JSONObject

abstract class BaseJsApiExecutor : IJsApiExecutor {
    protected val tag = "BaseJsApiExecutor"

    private fun getUrl(ijafi: IJsApiFragmentInterface): String? {
        // With no WebView an empty string comes back, which execute then rejects as an empty URL.
        val webView = ijafi.getWebView(
            WebView::class.java
        ) ?: return ""
        return if (ThreadUtils.isMainThread()) {
            // Off the main thread, the caller waits on a CallbackFuture that the posted runnable
            // completes with the URL.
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
        // The annotation is read from the runtime subclass, so method is that API's name, or null
        // when the subclass is not annotated; it is used only in logs and reports.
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
            // The interception is reported with the rejected URL and API name before the page gets
            // its failure.
            WhitelistInterceptTracker.reportWhitelistInterception(
                url, "3", method
            )
            iJsApiCallback.fail(1, "checkUrlInJsApiWhiteDomains fail")
            return
        }
        // Only a BaseUwsWebExtFragment supplies a Handler, so an override must cope with a null
        // handler.
        execute(
            if (iJsApiFragmentInterface is BaseUwsWebExtFragment) iJsApiFragmentInterface.handler else null,
            iJsApiFragmentInterface,
            jsApiObject,
            iJsApiCallback
        )
    }

    /** Executors that only override handle answer through it; its exceptions become the page's error codes. */
    open fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        mCallback: IJsApiCallback
    ) {
        // Catch order matters: the specific exceptions come first and Throwable last, so anything
        // else fails with FAILED's code. For example, an IllegalStateException("no account")
        // answers fail(FAILED code, "no account"), and the same exception with a null message
        // answers with "IllegalStateException".
        try {
            handle(fragmentInterface, data, mCallback)
        } catch (e: UwsParamException) {
            mCallback.invoke(JsApiResponse.ILLEGAL_ARGUMENT)
        } catch (e: IllegalArgumentException) {
            mCallback.invoke(JsApiResponse.ILLEGAL_ARGUMENT)
        } catch (e: UwsNotImplementException) {
            mCallback.invoke(JsApiResponse.NOT_IMPLEMENT)
        } catch (e: UwsNotGrantException) {
            // A missing permission is the only case answered with the custom code
            // CODE_NO_PERMISSION.
            mCallback.fail(CODE_NO_PERMISSION, e.message ?: "not Permission")
        } catch (e: Throwable) {
            mCallback.fail(JsApiResponse.FAILED.code(), e.message ?: e.javaClass.simpleName)
        }
    }

    @Throws(Throwable::class)
    open fun handle(fragment: IJsApiFragmentInterface, jsApiObject: JsApiObject, iJsApiCallback: IJsApiCallback) {
        // A subclass that overrides neither execute nor handle ends up here, and the page receives
        // NOT_IMPLEMENT.
        throw UwsNotImplementException(javaClass.getAnnotation(JsApi::class.java)?.method)
    }

    companion object {
        /**
         * This code is sent by execute when handle throws UwsNotGrantException.
         */
        private const val CODE_NO_PERMISSION = -3

        @JvmStatic
        fun invokeSuccess(callback: IJsApiCallback?) {
            callback?.success()
        }

        @JvmStatic
        fun invokeSuccess(callback: IJsApiCallback?, result: JSONObject?) {
            callback?.success(result)
        }

        @JvmStatic
        fun invokeFailed(callback: IJsApiCallback?) {
            // The failure is sent with FAILED's own default message.
            invokeFailed(callback, JsApiResponse.FAILED.message())
        }

        @JvmStatic
        fun invokeFailed(callback: IJsApiCallback?, message: String?) {
            // The response carries FAILED's code with a caller-chosen message, which may be null.
            callback?.invoke(
                JsApiResponseBuilder.newBuilder().setCode(JsApiResponse.FAILED.code()).setMessage(message).build()
            )
        }

        @JvmStatic
        fun invokeFail(callback: IJsApiCallback?) {
            // This has the same effect as invokeFailed(callback).
            invokeFailed(callback)
        }
    }
}
