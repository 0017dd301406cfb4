/*
 * Builds payment request objects, hands them to the payment SDK and routes the JSON results that
 * come back as "nearme.pay.response" broadcasts to registered listeners. registerReceiver must run
 * before results can arrive, and pay2 and payPreOrder register the caller's listener through
 * addListener before launching payment. A listener is kept either globally, when no order is
 * given, or under its partner order. orderMap lets a result that carries only a prePayToken find
 * its order. Each result goes to every global listener, then once to its order's listeners, whose
 * entry is then dropped. Listener bookkeeping throws unless called on the main thread.
 */
package com.heytap.cloud.pay

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.annotation.WorkerThread
import androidx.lifecycle.LifecycleOwner

import com.client.platform.opensdk.pay.PayRequest
import com.client.platform.opensdk.pay.PayTask
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.oplus.pay.opensdk.model.PreOrderParameters

import di.PayStatistics

import com.heytap.cloud.pure.thirdapp.AppDataFileListResult

import iu.AppVersionHelper

import logging.Logger

import thread.ThreadUtils

import u3.StorageSizeUtils

import wt.PayEnvironment

import app.account2.AccountManager

object CloudPayManager {
    /**
     * Created once; the null check in registerReceiver keeps repeat calls from registering a
     * second receiver.
     */
    private var receiver: BroadcastReceiver? = null

    /**
     * Listeners added without an order; they get every dispatched result and stay until
     * removeListener removes them.
     */
    private val onPayResultListeners: ArrayList<OnPayResultListener> by lazy {
        ArrayList()
    }
    /**
     * Listeners keyed by partner order; an order's whole list is removed after the first result
     * that resolves to that order.
     */
    private val onPayResultListenerMap: HashMap<String, ArrayList<OnPayResultListener>> by lazy {
        HashMap()
    }

    // prePayToken -> order
    private val orderMap: HashMap<String, String> by lazy {
        HashMap()
    }

    @JvmStatic
    fun getSdkVersion(): String {
        return "3.5.3"
    }

    /**
     * Lazily built, so it exists only once a listener is bound to a LifecycleOwner; the lambda
     * passed in routes its callback to removeListener.
     */
    private val bindLifecycle: BindLifecycle by lazy {
        BindLifecycle {
            removeListener(it)
        }
    }

    /**
     * Safe to call more than once for the receiver, but the environment flag provider is set again
     * on every call.
     */
    fun registerReceiver(context: Context) {
        if (receiver == null) {
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val action: String? = intent.action
                    val response = intent.getStringExtra("response")
                    Logger.info("CloudPayManager", "onReceive, action = $action, payResponse = $response")
                    // A null parse result drops the broadcast after logging, so no listener is
                    // called for it.
                    val payResult: CloudPayResult =
                        GsonUtil.fromJson(response, CloudPayResult::class.java)
                            ?: run {
                                Logger.error("CloudPayManager", "onReceive, payResult is null")
                                return
                            }
                    // The filter registers only this action, so this check matches every delivered
                    // broadcast; failed payments are dispatched the same way as successful ones.
                    if ("nearme.pay.response" == action) {
                        if (payResult.isSuccess) {
                            Logger.info("CloudPayManager", "onReceive, payment successful")
                        } else {
                            Logger.warn("CloudPayManager", "onReceive, payment failed: errCode = ${payResult.errCode}")
                        }
                        dispatchResult(payResult)
                    }
                }
            }
            val filter = IntentFilter().apply {
                addAction("nearme.pay.response")
            }
            // RECEIVER_EXPORTED lets broadcasts sent from other apps reach this receiver.
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        }
        // The SDK asks this provider for the flag that getEnvFlag computes from the current
        // environment.
        PayEnvironment.getInstance().setEnvFlagProvider { getEnvFlag(it) }
    }

    /**
     * With an empty order the listener goes to the global list; otherwise it goes under the order.
     * For example, order "A" with prePayToken "T" sets orderMap["T"] = "A" and appends the
     * listener to the list for "A". Adding the same listener twice to the same list has no effect.
     */
    fun addListener(
        onPayResultListener: OnPayResultListener,
        order: String?,
        prePayToken: String?,
        lifecycleOwner: LifecycleOwner?
    ) {
        if (!ThreadUtils.isMainThread()) {
            throw RuntimeException("need running in main thread.")
        }
        if (order.isNullOrEmpty()) {
            if (!onPayResultListeners.contains(onPayResultListener)) {
                onPayResultListeners.add(onPayResultListener)
            }
        } else {
            if (!prePayToken.isNullOrEmpty()) {
                orderMap[prePayToken] = order
            }
            val arrayList = onPayResultListenerMap.getOrPut(order) {
                ArrayList()
            }
            if (!arrayList.contains(onPayResultListener)) {
                arrayList.add(onPayResultListener)
            }
        }

        // Binding is extra to the list entry above, so a lifecycle-bound listener is still stored
        // and dispatched normally.
        lifecycleOwner?.let {
            bindLifecycle.addListener(it, onPayResultListener)
        }
    }

    @WorkerThread
    fun createPayRequest(
        context: Context,
        order: String?,
        sign: String?,
        amount: Int,
        productName: String?,
        productDesc: String?,
        autoRenew: Int,
        notifyUrl: String?,
        autoOrderChannel: String?,
        countryCode: String?,
        currencyCode: String?,
        extra: Int,
        signAgreementNotifyUrl: String?,
        renewalExtra: String?,
        partnerId: String?,
        creditEnable: String?
    ): CloudPayRequest {
        // The numeric version code is turned into a string and later stored in appVersion.
        val versionName = StorageSizeUtils.getAppVersionCode(
            context,
            context.packageName
        ).toString()
        return CloudPayRequest().apply {
            this.countryCode = countryCode
            this.currencyCode = currencyCode
            // The amount is given in hundredths, so 1999 becomes 19.99.
            this.amount = amount.toDouble() / 100
            this.appVersion = versionName
            this.channelId = "00040001"
            this.currencyName = currencyCode
            this.exchangeRatio = 1f
            // A negative extra falls back to type 2, so -1 gives 2, while 0 and 5 pass through
            // unchanged.
            this.type = if (extra < 0) 2 else extra
            this.notifyUrl = notifyUrl
            // Both null and "" fall back to the placeholder partner id.
            this.partnerId = if (partnerId.isNullOrEmpty()) "YOUR_PARTNER_ID" else partnerId
            this.productDesc = productDesc
            this.productName = productName
            this.packageName = context.packageName
            this.partnerOrder = order
            this.attach = ""
            this.source = "云服务"
            this.count = 1
            this.tagKey = ""
            this.token = AccountManager.getInstance().getToken()
            this.autoRenew = autoRenew
            this.creditEnable = creditEnable
            this.autoOrderChannel = autoOrderChannel
            this.signAgreementNotifyUrl = signAgreementNotifyUrl
            this.renewalExtra = renewalExtra
            this.sign = sign
        }
    }

    @WorkerThread
    fun createPreOrderRequest(
        context: Context,
        token: String?,
        countryCode: String?,
        currencyName: String?,
        channelId: String?,
        attach: String?,
        autoOrderChannel: String?,
        acrossScreen: String?,
        expandInfo: String?
    ): CloudPreOrderRequest {
        val versionName = StorageSizeUtils.getAppVersionCode(
            context,
            context.packageName
        ).toString()
        return CloudPreOrderRequest().apply {
            prePayToken = token
            this.countryCode = countryCode
            this.currencyName = currencyName
            this.channelId = channelId
            this.attach = attach
            this.autoOrderChannel = autoOrderChannel
            // The request's own acrossScreen value is overwritten only when a non-null one is
            // given.
            if (null != acrossScreen)
                this.acrossScreen = acrossScreen
            this.expandInfo = expandInfo
            this.token = AccountManager.getInstance().getToken()
            packageName = context.packageName
            appVersion = versionName
        }
    }

    /**
     * Same as createPreOrderRequest, plus the partner id and the user's registration country.
     */
    @WorkerThread
    fun createPreOrderRequestWithPartner(
        context: Context,
        token: String?,
        countryCode: String?,
        currencyName: String?,
        channelId: String?,
        attach: String?,
        autoOrderChannel: String?,
        acrossScreen: String?,
        expandInfo: String?,
        partner: String?,
        userRegisterCountry: String?
    ): CloudPreOrderRequest {
        val versionName = StorageSizeUtils.getAppVersionCode(
            context,
            context.packageName
        ).toString()
        return CloudPreOrderRequest().apply {
            prePayToken = token
            this.countryCode = countryCode
            this.currencyName = currencyName
            this.channelId = channelId
            this.attach = attach
            this.autoOrderChannel = autoOrderChannel
            if (null != acrossScreen)
                this.acrossScreen = acrossScreen
            this.expandInfo = expandInfo
            this.token = AccountManager.getInstance().getToken()
            packageName = context.packageName
            appVersion = versionName
            partnerId = partner
            this.userRegisterCountry = userRegisterCountry
        }
    }

    /**
     * The request's fields are copied one to one into the SDK's PayRequest. An empty order is only
     * logged, so the listener then lands in the global list and hears every later result.
     */
    fun pay2(
        context: Activity,
        request: CloudPayRequest,
        listener: OnPayResultListener?,
        lifecycleOwner: LifecycleOwner?
    ) {
        if (!ThreadUtils.isMainThread()) {
            throw RuntimeException("need running in main thread.")
        }
        val order = request.partnerOrder
        Logger.info("CloudPayManager", "pay call, order = $order")
        if (order.isNullOrEmpty()) {
            Logger.error("CloudPayManager", "pay, order is empty")
        }

        val payRequest = PayRequest().apply {
            mCountryCode = request.countryCode
            mCurrencyCode = request.currencyCode
            mAmount = request.amount
            mAppVersion = request.appVersion
            mChannelId = request.channelId
            mCurrencyName = request.currencyName
            mExchangeRatio = request.exchangeRatio
            mType = request.type
            mNotifyUrl = request.notifyUrl
            mPartnerId = request.partnerId
            mProductDesc = request.productDesc
            mProductName = request.productName

            mPackageName = request.packageName
            mPartnerOrder = request.partnerOrder
            mAttach = request.attach
            mSource = request.source
            mCount = request.count
            mTagKey = request.tagKey
            mToken = request.token

            mAutoRenew = request.autoRenew
            creditEnable = request.creditEnable
            mAutoOrderChannel = request.autoOrderChannel
            signAgreementNotifyUrl = request.signAgreementNotifyUrl
            renewalExtra = request.renewalExtra
            mSign = request.sign
        }
        if (Logger.isDebug) {
            Logger.info("CloudPayManager", "payRequest: $payRequest")
        }
        // The listener is registered before PayTask starts, so it is already in place when the
        // result broadcast arrives.
        listener?.let {
            addListener(it, order, null, lifecycleOwner)
        }
        val result = PayTask(context, payRequest, 1002).pay()
        Logger.info("CloudPayManager", "pay, result = $result")
        PayStatistics.onStartPay(
            getSdkVersion(),
            getVersionCode(context).toString(),
            order,
            null,
            payRequest.mAutoRenew.toString(),
            result
        )
        // When the launch fails the listener is called directly with -999. It stays registered
        // until removeListener runs or its lifecycle removes it.
        if (!result) {
            listener?.onPayResult(CloudPayResult(-999, "start pay failed"))
        }
    }

    /**
     * Unlike pay2, the order comes from the caller rather than the request, and the prePayToken is
     * recorded so that a result carrying only the token can be matched to this order.
     */
    fun payPreOrder(
        context: Activity,
        request: CloudPreOrderRequest,
        order: String?,
        listener: OnPayResultListener?,
        lifecycleOwner: LifecycleOwner?
    ) {
        if (!ThreadUtils.isMainThread()) {
            throw RuntimeException("need running in main thread.")
        }
        val prePayToken = request.prePayToken
        Logger.info("CloudPayManager", "payPreOrder call, order = $order, prePayToken = $prePayToken")

        val preOrderParameters = PreOrderParameters().apply {
            this.prePayToken = request.prePayToken
            mCountryCode = request.countryCode
            mToken = request.token

            mCurrencyName = request.currencyName
            mPackageName = request.packageName
            mAppVersion = request.appVersion
            mChannelId = request.channelId
            mAttach = request.attach
            mAutoOrderChannel = request.autoOrderChannel
            mPartnerId = request.partnerId
            acrossScreen = request.acrossScreen
            expandInfo = request.expandInfo
            userRegisterCountry = request.userRegisterCountry
        }
        if (Logger.isDebug) {
            Logger.info("CloudPayManager", "PrePayRequest: $request")
        }
        // Registration happens before the launch call below, so the token to order mapping already
        // exists when the result arrives.
        listener?.let {
            addListener(it, order, prePayToken, lifecycleOwner)
        }
        com.oplus.pay.opensdk.f_2.a.a(context, preOrderParameters)
        // Statistics are always recorded with a start result of true, because the launch call
        // returns nothing to check.
        PayStatistics.onStartPay(
            getSdkVersion(),
            getVersionCode(context).toString(),
            order,
            prePayToken,
            null,
            true
        )
    }

    /**
     * Empty per-order lists are left in the map. They are removed only when a result for that
     * order is dispatched.
     */
    fun removeListener(onPayResultListener: OnPayResultListener) {
        if (!ThreadUtils.isMainThread()) {
            throw RuntimeException("need running in main thread.")
        }
        onPayResultListeners.remove(onPayResultListener)
        for (value in onPayResultListenerMap.values) {
            value.remove(onPayResultListener)
        }
    }

    /**
     * Global listeners are notified first. The order's listeners are then notified once, and the
     * order's entry is removed, so a second result for the same order reaches only global
     * listeners. For example, a result with order "A" calls every global listener, then the
     * listeners for "A", and then removes "A".
     */
    private fun dispatchResult(payResult: CloudPayResult) {
        for (payResultListener in onPayResultListeners) {
            payResultListener.onPayResult(payResult)
        }
        resolveOrder(payResult)?.let { order ->
            onPayResultListenerMap[order]?.let { listeners ->
                for (payResultListener in listeners) {
                    payResultListener.onPayResult(payResult)
                }
            }
            onPayResultListenerMap[order]?.clear()
            onPayResultListenerMap.remove(order)
        }
    }

    /**
     * The result's own order wins. Only when it is null or empty is the prePayToken looked up in
     * orderMap. A result with no order and token "T" yields "A" if addListener stored T→A, and
     * null otherwise, in which case dispatchResult notifies only global listeners.
     */
    fun resolveOrder(payResult: CloudPayResult): String? {
        var order: String? = payResult.order
        if (order.isNullOrEmpty()) {
            order = if (payResult.prePayToken.isNullOrEmpty()) null else orderMap[payResult.prePayToken]
        }
        return order
    }

    @JvmStatic
    fun getVersionCode(context: Context): Int = AppVersionHelper.getVersionCode(context)

    /**
     * Returns "1" in the test or dev environment and "0" in every other case.
     */
    @JvmStatic
    private fun getEnvFlag(context: Context) =
        if (AppDataFileListResult.isTestEnv() || AppDataFileListResult.isDevEnv()) "1" else "0"
}
