package com.heytap.cloud.pay

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 预下单接口请求参数
 */
@Keep
data class CloudPreOrderRequest(
    // 预支付token
    var prePayToken: String? = null,
    // 国家区域
    var countryCode: String? = null,
    // 账号token
    var token: String? = null,
    // 货币名称
    var currencyName: String? = null,
    // 包名
    var packageName: String? = null,
    // 应用的version
    var appVersion: String? = null,
    // 渠道
    var channelId: String? = null,
    // 附加参数
    var attach: String? = "",
    // 特殊支付项
    var autoOrderChannel: String? = null,
    // 跨屏开关，默认："N"
    var acrossScreen: String = "N",
    // 保留字段
    var expandInfo: String? = null,
    // 用户的注册地
    var userRegisterCountry: String? = "",
    // 合作方
    var partnerId: String? = "",
    var payType: String? = null
) : Serializable
