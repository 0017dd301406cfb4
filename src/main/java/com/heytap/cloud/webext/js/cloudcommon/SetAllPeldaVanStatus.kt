/*
 * Turns every cloud service switch on or off for a signed-in user in answer to
 * setAllPeldaVanStatus. A missing switch_status defaults to true, so a bare call turns everything
 * on. The change goes to PeldaVanManager.setAllSwitches with the source "WEB". Without a login it
 * fails with 103 and changes nothing.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.os.Handler
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import account.LoginManager
import com.heytap.cloudkit.libsync.peldavan.PeldaVanManager

// 设置全部云服务开关
@JsApi(
    method = "setAllPeldaVanStatus",
    product = "cloud_common",
    uiThread = false
)
class SetAllPeldaVanStatus:BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        Logger.info(tag, "js callback openPeldaVan = ")
        if (!LoginManager.getInstance().isLoggedIn()) {
            Logger.error(tag, "account is not login!!! ")
            callback.fail(103, "account is not login")
            return
        }
        val isOpen: Boolean = data.getBoolean("switch_status", true)
        PeldaVanManager.setAllSwitches(isOpen,true,"WEB")
        Logger.info(tag, "js callback status = $isOpen")
        // Success is reported with no payload.
        callback.success()
    }
    companion object

}
