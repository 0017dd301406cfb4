/*
 * Pre-order reply read with Gson. The JSON key paySn fills order. Every field has a default, so a
 * missing key leaves it null or zero. errorCode is mutable, so it can be set after parsing.
 */
package com.heytap.cloud.pay.net.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 预下单的返回
 */
@Keep
data class PayPreOrderResponse(@SerializedName("prePayToken")val prePayToken: String? = null,
                               val channelId: String? = null,
                               val attach: String? = null,
                               val expandInfo: String? = null,
                               @SerializedName("paySn")val order: String? = null,
                               var errorCode: Int = 0) {

    /**
     * Shows the paySn value under the name order.
     */
    override fun toString(): String {
        return "PayPreOrderResponse(prePayToken=$prePayToken, channelId=$channelId, attach=$attach," +
                " expandInfo=$expandInfo, order=$order, errorCode=$errorCode)"
    }
}
