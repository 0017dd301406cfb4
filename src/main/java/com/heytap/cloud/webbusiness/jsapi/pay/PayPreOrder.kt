/*
 * Starts a payment from a pre-pay token instead of full order details. execute reads the token and
 * related fields and logs them with the token masked. If the fragment has an activity, it builds a
 * pre-order request through CloudPayManager and passes it, with partnerOrder, nextUrl and
 * finishCurPage, to CloudWebPayHandler.startPreOrder. The flow follows Pay, except that
 * partnerOrder goes to the handler rather than into the request, and the trailing marker is 2.
 */
package com.heytap.cloud.webbusiness.jsapi.pay

import android.os.Handler
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.pay.api.CloudPayManager
import com.heytap.cloud.webbusiness.handler.CloudWebPayHandler
import com.heytap.cloud.webext.BaseWebExtFragment
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "payPreOrder", product = "cloud_velnelin", uiThread = false)
class PayPreOrder : BaseJsApiExecutor() {
    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        CloudLog.info(tag, "payPreOrder call.")
        if (CloudLog.secondaryLogEnabled) {
            // The data is logged through its own string form rather than through GsonUtil as in
            // Pay, and only when secondary logging is on.
            CloudLog.info(tag, "data = $data")
        }
        var prePayToken = data.getString("prePayToken", "")
        var preCountryCode = data.getString("countryCode", "")
        var preCurrencyName = data.getString("currencyName", "")
        var preChannelId = data.getString("channelId", "")
        var preAttach = data.getString("attach", "")
        var autoOrderChannel = data.getString("autoOrderChannel", "")
        // acrossScreen is a string flag that defaults to N, like creditEnable in Pay.
        var acrossScreen = data.getString("acrossScreen", "N")
        var expandInfo = data.getString("expandInfo", "")
        var partnerId = data.getString("partnerId", "") // partner
        // country comes from userRegisterCountry. The countryCode key feeds preCountryCode
        // instead.
        var country =
            data.getString("userRegisterCountry", "") // 用户注册国家
        // The order number is read from the order key here, whereas Pay reads a key named
        // partnerOrder.
        var partnerOrder = data.getString("order", "")
        var nextUrl = data.getString("nextUrl", "")
        var finishCurPage = data.getInt("finishCurPage", 0)

        // the token itself is not written to the log
        CloudLog.warn(tag, "payPreOrder prePayToken:${if (prePayToken.isNullOrEmpty()) "" else "***"}, countryCode:$preCountryCode, " +
                "currencyName:$preCurrencyName, channelId:$preChannelId, attach:$preAttach, " +
                "autoOrderChannel:$autoOrderChannel,acrossScreen:$acrossScreen, " +
                "expandInfo:$expandInfo, partnerId:$partnerId, userRegisterCountry:$country, " +
                "order:$partnerOrder, nextUrl:$nextUrl, closeCurPage:$finishCurPage")

        // This is the same guard as in Pay. Without an activity the page gets code 1, and an event
        // with code -2, the order and marker 2 is tracked before returning.
        if (fragmentInterface.activity == null) {
            callback.fail(1, "handler is null || activity is null")
            CloudLog.error(tag, "handler is null || activity is null")
            CloudPayManager.trackPayTypeEvent(
                -2,
                "handler is null || activity is null",
                partnerOrder,
                "2"
            )
            return
        }
        // buildPreOrderRequest does not take partnerOrder, nextUrl or finishCurPage. Those values
        // go directly to startPreOrder.
        val preOrderRequest = CloudPayManager.buildPreOrderRequest(
            GlobalContext.getContext(),
            prePayToken, preCountryCode, preCurrencyName, preChannelId, preAttach,
            autoOrderChannel, acrossScreen, expandInfo, partnerId, country, "2"
        )
        // The fragment must be a BaseWebExtFragment, or the cast throws ClassCastException.
        CloudWebPayHandler(fragmentInterface as BaseWebExtFragment).startPreOrder(
            preOrderRequest,
            partnerOrder,
            nextUrl,
            finishCurPage
        )
        // Success has no payload and is sent once startPreOrder returns.
        callback.success()
    }

    companion object
}
