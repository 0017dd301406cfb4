/*
 * Starts a payment that the web page requests. execute reads the order fields from the bridge
 * data, using defaults for missing ones, and replaces an empty product name or description with
 * the app_name string. If the fragment still has an activity, it builds a pay request through
 * CloudPayManager and hands that request, with nextUrl and finishCurPage, to a CloudWebPayHandler
 * bound to the fragment. The callback reports success right after that hand-off and carries no
 * payment data.
 */
package com.heytap.cloud.webbusiness.jsapi.pay

import com.heytap.cloud.R

import android.os.Handler
import android.text.TextUtils
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.pay.api.CloudPayManager
import com.heytap.cloud.webbusiness.handler.CloudWebPayHandler
import com.heytap.cloud.webext.BaseWebExtFragment
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "pay", product = "cloud_velnelin", uiThread = false)
class Pay : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "pay call.")
        // The full data dump includes the sign and order fields, so it is written only when
        // secondary logging is on.
        if (CloudLog.secondaryLogEnabled) {
            CloudLog.info(tag, "data = ${GsonUtil.toJson2(data)}")
        }
        var partnerId = data.getString("partnerId", "")
        var partnerOrder = data.getString("partnerOrder", "")
        var sign = data.getString("sign", "")
        // A missing amount or payType defaults to 0, and missing string fields default to the
        // empty string. Nothing in this method rejects those defaults before the request is built.
        var totalAmount = data.getInt("amount", 0)
        var payType = data.getInt("payType", 0)
        var notifyUrl = data.getString("notifyUrl", "")
        var payChannel = data.getString("channel", "")
        var country = data.getString("countryCode", "")
        var currency = data.getString("currencyCode", "")
        var nextUrl = data.getString("nextUrl", "")
        var finishCurPage = data.getInt("finishCurPage", 0)
        var productName = data.getString("productName", "")
        var productDesc = data.getString("productDesc", "")
        // creditEnable defaults to the string N when the page leaves it out.
        var creditEnabled = data.getString("creditEnable", "N")
        // A page that sends productName as an empty string gets the localized app_name, the same
        // as a page that omits the key. productDesc works the same way.
        if (TextUtils.isEmpty(productName)) {
            productName = GlobalContext.getContext().getString(R.string.app_name)
        }
        if (TextUtils.isEmpty(productDesc)) {
            productDesc = GlobalContext.getContext().getString(R.string.app_name)
        }
        // type defaults to -1 when absent and is passed to buildPayRequest as subscribeType.
        var subscribeType = data.getInt("type", -1)
        // Unlike the fields above, these two keys are read without a default value.
        var signAgreementNotifyUrl = data.getString("signAgreementNotifyUrl") // 签订协议的回调地址。
        var renewalExtra = data.getString("renewalExtra")
        // The activity check runs after parsing, so partnerOrder is available for tracking. On
        // failure the page gets code 1, an event with code -2 and the trailing value 1 is tracked,
        // and no request is built.
        if (fragmentInterface.activity == null) {
            callback.fail(1, "handler is null || activity is null")
            CloudLog.error(tag, "handler is null || activity is null")
            CloudPayManager.trackPayTypeEvent(
                -2,
                "handler is null || activity is null",
                partnerOrder,
                "1"
            )
            return
        }
        // The trailing 1 matches the value in the failure event above. PayPreOrder passes 2 in the
        // same position.
        var payRequest = CloudPayManager.buildPayRequest(
            GlobalContext.getContext(), partnerOrder, sign, totalAmount, productName,
            productDesc, payType, notifyUrl, payChannel, country, currency, subscribeType,
            signAgreementNotifyUrl, renewalExtra, partnerId, creditEnabled, "1"
        )
        // The fragment must be a BaseWebExtFragment; any other implementation throws
        // ClassCastException here.
        CloudWebPayHandler(fragmentInterface as BaseWebExtFragment).startPay(
            payRequest,
            nextUrl,
            finishCurPage
        )
        // Success has no payload and is sent as soon as startPay returns.
        callback.success()
    }

    companion object
}
