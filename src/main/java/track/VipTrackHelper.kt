package track

import com.heytap.cloud.pay.CloudPayResult
import com.heytap.cloud.pay.api.CloudPayManager
import com.heytap.cloud.pay.api.PayResultListener

/**
 * Tracks the results of membership (VIP) purchases: a global listener on the payment manager
 * reports each result, whatever order it belongs to.
 */
object VipTrackHelper {
    private val payResultListener = object : PayResultListener {
        override fun onPayResult(cloudPayResult: CloudPayResult) {
            CloudTrackManagerV3.getInstance().track(
                "vip", "vip_pay_result", mapOf(
                    "error_code" to cloudPayResult.errCode.toString(),
                    "message" to (cloudPayResult.msg ?: ""),
                    "order" to (cloudPayResult.order ?: ""),
                    "pay_channel" to (cloudPayResult.payChannel ?: "")
                )
            )
        }
    }

    @JvmStatic
    fun init() {
        CloudPayManager.addOnPayResultListener(payResultListener, null, null, null)
    }
}
