/*
 * Tells a web page which of two payment apps are installed by checking two fixed package names and
 * returning one boolean for each. On success the result always holds both keys, channelAli and
 * channelMm, so the page never has to handle a missing key.
 */
package com.heytap.cloud.webext.js.cloudpay

import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import app.support.AppContextHolder
import logging.Logger
import org.json.JSONException
import org.json.JSONObject
import u3.StorageSizeUtils

/**
 * 获取pay渠道
 */
@JsApi(method = "getPayChannel", product = "cloud_velnelin", uiThread = true)
class GetPayChannel : BaseJsApiExecutor() {

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.i(tag,"getPayChannel call.")
        val info = JSONObject()
        try {
            // Each check is independent: with only the second package installed, the result is
            // {"channelAli":false,"channelMm":true}.
            if (StorageSizeUtils.isPackageInstalled(AppContextHolder.get(), "com.eg.android.AlipayGphone")) { //支付宝
                info.put("channelAli", true)
            } else {
                info.put("channelAli", false)
            }
            if (StorageSizeUtils.isPackageInstalled(AppContextHolder.get(), "com.tencent.mm")) { //微信
                info.put("channelMm", true)
            } else {
                info.put("channelMm", false)
            }
            callback.success(info)
        } catch (e: JSONException) {
            callback.fail(1, e.message.toString())
        }
    }
}
