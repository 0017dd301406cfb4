/*
 * Validates a package status request from the page and forwards the whole JSON object to the
 * host's Handler as message 3101. The checks run in order: a Handler must exist, packageName must
 * be non-empty, type must be present, type 1 also needs a token, and the market must be supported.
 * The first failing check returns code 1.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import android.os.Message
import com.heytap.cloud.market.ZendaLioManager
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger

@JsApi(product = "cloud_common", method = "syncPackageStatus", uiThread = false)
class SyncPackageStatus : BaseJsApiExecutor() {

    override fun execute(
        mHandler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject, callback: IJsApiCallback,
    ) {
        Logger.info(tag, "SyncPackageStatus call. data = " + data)
        // Checked first because, without a Handler, nothing further could be delivered.
        if (mHandler == null) {
            callback.fail(1, "handler == null")
            Logger.error(tag, "handler == null")
            return
        }
        val packageName = data.getString("packageName")
        // -1 marks a missing type, so -1 cannot be used as a real type value.
        val type = data.getInt("type", -1)
        val token = data.getString("token")
        if (packageName.isEmpty()) {
            callback.fail(1, "packageName is empty")
            Logger.error(tag, "packageName is empty")
            return
        }
        if (type == -1) {
            callback.fail(1, "type is empty")
            Logger.error(tag, "type is empty")
            return
        }
        // Only type 1 needs a token; other types pass with an empty one.
        if (type == 1 && token.isEmpty()) {
            callback.fail(1, "token is empty")
            Logger.error(tag, "token is empty")
            return
        }
        // Checked after the parameters, so invalid input is reported before support is.
        if (!ZendaLioManager.isMarketSupported()) {
            callback.fail(1, "market not support")
            Logger.error(tag, "market not support")
            return
        }
        // The raw JSON object is forwarded as is, and the handler reads the fields itself. Success
        // here means the message was queued.
        val msg = Message.obtain(mHandler, 3101)
        msg.obj = data.asObject()
        mHandler.sendMessage(msg)
        callback.success()
    }

    companion object {
    }

}
