/*
 * Handles onFinishAll on the UI thread. An optional message is shown as a toast, then a new
 * JsFinishAllEvent is passed to c_2.c().l, and the page is told the call succeeded.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import android.text.TextUtils
import com.heytap.cloud.webext.eventbus.JsFinishAllEvent
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import app.support.AppContextHolder
import logging.Logger
import com.heytap.cloud.ui.utils.ToastUtils
import v30.c_2

/**
 * 通知宿主页面所有Web容器页面退出
 *
 */
@JsApi(method = "onFinishAll", uiThread = true, product = "cloud_common")
class OnFinishAll : BaseJsApiExecutor() {

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "onFinishAll call.")
        val message = data.getString("message")
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(AppContextHolder.getContext(), message)
        }
        // Unlike onFinish, no handler is needed, so this call has no failure branch and success is
        // sent right after the event is passed on.
        c_2.c().l(JsFinishAllEvent())
        callback.success()
    }

}
