/*
 * Turns a page's jumpCashier call into a broadcast. Required parameters are checked and packed
 * into one JSON string, which is sent as the "params" extra of an Intent whose action is
 * ACTION_JUMP_CASHIER. Before sending, the calling activity is stored in ActivityHolder, and the
 * Intent is limited to that activity's package when the name is known. Success is reported as soon
 * as BroadcastSender.send returns.
 */
package com.oplus.pay.opensdk.web.jsapi

import android.content.Intent
import androidx.annotation.Keep
import apphelper.BroadcastSender
import com.oplus.pay.opensdk.web.util.TextDecoder
import com.oplus.pay.opensdk.web.util.WebLogger
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.oplus.web.container.safe.model.HostSecurityLevel
import websecurity.SecurityLevel
import jsapi.JsApiMethod
import org.json.JSONObject
import activitystate.ActivityHolder
import jsbridge.JsApiCallback
import jsbridge.JsApiContext
import jsbridge.JsApiParams

/**
 * JS API: jumpCashier
 * 根据传入的参数跳转到收银台
 * 
 * 参数:
 * - prePayToken: String - 预支付令牌
 * - mPartnerId: String - 商户ID
 * - mCountryCode: String - 国家代码（如：CN, US）
 * - userRegisterCountry: String - 用户注册国家
 * - mCurrencyName: String - 货币名称等，如 可币 欧元
 * - mToken: String - 用户token
 */
@SecurityLevel(level = HostSecurityLevel.HIGH)
@JsApiMethod(
    method = "jumpCashier",
    product = "pay"
)
@Keep
class JumpCashierExecute : BaseJsApiExecutor() {
    
    companion object {
        private const val TAG = "JumpCashierExecute"
        /**
         * Computed once when the companion is initialised. It serves as the broadcast action and
         * appears in the success log.
         */
        private val ACTION_JUMP_CASHIER = TextDecoder.decode("fmizem&xiq&b}exki{`amz", 8)
        // 参数键
        private const val PARAM_PRE_PAY_TOKEN = "prePayToken"
        /**
         * These keys are read from the page and reused unchanged as keys of the JSON put in the
         * Intent, so renaming one changes both sides.
         */
        private const val PARAM_PARTNER_ID = "mPartnerId"
        private const val PARAM_COUNTRY_CODE = "mCountryCode"
        private const val PARAM_USER_REGISTER_COUNTRY = "userRegisterCountry"
        private const val PARAM_CURRENCY_NAME = "mCurrencyName"
        private const val PARAM_TOKEN = "mToken"
        
        // Intent 扩展参数键
        private const val EXTRA_PARAMS = "params"
    }
    override fun handleJsApi(
        jsApiContext: JsApiContext?,
        params: JsApiParams?,
        callback: JsApiCallback?
    ) {
        // Catches Throwable, not only Exception, so any error thrown while validating or sending
        // reaches the page as a fail with code -1.
        try {
            WebLogger.d("JumpCashierExecute handleJsApi start")
            jumpToCashier(jsApiContext, params, callback)
        } catch (e: Throwable) {
            WebLogger.w("JumpCashierExecute handleJsApi error: ${e.message}")
            callback?.fail(-1, "jumpCashier error: ${e.message}")
        }
    }

    private fun jumpToCashier(
        jsApiContext: JsApiContext?,
        params: JsApiParams?,
        callback: JsApiCallback?
    ) {
        // 1. 解析并校验参数
        val prePayToken = params?.getString(PARAM_PRE_PAY_TOKEN)
        val mPartnerId = params?.getString(PARAM_PARTNER_ID)
        val mCountryCode = params?.getString(PARAM_COUNTRY_CODE)
        // userRegisterCountry is optional. A missing value becomes "" and is never checked, unlike
        // the four required fields below.
        val userRegisterCountry = params?.getString(PARAM_USER_REGISTER_COUNTRY) ?: ""
        val mCurrencyName = params?.getString(PARAM_CURRENCY_NAME)
        val mToken = params?.getString(PARAM_TOKEN)

        // The token is masked only when present: a non-empty prePayToken logs as "***", while a
        // null or empty one logs as itself. mToken is never logged.
        WebLogger.d("JumpCashierExecute prePayToken=${if (prePayToken.isNullOrEmpty()) prePayToken else "***"}, mPartnerId=$mPartnerId, mCountryCode=$mCountryCode, userRegisterCountry=$userRegisterCountry")
        // Required fields are checked one at a time in this order, so the page only learns of the
        // first missing one. Each failure returns code -1, with the same text in the error field.
        if (prePayToken.isNullOrEmpty()) {
            WebLogger.w("JumpCashierExecute prePayToken is empty")
            callback?.failWithData(-1, "prePayToken is required", JSONObject().apply {
                put("error", "prePayToken is required")
            })
            return
        }
        // 5. 校验必填字段
        if (mPartnerId.isNullOrEmpty()) {
            WebLogger.w("JumpCashierExecute mPartnerId is empty")
            callback?.failWithData(-1, "mPartnerId is required", JSONObject().apply {
                put("error", "mPartnerId is required")
            })
            return
        }

        // 6. 校验必填字段
        if (mCountryCode.isNullOrEmpty()) {
            WebLogger.w("JumpCashierExecute mCountryCode is empty")
            callback?.failWithData(-1, "mCountryCode is required", JSONObject().apply {
                put("error", "mCountryCode is required")
            })
            return
        }
        // 7. 校验必填字段
        if (mToken.isNullOrEmpty()) {
            WebLogger.w("JumpCashierExecute mToken is empty")
            callback?.failWithData(-1, "mToken is required", JSONObject().apply {
                put("error", "mToken is required")
            })
            return
        }
        // 8. 货币名称为空时使用默认值
        val finalCurrencyName = if (mCurrencyName.isNullOrEmpty()) "可币" else mCurrencyName

        // This inner try catches Exception during JSON building and sending, giving a more
        // specific message than the outer handler.
        try {
            // 9. 构建收银台参数
            val cashierParams = JSONObject().apply {
                put(PARAM_PRE_PAY_TOKEN, prePayToken)
                put(PARAM_PARTNER_ID, mPartnerId)
                put(PARAM_COUNTRY_CODE, mCountryCode)
                put(PARAM_USER_REGISTER_COUNTRY, userRegisterCountry)
                put(PARAM_CURRENCY_NAME, finalCurrencyName)
                put(PARAM_TOKEN, mToken)
            }

            // 10. 创建 Intent
            val activity = jsApiContext?.activity
            // Saving comes before the broadcast, so the holder is filled by the time the Intent is
            // sent.
            if (activity != null) {
                // 保存当前 Activity 到 ActivityHolder
                ActivityHolder.save(activity)
                WebLogger.d("JumpCashierExecute Activity context saved")
            }

            val intent = Intent(ACTION_JUMP_CASHIER)
            val appPackage = jsApiContext?.activity?.packageName ?: ""
            WebLogger.d("appPackage: " + appPackage)
            // With no activity the package stays unset, and the Intent goes out to any receiver
            // matching the action.
            if (appPackage.isNotEmpty()) {
                intent.setPackage(appPackage)
            }
            intent.putExtra(EXTRA_PARAMS, cashierParams.toString())

            // 11. 发送广播
            val context = jsApiContext?.activity?.applicationContext
            // A null context passed every earlier step. Only here does it become a fail with
            // "Context is null", and no broadcast is sent.
            context?.let {
                BroadcastSender.send(it, intent)

                WebLogger.i("JumpCashierExecute sendBroadcast success: $ACTION_JUMP_CASHIER")
                
                // 返回成功结果
                callback?.success(JSONObject().apply {
                    put("success", true)
                    put("message", "Jump cashier broadcast sent")
                })
            } ?: run {
                WebLogger.w("JumpCashierExecute context is null")
                callback?.fail(-1, "Context is null")
            }
        } catch (e: Exception) {
            WebLogger.w("JumpCashierExecute jumpCashier failed: ${e.message}")
            callback?.fail(-1, "Failed to jump cashier: ${e.message}")
        }
    }
}
