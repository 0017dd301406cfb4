/*
 * Callback interface through which a CloudPayResult reaches its caller.
 */
package com.heytap.cloud.pay.api

import com.heytap.cloud.pay.CloudPayResult

interface PayResultListener {
    fun onPayResult(cloudPayResult: CloudPayResult)
}
