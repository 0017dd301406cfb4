package com.heytap.cloud.pay.net.bean

import androidx.annotation.Keep

/**
 * 到期订单：服务端给出的到期提示文案
 */
@Keep
data class ExpireOrder(val content: String? = null)
