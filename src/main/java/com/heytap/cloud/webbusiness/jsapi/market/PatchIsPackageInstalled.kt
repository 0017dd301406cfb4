/*
 * Answers the patchIsPackageInstalled JS call by checking a batch of package names in one request.
 * It returns a JSON object keyed by each name.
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

@JsApi(method = "patchIsPackageInstalled", product = "cloud_common", uiThread = false)
class PatchIsPackageInstalled: BaseJsApiExecutor() {

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "patchIsPackageInstalled call.$data")
        val packageList = data.getString("packageList")
        if (packageList.isNullOrEmpty()) {
            callback.fail(1, "packageNameList is empty")
            CloudLog.error(tag, "packageNameList is empty")
            return
        }
        // Comma-separated package names; each maps to 1 (installed) or 0
        val packageNameArray = packageList.split(",")
        val jsonObject = JSONObject()
        packageNameArray.forEach {
            val isInstalled = ThirdAppInfoHelper.isPackageInstalled(GlobalContext.getContext(), it)
            // A repeated name overwrites its own key, so a,a yields one entry. For a,b with only a
            // installed, the result is {"a":1,"b":0}.
            jsonObject.put(it, if (isInstalled) 1 else 0)
        }
        CloudLog.info(tag, "patchIsPackageInstalled callback...$jsonObject")
        callback.success(jsonObject)
    }

}
