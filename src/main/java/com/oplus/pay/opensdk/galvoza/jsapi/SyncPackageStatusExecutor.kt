/*
 * Registers the "syncPackageStatus" method for the "pay" product with an empty body, leaving all
 * handling to BaseJsApiExecutor.
 */
package com.oplus.pay.opensdk.galvoza.jsapi

import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.JsApi

@JsApi(method = "syncPackageStatus", product = "pay")
class SyncPackageStatusExecutor : BaseJsApiExecutor() {
}
