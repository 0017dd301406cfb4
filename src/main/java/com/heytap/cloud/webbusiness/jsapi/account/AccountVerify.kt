/*
 * Handles the web accountVerify call. It reads business_id from the request, maps it to a
 * CloudBusinessIdType and asks CloudAccountManager to verify the account for that type. A missing
 * or unmapped id fails at once with code 1 and a message. Otherwise the verify result comes back
 * later as JSON with verify_code and ticket.
 */
package com.heytap.cloud.webbusiness.jsapi.account

import account.manager.CloudAccountManager
import android.os.Handler
import android.text.TextUtils
import com.heytap.cloud.account.contract.CloudBusinessIdType
import com.heytap.cloud.account.contract.CloudVerifyResult
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import utils.CloudLog
import org.json.JSONObject

@JsApi(method = "accountVerify", product = "cloud_common", uiThread = false)
class AccountVerify : BaseJsApiExecutor() {

    companion object {}

    override fun execute(
        handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback
    ) {
        CloudLog.warn("AccountVerify", "accountVerify call")
        val businessId = data.getString("business_id")
        if (TextUtils.isEmpty(businessId)) {
            callback.fail(1, "businessId is null or empty")
        } else {
            // TextUtils.isEmpty is true for null, so the empty check above already rejected null
            // and the !! here cannot throw.
            val type = parseBusinessIdType(businessId!!)
            if (type != null) {
                // The callback completes from this lambda, possibly after execute has returned.
                CloudAccountManager.getInstance().verify(type) {
                    sendVerifyResult(callback, it)
                }
            } else {
                CloudLog.error("AccountVerify", "businessId $businessId is not supported")
                callback.fail(1, "businessId $businessId is not supported")
            }
        }
    }

    /**
     * Copies the code and ticket straight into the reply without checking them.
     */
    private fun sendVerifyResult(callback: IJsApiCallback, result: CloudVerifyResult) {
        val realResult = JSONObject()
        realResult.put("verify_code", result.code)
        realResult.put("ticket", result.ticket)
        callback.success(realResult)
    }

    /**
     * Returns null for an unsupported id, which execute turns into a failure with code 1.
     */
    private fun parseBusinessIdType(
        businessId: String
    ): CloudBusinessIdType? {
        return CloudBusinessIdType.getBusinessIdType(businessId)
    }
}
