/*
 * Handles onFinishAll on the UI thread by toasting any message the page sent and posting a
 * JsFinishAllEvent on the default EventBus. Unlike onFinish it needs no handler, and it reports
 * success right after posting; whatever subscribes to the event decides what closes.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.os.Handler
import android.text.TextUtils
import app.context.GlobalContext
import org.greenrobot.eventbus.EventBus
import utils.CloudLog
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.cloud.webcore.eventbus.JsFinishAllEvent
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "onFinishAll", product = "cloud_common", uiThread = true)
class OnFinishAll : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.info(tag, "onFinishAll call.")
        val message: String? = data.getString("message")
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(GlobalContext.getContext(), message)
        }

        // Success does not depend on any subscriber having received the event.
        EventBus.getDefault().post(JsFinishAllEvent())
        callback.success()
    }
}
