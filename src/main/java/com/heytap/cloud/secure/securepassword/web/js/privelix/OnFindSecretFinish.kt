/*
 * Bridges the web page's onFindSecretFinish call to a native Handler. Gson parses the payload into
 * a SecretEntity, which is posted as message 1108. The page then gets qid and a formatted qas
 * back, or failure code 1 when there is no handler.
 */
package com.heytap.cloud.secure.securepassword.web.js.privelix

import android.os.Handler
import android.os.Message

import utils.CloudLog
import com.google.gson.Gson
import com.heytap.cloud.commonbase.utils.TrackHelperHolder
import com.heytap.cloud.securepassword.bean.SecretEntity
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

import org.json.JSONObject

@JsApi(product = "cloud_garvira", method = "onFindSecretFinish", uiThread = true)
class OnFindSecretFinish : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "onFindSecretFinish call.")

        val jsonObject = JSONObject()
        if (handler != null) {
            val message = Message.obtain(handler, 1108)
            // If Gson yields null, the message carries null and reading bean.qid below throws a
            // NullPointerException inside the try.
            val bean = Gson().fromJson(data.toString(), SecretEntity::class.java)
            message.obj = bean

            try {
                jsonObject.put("qid", bean.qid)
                jsonObject.put("qas", TrackHelperHolder.format(bean.qas))
            } catch (e: Exception) {
                CloudLog.error(tag, "OnFindSecretFinish is fail:" + e.message)
            }

            handler.sendMessage(message)
            CloudLog.info(tag, "onFindSecretFinish data = $jsonObject")
            callback.success(jsonObject)
        } else {
            callback.fail(1, "handler is null")
        }
    }
}
