/*
 * Takes a pre-order payment request from a web page, reads its parameters with defaults, and hands
 * a built CloudPreOrderRequest to the supplied Handler as a message instead of starting payment
 * itself. A statistics event is sent first. Two guards can then reject the call, each failing the
 * callback with code 1 and reporting the failure with code -1 under the same order and stage "2".
 * callback.success() only means the message was queued; the payment outcome is left to whatever
 * receives that message.
 */
package com.heytap.cloud.webext.js.cloudpay

import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.heytap.cloud.pay.CloudPayManager
import com.heytap.cloud.pay.CloudPreOrderRequest
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import di.PayStatistics
import app.support.AppContextHolder
import logging.Logger
import u3.PayGate

/**
 * cloud：pay支付
 */
@JsApi(method = "payPreOrder", product = "cloud_velnelin", uiThread = false)
class PayPreOrder : BaseJsApiExecutor() {
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.i(tag, "payPreOrder call.")
        if (Logger.isDebug) {
            Logger.i(tag, "data = $data")
        }
        // 设置默认值
        val prePayToken = data.getString("prePayToken", "")
        val countryCode = data.getString("countryCode", "")
        val currencyName = data.getString("currencyName", "")
        val channelId = data.getString("channelId", "")
        val attach = data.getString("attach", "")

        val autoOrderChannel = data.getString("autoOrderChannel", "")
        // acrossScreen defaults to "N" and finishCurPage to 0 when the page omits them; every
        // other field falls back to an empty string.
        val acrossScreen = data.getString("acrossScreen", "N")
        val expandInfo = data.getString("expandInfo", "")
        val partnerId = data.getString("partnerId", "")
        val userRegisterCountry = data.getString("userRegisterCountry", "")
        val order = data.getString("order", "")
        val nextUrl = data.getString("nextUrl", "")
        val finishCurPage = data.getInt("finishCurPage", 0)

        // 支付令牌不写入日志
        val maskedPrePayToken = if (prePayToken.isNullOrEmpty()) "" else "***"
        Logger.w(
            tag,
            "payPreOrder prePayToken:$maskedPrePayToken, countryCode:$countryCode, currencyName:$currencyName, " +
                   "channelId:$channelId, attach:$attach, autoOrderChannel:$autoOrderChannel,acrossScreen:$acrossScreen, " +
                   "expandInfo:$expandInfo, partnerId:$partnerId, userRegisterCountry:$userRegisterCountry, " +
                   "order:$order, nextUrl:$nextUrl, closeCurPage:$finishCurPage"
        )
        PayStatistics.report("", order, "2")
        // When the "pay" gate reports disabled, it is cleared before failing, so the request is
        // rejected without building a pre-order.
        if (PayGate.isDisabled("pay")) {
            PayGate.clear("pay")
            callback.fail(1, "pay is disabled")
            Logger.e(tag, "pay is disabled")
            PayStatistics.reportFailure(
                PayStatistics.buildError(-1, "pay is disabled"),
                order,
                "2"
            )
            return
        }
        // Both must be present; otherwise the call ends here with code 1 and a reported failure,
        // and no message is sent.
        if (handler == null || fragmentInterface.getActivity() == null) {
            callback.fail(1, "handler is null || activity is null")
            Logger.e(tag, "handler is null || activity is null")
            PayStatistics.reportFailure(
                PayStatistics.buildError(-1, "handler is null || activity is null"),
                order,
                "2"
            )
            return
        }

        val preOrderRequest: CloudPreOrderRequest = CloudPayManager.createPreOrderRequestWithPartner(
            AppContextHolder.get(),
            prePayToken,
            countryCode,
            currencyName,
            channelId,
            attach,
            autoOrderChannel,
            acrossScreen,
            expandInfo,
            partnerId,
            userRegisterCountry
        )

        // The bundle carries the request as a Serializable plus order, nextUrl and finishCurPage;
        // the receiver of message code 2103 must read these same keys.
        val msg = Message.obtain(handler, 2103)
        val msgData = Bundle()
        msgData.putSerializable("preOrderRequest", preOrderRequest)
        msgData.putString("order", order)
        msgData.putString("nextUrl", nextUrl)
        msgData.putInt("finishCurPage", finishCurPage)
        msg.data = msgData
        handler.sendMessage(msg)
        callback.success()
    }
}
