/*
 * Answers the isPackageInstalled JS call by checking one package name with ThirdAppInfoHelper and
 * returning the result as a status flag. It is declared with uiThread set to false.
 */
package com.heytap.cloud.webbusiness.jsapi.market

import android.os.Handler
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONObject

@JsApi(method = "isPackageInstalled", product = "cloud_common", uiThread = false)
class IsPackageInstalled: BaseJsApiExecutor() {

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "isPackageInstalled call.")
        val packageName = data.getString("packageName")
        // An empty name fails with code 1 before any lookup is made.
        if (packageName.isEmpty()) {
            callback.fail(1, "packageName is empty")
            CloudLog.error(tag, "packageName is empty")
            return
        }
        val isInstalled = ThirdAppInfoHelper.isPackageInstalled(GlobalContext.getContext(), packageName)
        val jsonObject = JSONObject()
        // The status is numeric rather than a boolean: 1 when installed and 0 otherwise.
        jsonObject.put("status", if(isInstalled) 1 else 0)
        callback.success(jsonObject)
    }
}
