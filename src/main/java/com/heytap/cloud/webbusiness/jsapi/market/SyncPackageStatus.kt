/*
 * Answers the syncPackageStatus JS call by first validating packageName, type and, for type 1,
 * token. It then checks that ZendaLioManager reports support and passes the whole request object
 * to a CloudWebMarketHandler built on the host fragment. The checks run in order, and the first
 * failure sends fail with code 1 and returns.
 */
package com.heytap.cloud.webbusiness.jsapi.market

import android.os.Handler
import com.heytap.cloud.market.ZendaLioManager
import com.heytap.cloud.webbusiness.handler.CloudWebMarketHandler
import com.heytap.cloud.webext.BaseWebExtFragment
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import utils.CloudLog

@JsApi(method = "syncPackageStatus", product = "cloud_common", uiThread = false)
class SyncPackageStatus: BaseJsApiExecutor() {

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "SyncPackageStatus call.")
        val packageName = data.getString("packageName")
        // A missing type reads as -1, which the checks below treat as absent. Any other value,
        // including 0, passes.
        val type = data.getInt("type", -1)
        val token = data.getString("token")

        if (packageName.isEmpty()) {
            callback.fail(1, "packageName is empty")
            CloudLog.error(tag, "packageName is empty")
            return
        }
        if (type == -1) {
            callback.fail(1, "type is empty")
            CloudLog.error(tag, "type is empty")
            return
        }
        // A token is only required for type 1
        if (type == 1 && token.isEmpty()) {
            callback.fail(1, "token is empty")
            CloudLog.error(tag, "token is empty")
            return
        }
        // This check comes after the input checks, so a malformed request is reported as such even
        // where the market is unsupported.
        if(!ZendaLioManager.isSupported()) {
            callback.fail(1, "market not support")
            CloudLog.error(tag, "market not support")
            return
        }
        // The host fragment must be a BaseWebExtFragment; any other type throws
        // ClassCastException here.
        val marketHandler: CloudWebMarketHandler = CloudWebMarketHandler(fragmentInterface as BaseWebExtFragment)
        // The handler receives every field of the request, not only the checked ones. Success is
        // sent once this call returns without throwing.
        marketHandler.syncPackageStatus(data.asObject())
        callback.success()
    }
}
