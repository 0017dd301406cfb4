/*
 * Wraps a callback-based download service in blocking calls. Start, pause, cancel and the CTA
 * check each send a request, park the calling thread on a CountDownLatch until the response
 * callback stores its result in a Ref holder, and then return that holder's value. Start requests
 * are sent again through shouldRetry while the returned code is a retry code and retries remain.
 * Listeners are kept per package name in one map guarded by the object's monitor. Each new
 * listener registers the shared observer for its package, the observer is removed once the package
 * has no listeners, and change events reach a copy of that package's listener list through
 * ThreadUtils.
 */
package com.heytap.cloud.market

import android.app.Application
import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import app.context.GlobalContext
import utils.CloudLog
import app.market.download2.DownloadManagerHelper
import com.heytap.market.external.download.api.MarketDownloadInfo
import com.heytap.market.external.download.api.MarketDownloadRequest
import download.retry.DownloadRetryInfo
import download.retry.LinearRetrySleepTime
import downloadapi.DownloadConfig
import downloadcallback.DownloadObserver
import response.Response2
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import thread.ThreadUtils

object ZendaLioManager {
    private const val TAG = "ZendaLioManager"
    private const val DEFAULT_MAX_RETRY = 3

    /**
     * Runs once when the object is first touched, so DownloadManagerHelper is initialised before
     * any lazy property below calls into it. A non-Application context is only logged, and later
     * calls still go ahead.
     */
    init {
        val context = GlobalContext.getContext()
        if (context is Application) {
            DownloadManagerHelper.init(context)
        } else {
            CloudLog.error(
                TAG,
                "ZendaLioManagerHelper.init failed: context is not Application"
            )
        }
    }

    // 不应该直接初始化，延迟到需要的时候初始化
    private val downloader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Built on first use from the config made by createChecker; SYNCHRONIZED makes concurrent
        // first callers share one instance.
        DownloadManagerHelper.getZendaLioManager2(createChecker())
    }

    private val downloadObserver by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // One observer instance serves every package, so the same object is passed to both
        // addObserver2 and removeObserver2.
        DownloadObserver { packageName, downloadInfo, isOwn ->
            CloudLog.debug(
                TAG,
                "onChange $packageName, isOwn=$isOwn, $downloadInfo"
            )
            notifyDownloadChanged(packageName, downloadInfo)
        }
    }

    /**
     * Maps each package name to its callbacks in insertion order. Every read and write happens
     * under the object's monitor, and callbacks are only ever handed copies of these lists.
     */
    private val downloadListenerMap by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        LinkedHashMap<String, MutableList<ZendaLioCallback>>()
    }


    /**
     * Result of one market operation. The blocking calls preset it to code 200 with an empty
     * message, and it keeps that value when no callback arrives or the callback delivers null.
     */
    @Keep
    data class ZendaLioResult(
        val downloadOperationCode: Int,
        val downloadOperationMsg: String,
        var retryNum: Int = 0
    )

    /**
     * Operation codes for which startDownload repeats the request; any other code ends the loop at
     * once.
     */
    private val retryErrorCodes by lazy {
        val errorCodes = HashSet<Int>()
        errorCodes.add(-101);
        errorCodes.add(-104);
        errorCodes
    }

    /**
     * 通过市场输入token, appId, appPkgName,来启动市场下载,同时调用 addDownloadListener 以获取下载状态和进度
     * 若返回失败,可以通过getDownloadOperationMsg 获取失败的原因
     * 首先判断是否支持 isSupported
     * @return 市场下载操作的结果
     */
    @WorkerThread
    fun startDownload(
        pkgName: String,
        token: String?,
        appId: String?,
        traceId: String?,
        adInfo: MarketAdInfo?,
        sourceType: DownloadSourceType
    ): ZendaLioResult {
        // 重试规则
        val retryRule = DownloadRetryInfo(retryErrorCodes, DEFAULT_MAX_RETRY, 0, LinearRetrySleepTime())
        // Loops until shouldRetry declines. Each retry raises retryNum by one, and retrying stops
        // once retryNum reaches maxNum. With maxNum 3 and a count starting from 0, a request that
        // keeps failing with a retry code is sent four times, and the fourth result is returned.
        while (true) {
            val downloadResult = startDownloadRequest(pkgName, token, appId, traceId, adInfo, sourceType)
            if (!shouldRetry(pkgName, downloadResult, retryRule)) {
                // Copies the number of retries taken into the returned result, so the caller can
                // see it.
                downloadResult.retryNum = retryRule.retryNum
                return downloadResult
            }
        }
    }

    private fun startDownloadRequest(
        packageName: String,
        token: String?,
        appId: String?,
        traceId: String?,
        adInfo: MarketAdInfo?,
        sourceType: DownloadSourceType
    ): ZendaLioResult {
        // The Ref holder lets the callback lambda replace the result this thread returns. It is
        // preset, so the !! below does not fail on a timeout.
        val ref = Ref.ObjectRef<ZendaLioResult>()
        ref.element = ZendaLioResult(200, "")

        val request = buildRequest(packageName, token, appId, traceId, adInfo)
        // 同步等待回调
        val countDownLatch = CountDownLatch(1)
        CloudLog.warn(TAG, "startDownload from ${describeSource(sourceType)} download thirdApp packageName= $packageName  channel= ${adInfo?.adChannel}  traceId= $traceId adId= ${adInfo?.adId}")
        // onStartDownloadResponse counts the latch down whether or not the response is null, so
        // any delivered callback releases the wait.
        downloader.start2(request, { response ->
            onStartDownloadResponse(packageName, countDownLatch, ref, response) }, HashMap()
        )
        try {
            // The boolean from await is ignored. After 20 s with no callback, the preset code-200
            // result is returned, and 200 is not one of the retry codes.
            countDownLatch.await(20, TimeUnit.SECONDS)
        } catch (e: Exception) {
            if (e is InterruptedException) {
                // Restores the interrupt flag that InterruptedException cleared, so callers
                // further up can still see it.
                Thread.currentThread().interrupt()
            }
            CloudLog.error(TAG, "startDownload callback...pkg=$packageName, ${e.message}")
        }
        return ref.element!!
    }

    private fun shouldRetry(packageName: String, downloadResult: ZendaLioResult, retryRule: DownloadRetryInfo) : Boolean {
        // 错误不在可重试错误列表中
        if (!retryRule.errorCodeSet.contains(downloadResult.downloadOperationCode)) {
            CloudLog.warn(TAG, "pkg: $packageName is not retry code: ${downloadResult.downloadOperationCode}")
            return false
        }

        // 重试次数大于等于最大次数
        if (retryRule.retryNum >= retryRule.maxNum) {
            CloudLog.warn(TAG, "pkg: $packageName retry number ${retryRule.retryNum} over max, code: ${downloadResult.downloadOperationCode}")
            return false
        }

        retryRule.retryNum += 1
        // The count is raised first, so the first retry asks getSleepTime for attempt 1 of maxNum.
        val sleepTime = retryRule.retrySleepTime.getSleepTime(retryRule.retryNum, retryRule.maxNum)
        CloudLog.warn(TAG, "pkg: $packageName download error: $downloadResult, retry number: ${retryRule.retryNum}")
        // Blocks the calling thread for the delay, which is one reason startDownload is marked
        // @WorkerThread. An interrupt during the sleep throws out of startDownload.
        Thread.sleep(sleepTime)
        return true
    }

    /**
     * 清空token & 删掉下载任务
     * @param pkgName app的包名
     * @param token 市场
     * @return 市场清空的结果
     */
    fun cancelDownload(pkgName: String, token: String): ZendaLioResult {
        val ref = Ref.ObjectRef<ZendaLioResult>()
        ref.element = ZendaLioResult(200, "")

        // Uses the same blocking pattern as startDownloadRequest, but with no retries; appId,
        // traceId and ad data are left null in the request.
        val request = buildRequest(pkgName, token, null, null, null)
        val countDownLatch = CountDownLatch(1)
        // onCancelResponse replaces the preset result only for a non-null response, and it counts
        // the latch down in every case.
        downloader.cancel2(request) { response -> onCancelResponse(pkgName, countDownLatch, ref, response) }
        try {
            countDownLatch.await(20, TimeUnit.SECONDS)
        } catch (e: Exception) {
            if (e is InterruptedException) {
                Thread.currentThread().interrupt()
            }
            CloudLog.error(TAG, "startDownload callback...pkg=$pkgName, ${e.message}")
        }
        return ref.element!!
    }

    /**
     * 通过市场输入token, appId, appPkgName,来暂停市场下载, 同时调用 addDownloadListener 获取下载状态和进度
     * @return 市场暂停下载操作的结果
     */
    fun pauseDownload(pkgName: String, token: String): ZendaLioResult {
        val ref = Ref.ObjectRef<ZendaLioResult>()
        ref.element = ZendaLioResult(200, "")

        val request = buildRequest(pkgName, token, null, null, null)
        val countDownLatch = CountDownLatch(1)
        downloader.pause2(request) { response ->
            onPauseResponse(pkgName, countDownLatch, ref, response)
        }
        try {
            // As in cancelDownload, a timeout or a null response returns the preset code 200 with
            // an empty message.
            countDownLatch.await(20, TimeUnit.SECONDS)
        } catch (e: Exception) {
            if (e is InterruptedException) {
                Thread.currentThread().interrupt()
            }
            CloudLog.error(TAG, "startDownload callback...pkg=$pkgName, ${e.message}")
        }
        return ref.element!!
    }

    /**
     * 监听市场下载的状态和进度, 调用一次 onDownloadInfo
     * 不能在循环结构中频繁调用此接口, 可能出现内存泄漏
     * 当下载结束后, 建议取消监听 removeDownloadListener
     * 若要获取进度, 建议此接口在前, startDownload 在后
     */
    fun addDownloadListener(pkgName: String, listener: ZendaLioCallback) {
        synchronized(this) {
            val listeners = downloadListenerMap.getOrPut(pkgName) {
                mutableListOf()
            }
            // Duplicates are detected with the callback's equals. addObserver2 is called once per
            // newly added listener, not once per package.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
                downloader.addObserver2(pkgName, downloadObserver)
            }
        }
        // Runs after the lock is released. It pushes the current status to this listener even if
        // the listener was already registered, so a listener added before startDownload still gets
        // a first snapshot.
        syncDownloadStatus(pkgName, listener)
    }

    /**
     * 取消市场下载的监听
     * 若没有对应的监听器, 空操作
     */
    @Synchronized
    fun removeDownloadListener(listener: ZendaLioCallback) {
        CloudLog.warn(TAG, "removeDownloadListener $listener")

        // A listener can sit under several packages; it is removed from every list it appears in.
        for (entry in downloadListenerMap) {
            val listeners = entry.value
            if (listeners.contains(listener)) {
                listeners.remove(listener)
            }
        }
        // Still inside the monitor, so no listener can be added between a list becoming empty and
        // its package being dropped.
        removeEmptyListeners()
    }

    /**
     * 市场是否支持下载功能,和市场是否开启下载功能
     */
    @JvmStatic
    fun isSupported(): Boolean {
        val support = downloader.support2()
        CloudLog.warn(TAG, "support $support")
        return support
    }

    /**
     * 检查市场的下载CTA状态, 同步调用
     */
    fun checkCta(): Boolean {
        // The holder stays null unless a non-null response arrives; the check below relies on this
        // to tell a timeout apart from a reply.
        val ref = Ref.ObjectRef<Response2<Int>>()
        // true if the count reached zero and false if the waiting time elapsed before the count reached zero.
        val countDownLatch = CountDownLatch(1)
        downloader.checkCta2 { response ->
            onCheckCtaResponse(countDownLatch, ref, response)
        }
        try {
            CloudLog.warn(TAG, "checkCTA await")
            // 2s wait for rsp
            val success: Boolean = countDownLatch.await(2, TimeUnit.SECONDS)
            CloudLog.warn(TAG, "success: $success code: ${ref.element?.code} data: ${ref.element?.data}")
        } catch (e: Exception) {
            if (e is InterruptedException) {
                Thread.currentThread().interrupt()
            }
            CloudLog.error(TAG, "checkCTA callback error: ${e.message}")
        }

        // Only a reply with code 200 and data 0 goes on to checkAccess. A timeout, a null reply,
        // or any other code or data value falls through and returns true.
        val isOpenCTACallback = ref.element != null
                && ref.element?.code == 200
                && ref.element?.data == 0
        if (isOpenCTACallback) {
            return checkAccess()
        }

        // time out or callback but not open, ignore market
        return true
    }

    /** Opens the downloaded app once it is installed; false when the phone does not hold it. */
    fun openApp(pkgName: String, token: String?): Boolean {
        CloudLog.warn(TAG, "openApp $pkgName")
        return tp.DatabaseFileUtils.openApp(GlobalContext.getContext(), pkgName)
    }

    enum class DownloadSourceType(
        val value: Int, val sourceType: String
    ) {
        FROM_H5(0, "H5 task wall"),
        FROM_CLIENT(1, "Client recovery"),
        FROM_UNKNOWN(-1, "UNKNOWN Source")
    }

    private fun buildRequest(
        packageName: String,
        token: String?,
        appId: String?,
        traceId: String?,
        adInfo: MarketAdInfo?
    ): MarketDownloadRequest {
        // Start, pause and cancel all build their requests here. Only packageName, token, appId
        // and traceId vary between them; the three boolean settings are the same for every
        // request.
        val builder = MarketDownloadRequest.C().M(packageName).Q(token)
            .O(appId)
            .L(false)
            .J(true)
            .N(false)
            .P(traceId)
        // Ad values are passed only when adInfo is given, and a null adId is sent as 0.
        if (adInfo != null) {
            builder.E(adInfo.adId ?: 0L)
                .G(adInfo.adPos)
                .D(adInfo.adContent)
                .F(adInfo.adModule)
                .H(adInfo.adRef)
                .I(adInfo.adTrackContent)
            val adChannel = adInfo.adChannel
            // The channel is passed only when it is neither null nor empty.
            if (!adChannel.isNullOrEmpty()) {
                builder.C(adInfo.adChannel)
            }
        }
        return builder.K()
    }

    private fun checkAccess(): Boolean {
        val ref = Ref.ObjectRef<Response2<*>>()
        // Builds a fixed request with a test package name and an empty token, sends it through
        // pause2, and reads only the response code.
        val request = MarketDownloadRequest.C().M("com.heytap.cloud.test").Q("").L(false)
            .J(true)
            .N(false).K()
        val countDownLatch = CountDownLatch(1)
        CloudLog.warn(TAG, "start")
        // isSupported is called here only for its log line; its result does not affect the return
        // value.
        CloudLog.warn(TAG, "isSupport: ${isSupported()}")
        downloader.pause2(request){ response -> onSupportResponse(countDownLatch, ref, response) }
        try {
            CloudLog.warn(TAG, "request await")
            countDownLatch.await(20, TimeUnit.SECONDS)
        } catch (e: Exception) {
            if (e is InterruptedException) {
                Thread.currentThread().interrupt()
            }
            CloudLog.error(TAG, "callback error: ${e.message}")
        }
        CloudLog.warn(TAG, "callback result: ${ref.element}")
        // Returns false only when a reply arrived with code -106. A timeout, a null reply or any
        // other code returns true.
        return !(ref.element != null && ref.element!!.code == -106)
    }

    /**
     * Builds the config used to create the lazy downloader. The context comes from GlobalContext,
     * and the checker lambda always answers true.
     */
    private fun createChecker(): DownloadConfig {
        val clientId = "100"
        val clientKey = "YOUR_CLIENT_KEY"

        return DownloadConfig.newBuilder()
            .setContext(GlobalContext.getContext())
            .setClientId(clientId).setClientKey(clientKey)
            .setDebug(false).setChecker { true }
            .build()
    }

    @Synchronized
    private fun notifyDownloadChanged(packageName: String, downloadInfo: MarketDownloadInfo?) {
        // Holds the monitor only while handing the work to ThreadUtils.execute;
        // dispatchDownloadInfo takes the lock again when it reads the map.
        ThreadUtils.execute {
            dispatchDownloadInfo(downloadInfo, packageName)
        }
    }

    /**
     * Any code other than 200 counts as failure, while the preset result left by a timeout counts
     * as success.
     */
    fun isNotOk(code: Int): Boolean {
        return 200 != code
    }

    fun syncDownloadStatus(pkgName: String, listener: ZendaLioCallback?) {
        if (listener == null) {
            CloudLog.warn(TAG, "syncDownloadStatus listener is null, pkgName=$pkgName")
            return
        }
        // The weak reference keeps the pending query from holding the listener alive. If the
        // listener is collected before the reply arrives, the reply is only logged.
        val listenerWeakRef = WeakReference(listener)

        // query the download info from the market
        downloader.querySingle2(pkgName) { info ->  notifyStatusListener(pkgName, listenerWeakRef, info)}
    }

    private fun notifyStatusListener(
        pkgName: String,
        listenerWeakRef: WeakReference<ZendaLioCallback>,
        info: MarketDownloadInfo?
    ) {
        CloudLog.warn(TAG, "syncDownloadStatus $pkgName, downloadInfo=$info")
        // The listener is resolved when the reply arrives, not when the query was sent; info may
        // be null and is passed on unchanged.
        val listenerObj = listenerWeakRef.get()
        if (listenerObj != null) {
            // An exception thrown by the listener is caught and logged here, so it does not
            // propagate out of the query callback.
            try {
                listenerObj.onDownloadInfo(info)
            } catch (e: Exception) {
                CloudLog.error(TAG, "syncDownloadStatus callback error: ${e.message}")
            }
        } else {
            CloudLog.warn(TAG, "syncDownloadStatus listener has been recycled, pkgName=$pkgName")
        }
    }

    private fun onCancelResponse(
        pkgName: String,
        countDownLatch: CountDownLatch,
        zendaLioResult: Ref.ObjectRef<ZendaLioResult>,
        response: Response2<*>?
    ) {
        CloudLog.warn(TAG, "cancelDownload $pkgName, code=${response?.code}")
        // A null response leaves the preset code-200 result in place.
        if (response != null) {
            zendaLioResult.element = ZendaLioResult(
                response.code,
                response.message
            )
        }
        // Counted down on every path, so the waiting thread is released as soon as any reply
        // arrives.
        countDownLatch.countDown()
    }

    private fun onPauseResponse(
        pkgName: String,
        countDownLatch: CountDownLatch,
        zendaLioResult: Ref.ObjectRef<ZendaLioResult>,
        response: Response2<*>?
    ) {
        CloudLog.warn(TAG, "pauseDownload $pkgName, code=${response?.code}")
        if (response != null) {
            zendaLioResult.element = ZendaLioResult(
                response.code,
                response.message
            )
        }
        countDownLatch.countDown()
    }

    private fun onSupportResponse(
        countDownLatch: CountDownLatch,
        rsp: Ref.ObjectRef<Response2<*>>,
        element: Response2<*>?
    ) {
        // Only non-null replies are stored, so checkAccess can tell a missing reply from one with
        // a code.
        if (element != null) {
            rsp.element = element
        }
        countDownLatch.countDown()
    }

    private fun onCheckCtaResponse(
        countDownLatch: CountDownLatch,
        rsp: Ref.ObjectRef<Response2<Int>>,
        element: Response2<Int>?
    ) {
        // As in onSupportResponse, a null reply leaves the holder null, and checkCta then returns
        // true.
        if (element != null) {
            rsp.element = element
        }
        countDownLatch.countDown()
    }

    private fun onStartDownloadResponse(
        pkgName: String,
        countDownLatch: CountDownLatch,
        zendaLioResult: Ref.ObjectRef<ZendaLioResult>,
        response: Response2<*>?
    ) {
        // Matches onCancelResponse and onPauseResponse except for the log text: a null response
        // keeps the preset result, and the latch is always released.
        CloudLog.warn(TAG, "startDownload callback...pkg=$pkgName, response code=${response?.code}")
        if (response != null) {
            zendaLioResult.element = ZendaLioResult(
                response.code,
                response.message
            )
        }
        countDownLatch.countDown()
    }

    private fun describeSource(sourceType: DownloadSourceType) : String {
        return sourceType.sourceType
    }

    private fun removeEmptyListeners() {
        // Removes keys from a separate list, so the map is not changed while it is being iterated.
        val emptyMap = downloadListenerMap.filterValues {
            it.isEmpty()
        }
        val removeKeys = emptyMap.keys.toList()

        for (key in removeKeys) {
            downloadListenerMap.remove(key)
            // Unregisters the shared observer for each package whose list has become empty.
            downloader.removeObserver2(key, downloadObserver)
        }
    }

    private fun dispatchDownloadInfo(downloadInfo: MarketDownloadInfo?, packageName: String,) {
        // A null info is dropped here, whereas syncDownloadStatus passes null through to its
        // listener.
        if (downloadInfo != null) {
            // Copies the list under the monitor and then calls the callbacks outside it, so a
            // callback can add or remove listeners without changing the list being walked.
            val listeners = synchronized(this) { downloadListenerMap[packageName]?.toList() }
            listeners?.let {
                for (callback in it) {
                    // An exception thrown by one callback is not caught here, so it stops delivery
                    // to the remaining callbacks in the list.
                    callback.onDownloadInfo(downloadInfo)
                }
            }
        }
    }
}
