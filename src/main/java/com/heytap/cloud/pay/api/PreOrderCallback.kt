package com.heytap.cloud.pay.api

import com.heytap.cloud.pay.net.bean.PayPreOrderResponse

/**
 * 预下单的回调
 */
interface PreOrderCallback {
    /**
     * 预下单的回调
     * @param preOrder: 预下单的相关信息，唤起支付需要传入这个类
     * @param result: 预下单的结果
     */
    fun onPreOrderResult(preOrder: PayPreOrderResponse?, result: Int)
}
