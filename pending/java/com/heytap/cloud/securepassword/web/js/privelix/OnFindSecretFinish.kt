/*
 * Bridges the page's "onFindSecretFinish" call to the native side. The call's data is parsed into
 * a SecretEntity and posted to the Handler as message 1108. The entity's qid and qas are echoed
 * back to the page through the callback. Without a Handler nothing is posted, and the page gets
 * failure code 1.
 */
package com.heytap.cloud.securepassword.web.js.privelix

import logging.Logger
import android.os.Handler
import android.os.Message
import com.google.gson.Gson
import com.cloud.base.commonsdk.baseutils.JsonUtils
import com.heytap.cloud.securepassword.bean.SecretEntity
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONObject

/**
 * Desc：密保找回结束
 */
@JsApi(product = "cloud_garvira", method = "onFindSecretFinish", uiThread = true)
class OnFindSecretFinish : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "onFindSecretFinish call.")

        val result = JSONObject()

        if (null != handler) {
            // 1108：密保找回结束消息
            val msg = Message.obtain(handler, 1108)
            val secretEntity = Gson().fromJson(data.toString(), SecretEntity::class.java)
            msg.obj = secretEntity
            try {
                result.put("qid", secretEntity.qid)
                // A failure while building the reply is only logged. The message is still sent and
                // the callback still succeeds, possibly with a partial or empty result.
                result.put("qas", secretEntity.qas.let { JsonUtils.toJsonValue(it) })
            } catch (e: Exception) {
                Logger.e(tag, "OnFindSecretFinish is fail:${e.message}")
            }
            handler.sendMessage(msg)
            Logger.info(tag, "onFindSecretFinish data = $result")
            callback.success(result)
        } else {
            callback.fail(1, "handler is null")
        }
    }
}
