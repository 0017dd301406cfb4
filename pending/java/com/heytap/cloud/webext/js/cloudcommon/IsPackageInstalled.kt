/*
 * Answers isPackageInstalled off the UI thread. The page supplies packageName, StorageSizeUtils
 * checks it against the app context, and the answer goes back to the page as a numeric status.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import org.json.JSONObject
import u3.StorageSizeUtils
import app.support.AppContextHolder

@JsApi(method = "isPackageInstalled", uiThread = false, product = "cloud_common")
class IsPackageInstalled : BaseJsApiExecutor(){

    companion object

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "isPackageInstalled call.")
        val param = data.getString("packageName")
        // An empty name fails with code 1 before any lookup is made.
        if (param.isEmpty()) {
            callback.fail(1, "packageName is empty")
            Logger.error(tag, "packageName is empty")
            return
        }
        val installed = StorageSizeUtils.isPackageInstalled(AppContextHolder.getContext(), param)
        // The boolean is mapped to an integer for the page: installed gives {"status":1} and not
        // installed gives {"status":0}.
        var result = 0
        if (installed) {
            result =1
        }

        val jsbResult = JSONObject()
        jsbResult.put("status", result)
        callback.success(jsbResult)
    }


}
