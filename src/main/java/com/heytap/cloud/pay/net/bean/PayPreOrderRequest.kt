/*
 * Request data for a pre-order: package, activity, country, currency and count.
 */
package com.heytap.cloud.pay.net.bean

import androidx.annotation.Keep

@Keep
data class PayPreOrderRequest(
    val packageId: String,
    val activityId: String,
    val countryCode: String,
    val currencyName: String,
    val count: Int
)
