/*
 * Reports to the page which of two fixed third-party payment package names are installed. It
 * returns a JSON object with the boolean keys channelAli and channelMm. Each value comes from a
 * ThirdAppInfoHelper package lookup using GlobalContext's context, and the result goes back
 * through the callback on the UI thread.
 */
package com.heytap.cloud.webbusiness.jsapi.pay

import android.os.Handler
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONException
import org.json.JSONObject

@JsApi(method = "getPayChannel", product = "cloud_velnelin", uiThread = true)
class GetPayChannel : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "getPayChannel call.")
        val json = JSONObject()
        try {
            // Both keys are always written as either true or false, so the page never has to
            // handle a missing key. For example, if only the second package is installed, the
            // result is {channelAli:false, channelMm:true}.
            if (ThirdAppInfoHelper.isPackageInstalled(GlobalContext.getContext(), "com.eg.android.AlipayGphone")) {
                json.put("channelAli", true)
            } else {
                json.put("channelAli", false)
            }
            if (ThirdAppInfoHelper.isPackageInstalled(GlobalContext.getContext(), "com.tencent.mm")) {
                json.put("channelMm", true)
            } else {
                json.put("channelMm", false)
            }
            callback.success(json)
        } catch (e: JSONException) {
            callback.fail(1, e.message.toString())
        }
    }

    companion object
}
