/*
 * Holds the fields of a payment order in a mutable, serializable data class and turns them into
 * the SDK's PayRequest. Callers fill or copy the properties, then call toPayRequest, which builds
 * a new PayRequest on each call and copies the values into its fields one by one, without checks
 * or conversion.
 */
package com.heytap.cloud.pay

import androidx.annotation.Keep
import com.client.platform.opensdk.pay.PayRequest
import java.io.Serializable

/**
 * Keep stops code shrinking from removing or renaming the class, so its property names stay as
 * written.
 */
@Keep
data class CloudPayRequest(
    var countryCode: String? = null,
    var currencyCode: String? = null,
    var partnerId: String? = "",
    var token: String? = "",
    var notifyUrl: String? = "",
    var channelId: String? = "",
    var packageName: String? = "",
    var productName: String? = "",
    var productDesc: String? = "",
    var appVersion: String? = "",
    var tagKey: String? = "",
    var currencyName: String? = "",
    var exchangeRatio: Float = 1.0f,
    var amount: Double = 1.0,
    var partnerOrder: String? = "",
    var attach: String? = "",
    var source: String? = "",
    var count: Int = 1,
    var type: Int = 1,
    var sign: String? = null,
    var autoOrderChannel: String? = null,
    var autoRenew: Int = 0,
    var signAgreementNotifyUrl: String? = null,
    var renewalExtra: String? = "",
    var creditEnable: String? = null,
    var payType: String? = null

) : Serializable {
    /**
     * Nulls pass through unchanged, so country code, currency code and sign stay null in the
     * PayRequest unless set, and numbers keep their defaults, for example amount 1.0 and count 1
     * if never assigned.
     */
    fun toPayRequest(): PayRequest {
        val request = PayRequest()
        request.mCountryCode = countryCode
        request.mCurrencyCode = currencyCode
        request.mAmount = amount
        request.mAppVersion = appVersion
        request.mChannelId = channelId
        request.mCurrencyName = currencyName
        request.mExchangeRatio = exchangeRatio
        request.mType = type
        request.mNotifyUrl = notifyUrl
        request.mPartnerId = partnerId
        request.mProductDesc = productDesc
        request.mProductName = productName
        request.mPackageName = packageName
        request.mPartnerOrder = partnerOrder
        request.mAttach = attach
        request.mSource = source
        request.mCount = count
        request.mTagKey = tagKey
        request.mToken = token
        request.mAutoRenew = autoRenew
        request.creditEnable = creditEnable
        request.mAutoOrderChannel = autoOrderChannel
        request.signAgreementNotifyUrl = signAgreementNotifyUrl
        request.renewalExtra = renewalExtra
        request.mSign = sign
        return request
    }
}
