/*
 * Launches in-app payments, either from a full pay request or from a pre-order token. It records
 * which pay type and which listeners belong to each order, and later routes each result broadcast
 * back to those listeners. pay2 and payPreOrder move to the main thread, stop early if the
 * installed pay package is disabled, register listeners through addOnPayResultListener and start
 * the pay SDK; the receiver created in initImpl parses the broadcast JSON and hands it to
 * dispatchPayResult. The global listener list and the three maps are process-wide shared state,
 * and add and remove both post their changes to the main thread. getPayPreOrder fetches pre-order
 * data over the network, refreshing the account token and retrying once when the server answers
 * 40301.
 */
package com.heytap.cloud.pay.api

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils

import androidx.annotation.WorkerThread
import androidx.lifecycle.LifecycleOwner

import account.manager.CloudAccountManager
import account.callback.IntCallback
import account.callback.RefreshCallback
import app.config4.ModuleConfigManager
import app.environment.EnvironmentConfig
import app.context.GlobalContext
import com.client.platform.opensdk.pay.PayTask
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.pay.CloudPayRequest
import com.heytap.cloud.pay.CloudPayResult
import com.heytap.cloud.pay.CloudPreOrderRequest
import com.heytap.cloud.pay.PayReceiver
import com.heytap.cloud.pay.net.bean.PayPreOrderRequest
import com.heytap.cloud.pay.net.bean.PayPreOrderResponse
import com.heytap.cloud.push.PushConstants
import com.heytap.cloud.push.manager.CloudPushManager
import com.heytap.cloud.router.service.HomePageProvider
import com.oplus.pay.opensdk.f_2
import com.oplus.pay.opensdk.model.PreOrderParameters

import app.netrequest.RequestExecutor
import app.netrequest.RetrofitProvider

import app.notice.NoticeHelper

import observer.ObserverHub

import cloud.velnelin.order.PayOrderApi

import app.pay.PayMessageHandler

import app.dialog.PayPackageHelper

import java.lang.ref.WeakReference

import route.helper.RouteHelper

import cloud.fendarel.CloudRouter

import app.garlevex.PayStatReporter

import thread.ThreadUtils

import utils.CloudLog

/**
 * Being a singleton, every map and list below outlives any single Activity; listeners leave only
 * through dispatchPayResult, removeOnPayResultListener or the lifecycle binding.
 */
object CloudPayManager {

    /**
     * 预下单接口返回子token失效时，刷新token后重新请求
     * */
    private const val CODE_CHILD_TOKEN_INVALID = 40301

    private const val TAG = "CloudPayManager"

    /**
     * Maps a partner order to its pay type, or a pre-pay token to its pay type when the pre-order
     * has no partner order; doPay and doPayPreOrder fill it, and dispatchPayResult removes the
     * entries for each result it handles.
     */
    private val orderPayTypeMap: HashMap<String, String> by lazy {
        HashMap<String, String>()
    }

    /**
     * 全局监听，所有行为都会触发
     * */
    private val onPayResultListeners: ArrayList<PayResultListener> by lazy {
        // Filled only for listeners registered with a null or empty partner order;
        // dispatchPayResult never clears it, so each entry hears every result until it is removed.
        ArrayList<PayResultListener>()
    }

    /**
     * 根据订单监听，当订单相关行为发生，才触发该集合监听
     * */
    private val onPayResultListenerMap: HashMap<String, ArrayList<PayResultListener>> by lazy {
        // Keyed by partner order; dispatchPayResult clears and drops the list after its first
        // result for that order, so each order-bound listener fires once per registration.
        HashMap<String, ArrayList<PayResultListener>>()
    }

    /**
     * 根据预下单token，锁定订单
     * */
    private val orderMap: HashMap<String, String> by lazy {
        // Written by addListenerToCollections only when both a partner order and a token are
        // given; resolveOrder and getOrderId read it when a result carries no order, and no code
        // here removes its entries.
        HashMap<String, String>()
    }

    /**
     * 广播接收器，接收支付的返回信息
     * */
    private var payReceiver: BroadcastReceiver? = null

    private var appContext: Context? = null

    private val bindLifecycle: BindLifecycle by lazy {
        // When a bound LifecycleOwner is destroyed, this callback removes the listener from the
        // global list and from every order list.
        BindLifecycle { listener ->
            removeOnPayResultListener(listener)
        }
    }

    /**
     * The Lazy wrapper itself, not a PayMessageHandler, is what initImpl hands to
     * registerModuleProcessor.
     */
    private val payParser = lazy {
        PayMessageHandler()
    }

    /**
     * 拉起支付入口
     *
     * 指定lifecycleOwner时，其销毁后自动移除监听，否则需要手动remove监听
     */
    fun pay2(
        context: Activity,
        request: CloudPayRequest,
        payResultListener: PayResultListener?,
        lifecycleOwner: LifecycleOwner?
    ) {

        // The pay type is reported before any check, so it is counted even when the launch fails
        // later.
        PayStatReporter.reportPayType(request.payType.toString(), request.partnerOrder)
        // Wrapping means every result reaches the caller only after it has been reported against
        // this order and pay type; doPay registers the wrapper, not the caller's object.
        var listener = object : PayResultListener {
            override fun onPayResult(cloudPayResult: CloudPayResult) {
                PayStatReporter.reportPayResultByType(
                    request.partnerOrder,
                    request.payType.toString(),
                    cloudPayResult
                )
                payResultListener?.onPayResult(cloudPayResult)
            }
        }
        try {
            // Off the main thread, doPay is posted and this returns at once, so exceptions thrown
            // inside the posted block are not caught by this try.
            if (!ThreadUtils.isMainThread()) {
                ThreadUtils.runOnMainThread {
                    doPay(context, request, listener, lifecycleOwner)
                }
                return
            }
            doPay(context, request, listener, lifecycleOwner)
        } catch (e: Exception) {
            CloudLog.errorWithThrowable(TAG, "payImpl unexpected exception: ${e.message}", e)
            val payResult =
                CloudPayResult(-4, e.message)
            // On an exception, the wrapper is unregistered and then told -4 with the exception
            // message.
            removeOnPayResultListener(listener)
            listener.onPayResult(payResult)
        }
    }

    private fun doPay(
        context: Activity,
        payRequest: CloudPayRequest,
        payResultListener: PayResultListener?,
        lifecycleOwner: LifecycleOwner?
    ) {

        val partnerOrder = payRequest.partnerOrder
        // "1" labels direct pays in the disabled-pay report; on false, checkPayEnabled has already
        // sent 10054 to the listener and nothing has been registered.
        if (!checkPayEnabled(partnerOrder, "1", payResultListener)) {
            return
        }

        CloudLog.debug(TAG, "pay call, order = $partnerOrder")

        // A null pay type is stored as "", so the map never holds null.
        var payType = payRequest.payType
        if (payType == null) payType = ""

        //记录订单号对应的支付方式
        partnerOrder?.let {
            orderPayTypeMap[it] = payType
        }

        // An empty order is only logged and the pay goes on; addListenerToCollections then treats
        // the listener as global, so it hears every later result.
        if (partnerOrder.isNullOrEmpty()) {
            CloudLog.error(TAG, "pay, order is empty")
        }

        val payRequestV2 = payRequest.toPayRequest()

        if (CloudLog.secondaryLogEnabled) {
            CloudLog.debug(TAG, "payRequest: $payRequestV2")
        }
        payResultListener?.let {
            // Registered under the order with no token, so the result must carry that order to
            // reach this listener.
            addOnPayResultListener(payResultListener, partnerOrder, null, lifecycleOwner)
        }

        PayStatReporter.reportCloudEvent(context, partnerOrder, null, payRequestV2.mAutoRenew.toString())

        // A false return means the pay app could not be started, reported as -999 "start pay
        // failed"; on true, the outcome arrives later through the broadcast handled by
        // dispatchPayResult.
        val pay = PayTask(context, payRequestV2, 1002).pay()
        CloudLog.debug(TAG, "pay, result = $pay")
        if (!pay) {
            val cloudPayResult =
                CloudPayResult(-999, "start pay failed")
            PayStatReporter.reportPayResult(context.applicationContext, partnerOrder, cloudPayResult)
            payResultListener?.onPayResult(cloudPayResult)
        }
    }

    /**
     * 根据预下单接口信息拉起支付
     *
     * @param context         上下文
     * @param request         预下单数据
     * @param partnerOrder    cp订单
     * @param payResultListener   支付回调接口
     */
    fun payPreOrder(
        context: Activity,
        request: CloudPreOrderRequest,
        partnerOrder: String?,
        payResultListener: PayResultListener?,
        lifecycleOwner: LifecycleOwner?
    ) {

        // The fallback "2" matches the default that doPayPreOrder stores for the pay type.
        val payType = request.payType ?: "2"
        PayStatReporter.reportPayType(payType, partnerOrder)

        // Same reporting wrapper as in pay2, keyed by the partner order passed in.
        var listener = object : PayResultListener {
            override fun onPayResult(cloudPayResult: CloudPayResult) {
                PayStatReporter.reportPayResultByType(partnerOrder, payType, cloudPayResult)
                payResultListener?.onPayResult(cloudPayResult)
            }
        }
        try {
            if (!ThreadUtils.isMainThread()) {
                ThreadUtils.runOnMainThread {
                    doPayPreOrder(
                        context,
                        request,
                        partnerOrder,
                        listener,
                        lifecycleOwner
                    )
                }
                return
            }

            doPayPreOrder(context, request, partnerOrder, listener, lifecycleOwner)
        } catch (e: Exception) {
            CloudLog.errorWithThrowable(TAG, "payImpl unexpected exception: ${e.message}", e)
            val payResult =
                CloudPayResult(-4, e.message)

            // In this catch path the caller's own listener gets -4 directly, so this result skips
            // the per-type report the wrapper makes.
            if (payResultListener != null) {
                removeOnPayResultListener(payResultListener)
                payResultListener.onPayResult(payResult)
            }
        }
    }

    private fun doPayPreOrder(
        context: Activity,
        preOrderRequest: CloudPreOrderRequest,
        partnerOrder: String?,
        payResultListener: PayResultListener?,
        lifecycleOwner: LifecycleOwner?
    ) {

        // "2" labels pre-order pays in the disabled-pay report.
        if (!checkPayEnabled(partnerOrder, "2", payResultListener)) {
            return
        }
        val prePayToken = preOrderRequest.prePayToken
        CloudLog.debug(TAG, "payPreOrder call, order = $partnerOrder, prePayToken = $prePayToken")

        var payType = preOrderRequest.payType
        if (payType == null) payType = "2"

        // With both an order and a token, the pay type is stored under the order only; with only a
        // token "T", it becomes orderPayTypeMap["T"] = "2" when the type was null.
        if (partnerOrder != null) {
            orderPayTypeMap[partnerOrder] = payType
        }

        //没有订单号时，根据预下单token记录支付方式
        if (prePayToken != null && (partnerOrder.isNullOrEmpty())) {
            orderPayTypeMap[prePayToken] = payType
        }

        // Copies each field of the cloud pre-order request onto the SDK's parameter object.
        val parameters = PreOrderParameters().apply {
            this.prePayToken = preOrderRequest.prePayToken
            mCountryCode = preOrderRequest.countryCode
            mToken = preOrderRequest.token
            mCurrencyName = preOrderRequest.currencyName
            mPackageName = preOrderRequest.packageName
            mAppVersion = preOrderRequest.appVersion
            mChannelId = preOrderRequest.channelId
            mAttach = preOrderRequest.attach
            mAutoOrderChannel = preOrderRequest.autoOrderChannel
            mPartnerId = preOrderRequest.partnerId
            acrossScreen = preOrderRequest.acrossScreen
            expandInfo = preOrderRequest.expandInfo
            userRegisterCountry = preOrderRequest.userRegisterCountry
        }

        if (CloudLog.secondaryLogEnabled) {
            CloudLog.debug(TAG, "PrePayRequest: $preOrderRequest")
        }

        payResultListener?.let {
            // Passing both keys lets addListenerToCollections record token to order, so a result
            // that carries only the token still reaches this order's listeners.
            addOnPayResultListener(payResultListener, partnerOrder, prePayToken, lifecycleOwner)
        }

        PayStatReporter.reportCloudEvent(context, partnerOrder, prePayToken, null)

        f_2.a.a(context, parameters)
    }

    /**
     * 初始化支付，延迟在主线程中执行
     */
    fun init(context: Context) {
        // Runs 500 ms later on the main thread; the receiver does not exist until then, so
        // broadcasts sent before that cannot reach it.
        ThreadUtils.runOnMainThreadDelayed({
            initImpl(context)
        }, 500)
    }

    /**
     * 初始化
     * */
    private fun initImpl(context: Context) {
        appContext = context.applicationContext
        // The null check stops a second registration when init is called again; the observer and
        // push-processor registrations below still run on every call.
        if (payReceiver == null) {
            payReceiver = createPayReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction("nearme.pay.response")
            // Registered as exported, so broadcasts sent from other apps, such as the pay app, are
            // delivered to it.
            context.registerReceiver(
                payReceiver,
                intentFilter,
                Context.RECEIVER_EXPORTED
            )
        }
        // The registered supplier returns "1" in dev or test environments and "0" otherwise.
        ObserverHub.getInstance().register {
            if (EnvironmentConfig.isDevEnvironment() || EnvironmentConfig.isTestEnvironment()) {
                "1"
            } else {
                "0"
            }
        }
        CloudPushManager.getInstance().registerModuleProcessor(PushConstants.Module.PAY, payParser)
        CloudLog.debug(TAG, "initImpl")
    }

    /**
     * 创建接受结果广播接收器
     * */
    private fun createPayReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                val response = intent.getStringExtra("response")

                CloudLog.debug(TAG, "onReceive, action = $action, payResponse = $response")

                // When parsing yields null (missing or malformed extra), the result is dropped
                // after a log line and no listener is told.
                val payResult = GsonUtil.fromJson2(response, CloudPayResult::class.java)
                if (payResult == null) {
                    CloudLog.error(TAG, "onReceive, payResult is null")
                    return
                }

                // Only this action is dispatched; success and failure both go to
                // dispatchPayResult, and the branch only picks the log level.
                if ("nearme.pay.response" == action) {
                    if (payResult.isSuccess) {
                        CloudLog.debug(TAG, "onReceive, payment successful")
                    } else {
                        CloudLog.warn(TAG, "onReceive, payment failed: errCode = ${payResult.errCode}")
                    }

                    dispatchPayResult(payResult, context)
                }
            }
        }
    }

    /** The payment's order: the result's own, else the one locked for its pre-order token. */
    fun resolveOrder(payResult: CloudPayResult): String? {
        var order: String? = payResult.order
        if (order.isNullOrEmpty()) {
            // Example: a result with an empty order and token "T", where orderMap["T"] = "O1",
            // resolves to "O1"; an empty or unknown token gives null.
            order = if (payResult.prePayToken.isNullOrEmpty()) null else orderMap[payResult.prePayToken]
        }
        return order
    }

    @JvmStatic
    fun getSdkVersion(): String = "3.5.3"

    /**
     * Reads the version code of the calling app's own package.
     */
    @JvmStatic
    fun getVersionCode(context: Context): Int = AppUtils.getVersionCode(context, context.packageName)

    @JvmStatic
    fun getPayReceiverClass(): Class<PayReceiver> {
        return PayReceiver::class.java
    }

    /**
     * 分发支付结果给外部，接口表示
     * */
    private fun dispatchPayResult(payResult: CloudPayResult, context: Context) {

        // Uses the result's order, or the order locked to its pre-pay token when the result has
        // none.
        var partnerOrder = getOrderId(payResult)
        var payType: String? = null

        //根据订单号获取其支付方式
        if (partnerOrder != null) {
            val type = orderPayTypeMap[partnerOrder]
            if (type != null) {
                payType = type
            }
        }

        //如果再没找到，根据预下单token查找
        if (payType == null) {
            val prePayToken = payResult.prePayToken
            if (prePayToken != null) {
                val preOrderPayType = orderPayTypeMap[prePayToken]
                payType = preOrderPayType
            }
        }

        // The result is reported before any listener runs, whether or not an order was resolved.
        PayStatReporter.reportPayResult(context.applicationContext, partnerOrder, payResult)

        // Global listeners are called for every result and stay registered afterwards.
        onPayResultListeners.forEach {
            it.onPayResult(payResult)
        }

        if (partnerOrder != null) {
            // Example: a result with token "T" and orderMap["T"] = "O1" calls the listeners under
            // "O1", then drops that list and the "O1" pay type; with no resolvable order, no
            // order-bound listener is reached.
            onPayResultListenerMap[partnerOrder]?.forEach { listener ->
                listener.onPayResult(payResult)
            }
            //处理完毕之后，将对应的listener从map中移除
            val listenerList = onPayResultListenerMap[partnerOrder]
            listenerList?.clear()
            onPayResultListenerMap.remove(partnerOrder)
            orderPayTypeMap.remove(partnerOrder)
        }

        val prePayToken = payResult.prePayToken
        if (prePayToken != null) {
            // The token's pay-type entry is removed whether or not an order was found.
            orderPayTypeMap.remove(prePayToken)
        }
    }

    /**
     * 解绑支付结果监听
     * */
    fun removeOnPayResultListener(onPayResultListener: PayResultListener) {
        // Keeps every collection change on the main thread; a removal requested from another
        // thread takes effect only when the posted block runs.
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnMainThread {
                removeListenerFromCollections(onPayResultListener)
            }
            return
        }
        removeListenerFromCollections(onPayResultListener)
    }

    /**
     * 请求预下单信息
     * */
    @JvmStatic
    fun getPayPreOrder(channelId: Int, tagKey: Int, callback: PreOrderCallback) {
        requestPayPreOrder(channelId, tagKey, callback, false)
    }

    /**
     * 请求预下单接口，子token失效时刷新token后重试一次
     * */
    private fun requestPayPreOrder(
        channelId: Int,
        tagKey: Int,
        preOrderCallback: PreOrderCallback,
        isRetry: Boolean
    ) {
        CloudLog.debug(TAG, "getPayPreOrder retry = $isRetry")

        // The request below blocks on the network, so this must run off the main thread; the retry
        // path is posted to a worker thread for that reason.
        var response: CloudAppBaseResponse<PayPreOrderResponse>? = null
        try {
            val request = PayPreOrderRequest(
                channelId.toString(),
                tagKey.toString(),
                "",
                "",
                1
            )
            val call = RetrofitProvider.getInstance().gsonRetrofit
                .create(PayOrderApi::class.java).savePreOrder(request)

            // Each attempt is reported with its retry flag, so a refreshed retry counts as a
            // second event.
            PayStatReporter.reportBooleanEvent(channelId.toString(), tagKey.toString(), isRetry)

            response = RequestExecutor.executeAndTrack(call)

            PayStatReporter.reportResponse(channelId.toString(), response)
            CloudLog.debug(TAG, "getPayPreOrder response: $response")
        } catch (e: Exception) {
            CloudLog.error(TAG, "getPayPreOrderResponse error: ${e.message}")
        }

        // An exception or a null response both end as callback(null, -3).
        if (response == null) {
            preOrderCallback.onPreOrderResult(null, -3)
            return
        }

        // Example: a first call answering 40301 triggers a token refresh and a second call with
        // isRetry true; if that call also answers 40301, it goes through the normal checks below
        // instead of retrying again.
        if (response.code == CODE_CHILD_TOKEN_INVALID && !isRetry) {
            CloudLog.warn(TAG, "getPayPreOrder: child token invalid!")
            refreshTokenAndRetryPreOrder(channelId, tagKey, preOrderCallback, response.code)
            return
        }

        // Failures pass the server code through with null data.
        if (!response.isSucceed) {
            preOrderCallback.onPreOrderResult(null, response.code)
            return
        }

        // On success the data is passed as returned, together with the response code.
        preOrderCallback.onPreOrderResult(response.data, response.code)
    }

    /**
     * 刷新token后再次请求预支付接口
     */
    private fun refreshTokenAndRetryPreOrder(
        channelId: Int,
        tagKey: Int,
        preOrderCallback: PreOrderCallback,
        code: Int
    ) {
        // The refresh callback hops to a worker thread because the retry does blocking network
        // work; a failed refresh reports the original 40301 code.
        CloudAccountManager.getInstance().refreshToken(true, object : RefreshCallback {
            override fun onResult(signToken: Boolean) {
                ThreadUtils.runOnWorkerThread {
                    CloudLog.warn(TAG, "getPayPreOrder signToken: $signToken")
                    if (signToken) {
                        requestPayPreOrder(channelId, tagKey, preOrderCallback, true)
                    } else {
                        preOrderCallback.onPreOrderResult(null, code)
                    }
                }
            }
        })
    }

    /**
     * 创建预下单，开放方法，仅仅能创建
     *
     * @param tokens 预下单token
     * @param countryCode   国家区域码 string
     * @param currencyName   支持支付的货币 string
     * @param tag   渠道号 string
     * @param attach     附加信息
     * @param autoOrderChannel  自动扣费渠道id
     * @param acrossScreen  横竖屏，选填
     * @param expandInfo  拓展字段，选填
     *
     * */
    @WorkerThread
    fun createPreOrderRequest(
        context: Context,
        tokens: String?,
        countryCode: String?,
        currencyName: String?,
        tag: String?,
        attach: String?,
        autoOrderChannel: String?,
        acrossScreen: String?,
        expandInfo: String?,
        userRegisterCountry: String?
    ): CloudPreOrderRequest {
        // Passes null for partnerId and partnerTag, so the builder stores "" for both.
        return buildPreOrderRequest(
            context,
            tokens,
            countryCode,
            currencyName,
            tag,
            attach,
            autoOrderChannel,
            acrossScreen,
            expandInfo,
            null,
            null,
            userRegisterCountry
        )
    }

    @WorkerThread
    fun buildPreOrderRequest(
        context: Context,
        tokens: String?,
        countryCode: String?,
        currencyName: String?,
        tag: String?,
        attach: String?,
        autoOrderChannel: String?,
        acrossScreen: String?,
        expandInfo: String?,
        partnerId: String?,
        partnerTag: String?,
        userRegisterCountry: String?
    ): CloudPreOrderRequest {

        val packageName = context.packageName
        val payPreOrderRequest = CloudPreOrderRequest()
        payPreOrderRequest.prePayToken = tokens
        payPreOrderRequest.countryCode = countryCode
        payPreOrderRequest.currencyName = currencyName
        payPreOrderRequest.channelId = tag
        payPreOrderRequest.attach = attach
        payPreOrderRequest.autoOrderChannel = autoOrderChannel
        // A null acrossScreen leaves whatever default CloudPreOrderRequest already holds.
        if (acrossScreen != null) {
            payPreOrderRequest.acrossScreen = acrossScreen
        }
        payPreOrderRequest.expandInfo = expandInfo
        payPreOrderRequest.partnerId = partnerId ?: ""
        payPreOrderRequest.userRegisterCountry = partnerTag ?: ""

        // The account's old token and the app's own installed version code are read here, so the
        // builder must run on a worker thread.
        payPreOrderRequest.token = CloudAccountManager.getInstance().oldToken
        payPreOrderRequest.packageName = packageName
        payPreOrderRequest.appVersion =
            ThirdAppInfoHelper.getInstalledVersionCode(context, packageName).toString()

        return payPreOrderRequest
    }

    fun addOnPayResultListener(
        onPayResultListener: PayResultListener,
        partnerOrder: String?,
        prePayToken: String?,
        lifecycleOwner: LifecycleOwner?
    ) {
        // A registration made off the main thread is posted, so a result dispatched before that
        // block runs will not reach this listener.
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnMainThread {
                addListenerToCollections(onPayResultListener, partnerOrder, prePayToken, lifecycleOwner)
            }
        } else {
            addListenerToCollections(onPayResultListener, partnerOrder, prePayToken, lifecycleOwner)
        }
    }

    /**
     * 维护回调监听器
     *
     * @param payResultListener 支付回调监听器
     * @param partnerOrder      订单号
     * @param prePayToken       预下单号
     * @param lifecycleOwner    生命周期可以为null
     * */

    private fun addListenerToCollections(
        payResultListener: PayResultListener,
        partnerOrder: String?,
        prePayToken: String?,
        lifecycleOwner: LifecycleOwner?
    ) {

        if (partnerOrder.isNullOrEmpty()) {
            //全局监听，与订单无关，只要监听并添加一次即可（全局的）
            //特点: 【粘性】，也就是每次都会触发，不会触发一次就自动remove
            if (!onPayResultListeners.contains(payResultListener)) {
                onPayResultListeners.add(payResultListener)
            }
        } else {
            //如果按照订单来实现的话，当有预下单token的时候，先存入对应的订单号
            if (!prePayToken.isNullOrEmpty()) {
                // Later, a result carrying only this token resolves to partnerOrder through
                // getOrderId or resolveOrder.
                orderMap[prePayToken] = partnerOrder
            }

            //订单监听，与订单号有关，每个订单key需要监听并添加一次
            //特点: 【非粘性】，也就是每个订单只会触发一次，触发完成一次后，该订单监听就自动remove
            if (onPayResultListenerMap[partnerOrder] == null) {
                onPayResultListenerMap[partnerOrder] =
                    ArrayList<PayResultListener>()
            }
            // The contains check keeps duplicates out, so one result calls a given listener at
            // most once per list.
            if (!onPayResultListenerMap[partnerOrder]!!
                    .contains(payResultListener)
            ) {
                onPayResultListenerMap[partnerOrder]!!.add(payResultListener)
            }
        }

        //当有lifecycle时，当其被销毁时，进行移除操作
        lifecycleOwner?.let {
            bindLifecycle.addListener(it, payResultListener)
        }
    }

    private fun removeListenerFromCollections(payResultListener: PayResultListener) {
        // Removes the listener from the global list and from every order list, but leaves empty
        // lists and the orderMap and orderPayTypeMap entries in place; those go only when
        // dispatchPayResult handles a result for that order.
        onPayResultListeners.remove(payResultListener)
        for (listeners in onPayResultListenerMap.values) {
            listeners.remove(payResultListener)
        }
    }

    private fun checkPayEnabled(
        partnerOrder: String?,
        payType: String,
        payResultListener: PayResultListener?
    ): Boolean {
        val installedPayPackage = PayPackageHelper.getInstalledPayPackage()
        // Pay is allowed when no pay package is found or the found package is not a disabled
        // system app; only a found, disabled package blocks it.
        if (installedPayPackage.isEmpty() || !AppUtils.isSystemAppDisabled(installedPayPackage)) {
            return true
        }
        val appName = ThirdAppInfoHelper.getAppName(installedPayPackage)
        // The message is built from a string resource filled with the pay app's name, then shown
        // as a notice together with the package name.
        val desc = GlobalContext.getContext().getString(2131821478, appName)
        NoticeHelper.showNotice(appName, desc, installedPayPackage)
        CloudLog.error(TAG, "pay is disabled")
        PayStatReporter.reportErrorCode(10054, "pay is disabled", partnerOrder, payType)
        // The caller learns of the block synchronously through its listener, before the caller's
        // pay method returns.
        payResultListener?.onPayResult(CloudPayResult(10054, "pay is disabled"))
        return false
    }

    /**
     * 根据支付方式上报订单错误信息
     *
     * @param errorCode 错误码
     * @param message 错误信息
     * @param order 订单号
     * @param payType 支付方式
     */
    @JvmStatic
    fun trackPayTypeEvent(errorCode: Int, message: String?, order: String?, payType: String) {
        PayStatReporter.reportErrorCode(errorCode, message, order, payType)
    }

    @WorkerThread
    fun buildPayRequest(context: Context, partnerOrder: String?, sign: String?, totalAmount: Int, productName: String?, productDesc: String?, autoRenew: Int, notifyUrl: String?, autoOrderChannel: String?, countryCode: String?, currencyCode: String?, type: Int, signCallbackUrl: String?, contractCode: String?, partnerId: String?, creditEnable: String?, trackPayType: String): CloudPayRequest {
        val packageName = context.packageName
        val payRequest = CloudPayRequest()
        payRequest.countryCode = countryCode
        payRequest.currencyCode = currencyCode
        // The amount comes in minor units and is stored divided by 100: 1999 becomes 19.99.
        payRequest.amount = totalAmount.toDouble() / 100
        payRequest.appVersion =
            ThirdAppInfoHelper.getInstalledVersionCode(context, packageName).toString()
        payRequest.channelId = ""
        payRequest.currencyName = currencyCode //此时传的是币种码
        payRequest.exchangeRatio = 1.0f
        // Negative types fall back to 2, so -1 becomes 2 while 0 is kept.
        payRequest.type = if (type < 0) 2 else type
        payRequest.notifyUrl = notifyUrl
        // A null or empty partnerId is stored as "".
        payRequest.partnerId = if (partnerId.isNullOrEmpty()) "" else partnerId
        payRequest.productDesc = productDesc
        payRequest.productName = productName
        payRequest.packageName = packageName
        payRequest.partnerOrder = partnerOrder
        payRequest.attach = ""
        payRequest.source = ""
        payRequest.count = 1
        payRequest.tagKey = ""
        payRequest.token = CloudAccountManager.getInstance().oldToken
        payRequest.autoRenew = autoRenew
        payRequest.creditEnable = creditEnable
        payRequest.autoOrderChannel = autoOrderChannel
        payRequest.signAgreementNotifyUrl = signCallbackUrl
        payRequest.renewalExtra = contractCode
        payRequest.sign = sign
        // trackPayType is the value pay2 later reports and doPay stores in orderPayTypeMap.
        payRequest.payType = trackPayType
        return payRequest
    }

    fun getOrderId(result: CloudPayResult): String? {
        // An empty order counts as missing, and the pre-pay token is then looked up in orderMap.
        result.order?.takeIf { it.isNotEmpty() }?.let {
            return it
        }
        // An empty token also counts as missing, so this returns null when neither value resolves
        // an order.
        return result.prePayToken?.takeIf { it.isNotEmpty() }?.let {
            orderMap[it]
        }
    }

    @JvmStatic
    fun jumpToPayWebUrl(context: Context, source: String?) {
        CloudLog.debug(TAG, "jumpToPayWebUrl source=$source")
        // The weak reference lets the background work avoid holding the Activity; getPayWebUrl
        // falls back to the global context if it has been collected.
        val weakReference: WeakReference<Context> = WeakReference(context)
        ThreadUtils.runOnBackground(Runnable {
            // A logged-in user goes straight on; otherwise login runs first, and the page opens
            // only if login succeeds, while a failure is just logged.
            if (CloudAccountManager.getInstance().isLogin2) {
                getPayWebUrl(weakReference, source)
                return@Runnable
            }
            CloudAccountManager.getInstance().login(object : IntCallback {
                override fun onResult(isSuccess: Boolean, errorCode: Int) {
                    CloudLog.debug(TAG, "checkLogin isSuccess=$isSuccess,errorCode=$errorCode")
                    if (isSuccess) {
                        getPayWebUrl(weakReference, source)
                    }
                }
            })
        })
    }

    private fun getPayWebUrl(weakReference: WeakReference<Context>, source: String?) {
        // Reads the brand-specific pay page URL from module config.
        val payUrlByBrand: String? = ModuleConfigManager.getPayCommonConfig().getPayUrlByBrand()
        CloudLog.debug(TAG, "getPayWebUrl from config payUrl=$payUrlByBrand")
        var context: Context? = weakReference.get()
        if (context == null) {
            context = GlobalContext.getContext()
        }
        // A null or empty URL updates the home page state to false instead of opening a web page;
        // otherwise the URL opens with the caller's source passed through.
        if (TextUtils.isEmpty(payUrlByBrand)) {
            CloudRouter.getInstance()
                .getService(HomePageProvider::class.java).updateHomePageState(context, false)
        } else {
            RouteHelper.openWebPageWithFlags(context, payUrlByBrand, null, false, false, source)
        }
    }
}
