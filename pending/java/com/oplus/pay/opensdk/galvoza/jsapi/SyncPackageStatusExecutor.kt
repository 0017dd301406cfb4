package com.oplus.pay.opensdk.galvoza.jsapi

import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import jsapi.JsApiMethod

/**
 * This class registers "syncPackageStatus" but overrides nothing, so calls get the default
 * behaviour of BaseJsApiExecutor.
 */
@JsApiMethod(method = "syncPackageStatus", product = "pay")
class SyncPackageStatusExecutor : BaseJsApiExecutor() {
}
