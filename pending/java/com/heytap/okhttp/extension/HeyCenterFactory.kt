/*
 * Builds a HeyCenter around an OkHttpClient.Builder from a HeyConfig and wires networking add-ons
 * into it. The create method does the synchronous setup: global services, identity, stats, the
 * IPv6 switcher, a trace interceptor and an optional HttpDns core. It then queues the HttpDns
 * warm-up and the remaining work on an IO executor. That background work builds a
 * TangramConfigCtrl, but only for a non-blank cloud product id, and attaches the IPv6, trace,
 * detection, retry, GSLB and TLS-reuse logic to it. The HttpExecutor service must be registered
 * before the background work runs, because createCtrlBuilder fetches it.
 */
package com.heytap.okhttp.extension

import android.content.Context
import app.device2.NetworkStatusHelper
import app.logging.Logger2
import com.heytap.common.LogLevel
import com.heytap.common.manager.ApkInfo
import com.heytap.common.manager.HeyTapIdentity
import com.heytap.common.manager.ProcessProperties
import com.heytap.common.util.NetworkUtil
import util.ProcessUtil
import com.heytap.common.util.StringUtils
import com.heytap.httpdns.HttpDnsCore
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.ApiEnvHelper
import com.heytap.httpdns.env.EnvInfo
import com.heytap.ipswitcher.IpSwitcher
import com.heytap.ipswitcher.config.IpSwitcherConfig
import com.heytap.nearx.http.detector.NetworkDetectorManager
import com.heytap.nearx.tangramconfig.DynamicAreaHost
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.ConfigParser
import com.heytap.nearx.tangramconfig.api.ExceptionHandler
import com.heytap.nearx.tangramconfig.api.StatisticHandler
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo
import com.heytap.nearx.tangramconfig.net.ICloudHttpClient
import com.heytap.nearx.tangramconfig.net.INetworkCallback
import com.heytap.nearx.tangramconfig.net.IRequest
import com.heytap.nearx.tangramconfig.net.IResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.TrackException
import com.heytap.okhttp.TraceSettingCache
import com.heytap.okhttp.extension.gslbconfig.GslbConfig
import com.heytap.okhttp.extension.gslbconfig.GslbLogicCache
import com.heytap.okhttp.extension.request.OKHttpRequestHandler
import com.heytap.okhttp.extension.retry.RetryConfig
import com.heytap.okhttp.extension.retry.RetryLogic
import com.heytap.okhttp.extension.retry.RetryLogicCache
import com.heytap.okhttp.extension.tlsreuse.TlsConfigCache
import com.heytap.okhttp.extension.tlsreuse.TlsConfigLogic
import com.heytap.okhttp.extension.tlsreuse.TlsReuseConfig
import com.heytap.okhttp.extension.util.DefaultHostRouter
import com.heytap.okhttp.extension.util.HttpDetector
import com.heytap.okhttp.trace.TraceConfig
import cloud.landevex.TraceInterceptor
import com.heytap.trace.TraceInterceptorFactory
import net.ellazo.AppInfoProvider
import net.ellazo.ConnectionListener
import net.ellazo.EventCallback
import net.ellazo.HeaderProvider
import net.ellazo.HostRouter
import net.ellazo.HttpExecutor
import net.ellazo.RequestInfo
import net.ellazo.UnexpectedExceptionListener
import net.ellazo.ValueTransformer
import net.ellazo.registerExceptionCallback
import net.ellazo.registerUserAgent
import okhttp3.OkHttpClient
import java.io.IOException

object HeyCenterFactory {

    /**
     * Serves as the config id that the ConfigParser in buildTangramCtrl returns for GslbConfig.
     */
    private val gslbTag = "GSLB"

    /**
     * Serves as the config id that the ConfigParser in buildTangramCtrl returns for RetryConfig.
     */
    private val retryUrlTag = "RetryUrl"

    private val httpDnsTag = "Httpdns"

    @JvmStatic
    fun getGslbTag() = gslbTag

    @JvmStatic
    fun getRetryUrlTag() = retryUrlTag

    /**
     * Runs on the IO executor that create queues it on, so none of this delays create's return;
     * components registered here appear on serviceCenter some time after create returns.
     */
    private fun runBackgroundInit(
        serviceCenter: HeyCenter,
        config: HeyConfig,
        ipSwitcher: IpSwitcher,
        logger: Logger2
    ) {
        // Null when cloudProductId is blank, and every ctrl-dependent step below is then skipped
        // or fails.
        val ctrl = buildTangramCtrl(serviceCenter, config)

        // The IPv6 switcher gets its remote config only when it is enabled and a config controller
        // exists.
        if (config.iPv6Config.isUseIpv6Switcher() && ctrl != null) {
            ctrl!!
            ipSwitcher.setup(ctrl,serviceCenter,config.cloudProductId)
        }

        if (config.appTraceConfig.isEnabled() && ctrl != null) {
            TraceSettingCache.getStore(config.cloudProductId,logger)
                .bind(ctrl)
        }

        //大网检测
        if (config.enableNetDetect) {
            // Any failure while building or registering the detector, including a null ctrl, is
            // swallowed, and detection is then simply absent.
            try {
                serviceCenter.regComponent(
                    NetworkDetectorManager::class.java, HttpDetector.createManager(
                        config.context,
                        config.cloudProductId,
                        ctrl!!
                    )
                )

                // The optional detect listener is registered only after the detector manager was
                // registered without an exception.
                config.detectListener?.apply { serviceCenter.regComponent(EventCallback::class.java, this) }
            } catch (e: Throwable) {//忽略检测器初始化异常
            }
        }

        //重试配置
        if (config.cloudProductId.isNotBlank()) {
            // Uses the same non-blank product id check under which buildTangramCtrl creates ctrl,
            // and takes one cached retry logic per product id.
            val retryLogic = RetryLogicCache[config.cloudProductId]
            serviceCenter.regComponent(RetryLogic::class.java, retryLogic)
            retryLogic.attach(ctrl!!)
        }

        // GSLB配置
        if (config.cloudProductId.isNotBlank()) {
            // The GSLB logic also takes one cached instance per product id and receives
            // serviceCenter so it can hook into it.
            val gslbLogic = GslbLogicCache[config.cloudProductId]
            gslbLogic.attach(ctrl!!,serviceCenter)
        }

        // Tls重用配置
        if (config.cloudProductId.isNotBlank() && ctrl != null) {
            val tlsConfigLogic = TlsConfigCache[config.cloudProductId]
            // Registered through the static HeyCenter.addService rather than
            // serviceCenter.regComponent, unlike the retry logic above.
            HeyCenter.addService(TlsConfigLogic::class.java, tlsConfigLogic)
            tlsConfigLogic.attach(ctrl, config.context, logger)
        }

        //外部采集接入
        if (config.enableCollector) {
            TrackException.initExceptionProcess(config.context, HttpStatHelper.APP_CODE)
        }
    }

    private fun runHttpDnsInit(httpDnsCore: HttpDnsCore, config: HeyConfig, logger: Logger2) {
        // The local white list is refreshed only while the network is reported available; offline,
        // the step is skipped with no retry here.
        if (NetworkUtil.isAvailable()) {
            httpDnsCore.refreshWhiteListLocal()
        }
        // The network status helper is initialized only in the main process.
        if (ProcessUtil.isMainProcess())
            NetworkStatusHelper.initialize(config.context, logger)
    }

    private fun buildTangramCtrl(serviceCenter: HeyCenter, heyConfig: HeyConfig): TangramConfigCtrl? {
        val ipv6Config = heyConfig.iPv6Config
        val appTraceConfig = heyConfig.appTraceConfig
        val httpStatConfig = heyConfig.statConfig
        val apiEnv = heyConfig.apiEnv
        val productId = heyConfig.cloudProductId
        val region = heyConfig.cloudRegion
        val logLevel = heyConfig.logLevel
        val channelId = heyConfig.channelId
        val buildNum = heyConfig.builderNum

        val context = serviceCenter.getContext()
        // A blank product id yields no controller at all; otherwise the builder receives the
        // parser plus four config classes to load by default.
        val ctrl: TangramConfigCtrl? = if (productId.isNotBlank()) {
            createCtrlBuilder(
                productId, region, apiEnv,
                channelId,
                buildNum,
                logLevel,
                serviceCenter,
                httpStatConfig
            ).defaultConfigs(
                object : ConfigParser {
                    // Maps each config class to the id it is fetched under, paired with -1, and
                    // any unmatched class gets an empty id.
                    override fun configInfo(service: Class<*>): Pair<String, Int> {
                        return when {
                            service === IpSwitcherConfig::class.java -> Pair(
                                ipv6Config.getIpv6ConfigCode(),
                                -1
                            )
                            service === TraceConfig::class.java -> Pair(
                                appTraceConfig.getConfigId(),
                                -1
                            )
                            service === RetryConfig::class.java -> Pair(
                                getRetryUrlTag(),-1
                            )
                            service === GslbConfig::class.java -> Pair(
                                getGslbTag(),-1
                            )
                            service === TlsReuseConfig::class.java -> Pair(
                                "TlsReuseConfig",-1
                            )
                            else -> Pair("", -1)
                        }
                    }
                },
                IpSwitcherConfig::class.java,
                TraceConfig::class.java,
                RetryConfig::class.java,
                GslbConfig::class.java
            ).build(context)
        } else {
            null
        }

        if (ctrl != null) {
            serviceCenter.apply {
                // Reads TAP-APP-CONF-VER from responses and splits it on ':'. For "x:12:p",
                // list[1] gives version 12 and the last part "p" is compared with productId. The
                // controller is notified only on a match, and values with fewer than two parts are
                // ignored.
                addResponseHeaderInterceptors(object : ValueTransformer {
                    override fun transform(url: String, headerGet: (String) -> String?) {
                        headerGet("TAP-APP-CONF-VER")?.apply {
                            val list = split(":")
                            if (list.size >= 2) {
                                val curPid = list.last()
                                val curVersion = StringUtils.parseInt(list[1].toIntOrNull())
                                if (curPid == productId)
                                    ctrl.notifyProductUpdated(curVersion)
                            }
                        }
                    }
                })
                //添加基线头
                addRequestHeaderHandle(object : HeaderProvider {
                    // Called for each request; it puts the controller's current product version
                    // pair on the TAP-APP-CONF-VER header and adds a fixed GSLB-OKHTTP header.
                    override fun getHeaders(url: String): Map<String, String> {
                        val pid = ctrl.productVersion()
                        return mutableMapOf(
                            "TAP-APP-CONF-VER" to StringUtils.nullToEmpty("${pid.first}:${pid.second}"),
                            "GSLB-OKHTTP" to "okhttp/4.9.3.9"
                        )
                    }
                })
            }
        }
        return ctrl
    }

    private fun createCtrlBuilder(
        productId: String,
        region: String, apiEnv: ApiEnv,
        channelId: String, buildNo: String,
        logLevel: LogLevel,
        serviceCenter: HeyCenter,
        httpStatConfig: HttpStatConfig
    ): TangramConfigCtrl.Builder {
        // The cast throws if no HttpExecutor was registered, so create adds OKHttpRequestHandler
        // before it queues the background init that reaches this point.
        val executor: HttpExecutor =
            HeyCenter.getService(HttpExecutor::class.java) as HttpExecutor
        // Routes the config controller's HTTP traffic through the shared HttpExecutor, and
        // IOException propagates to the caller.
        val cloudHttpClient = object : ICloudHttpClient {
            @Throws(IOException::class)
            override fun sendRequest(request: IRequest): IResponse {
                return executor.execute(request)
            }
        }
        // Release is the default, and only an api env that ApiEnvHelper reports as a test env
        // switches to TEST.
        var env = Env.RELEASE
        if (ApiEnvHelper.isTestEnv(apiEnv)) {
            env = Env.TEST
        }

        return TangramConfigCtrl.Builder().productId(productId)
            .areaHost(DynamicAreaHost())
            .apiEnv(env)
            .logLevel(logLevel)
            .setBuildInfo(ApkBuildInfo(channelId, buildNo, region))
            .statisticHandler(object : StatisticHandler {
                override fun recordCustomEvent(
                    context: Context,
                    type: Int,
                    categoryId: String,
                    eventId: String,
                    map: Map<String, String>
                ) {
                    // Statistic events are forwarded only when the stat config has a caller;
                    // otherwise they are dropped.
                    httpStatConfig.getStatisticCaller()?.recordCustomEvent(
                        context,
                        type,
                        categoryId,
                        eventId,
                        map
                    )
                }
            }, httpStatConfig.getSampleRatio())
            .exceptionHandler(object : ExceptionHandler {
                override fun onUnexpectedException(msg: String, throwable: Throwable) {
                    // Looks up the listener on each call, so a callback that
                    // registerExceptionCallback adds after the build is still reached; with none
                    // registered, the exception is dropped.
                    serviceCenter.getComponent(UnexpectedExceptionListener::class.java)
                        ?.onUnexpectedException(msg, throwable)
                }
            })
            .networkCallback(object : INetworkCallback {
                // The controller asks this before networking and gets the same availability check
                // used elsewhere in this file.
                override fun isNetworkAvailable(): Boolean {
                    return NetworkUtil.isAvailable()
                }
            })
    }

    fun create(
        builder: OkHttpClient.Builder,
        config: HeyConfig?
    ): HeyCenter? {
        // A null config yields no center, and a missing application context fails fast through
        // require with an IllegalArgumentException.
        config ?: return null
        require(config.context != null) { "ensure you have set correct application Context !!" }

        //log
        val logLevel = config.logLevel
        // The logger is shared by the center and every component built below; the optional log
        // hook is attached before the first log line is written.
        val logger = Logger2(logLevel)
        config.logHook?.apply { logger.addLogHook(this) }

        val serviceCenter = HeyCenter(config.context, logger)
        logger.info("HeyTap init", "config is $config")

        //注入匹配规则中心
        HeyCenter.addService(HostRouter::class.java, DefaultHostRouter())

        //注入请求执行器
        HeyCenter.addService(HttpExecutor::class.java, OKHttpRequestHandler(config.dnsTimeConfig))

        //apk & sp & db
        val properties = ProcessProperties(config.context, logger, config.appId)
        // If SharedPreferences cannot be opened, create logs the error and returns null. The
        // static services added above remain registered.
        val spConfig = try {
            config.context.getSharedPreferences(
                properties.getSpName(),
                Context.MODE_PRIVATE
            )
        } catch (e: Throwable) {
            logger.error("HeyTap init", StringUtils.nullToEmpty(e.message))
            return null
        }
        HeyCenter.addService(AppInfoProvider::class.java, ApkInfo(config.context, logger))//版本信息
        val identity = HeyTapIdentity(
            config.context, logger,
            trackId = StringUtils.nullToEmpty(config.heyTapId), allUseGslbKey = config.allUseGlsbKey,
            sp = spConfig
        )//身份信息
        //注入用户识别信息
        serviceCenter.regComponent(RequestInfo::class.java, identity)

        // An empty appId gives an empty suffix, and "abc" gives "_abc", so each app id gets its
        // own database file.
        val dbFileSuffix = if (config.appId.isEmpty()) {
            config.appId
        } else {
            "_${config.appId}"
        }
        val dns2IpDao = HttpDnsDao.create(
            config.context, serviceCenter.getLogger(),
            properties.getDbName(),
            dbFileSuffix
        )

        //度量
        if (config.statConfig.getEnable()) {
            // The stat helper shares the preferences and identity built above.
            serviceCenter.regComponent(
                HttpStatHelper::class.java, HttpStatHelper(
                    serviceCenter,
                    config.statConfig, spConfig, identity
                )
            )
        }

        // Falls back to the shared IO pool when the config supplies no thread pool.
        val ioExecutor = config.threadPool ?: HeyCenter.IOExcPool

        //ipv6模块
        val ipSwitcher = IpSwitcher.get()
        // The switcher is attached here, but it is set up with remote config later in
        // runBackgroundInit.
        if (config.iPv6Config.isUseIpv6Switcher())
            ipSwitcher.attach(
                serviceCenter
            )

        //获取traceFactory
        var traceFactory: TraceInterceptorFactory? = null
        // The trace factory is created only when tracing is enabled and is also handed to
        // HttpDnsCore below, which receives null otherwise.
        if (config.appTraceConfig.isEnabled()) {
            //初始化trace模块
            traceFactory =
                TraceSettingCache.getStore(config.cloudProductId,logger).let { TraceInterceptorFactory(it) }
            //移除已有的Trace拦截器
            builder.interceptors().apply {
                // Removes earlier trace interceptors through the iterator, so calling create
                // repeatedly on one builder leaves exactly one of them.
                val iterator = iterator()
                while (iterator.hasNext()) {
                    val interceptor = iterator.next()
                    if (interceptor is TraceInterceptor) {
                        iterator.remove()
                    }
                }
            }
            builder.addInterceptor(TraceInterceptor(logger, traceFactory))
        }

        //httpDns
        config.httpDnsConfig.apply {
            // The HttpDns core is built when either built-in HttpDns or the external DNS config is
            // enabled.
            if (this.getEnableHttpDns() || config.extDnsConf.isEnabled()) {
                val httpDnsCore = HttpDnsCore(
                    serviceCenter
                    , EnvInfo(
                        config.apiEnv,
                        this.getRegionUpper()
                    ),
                    this,
                    config.extDnsConf,
                    dns2IpDao,
                    spConfig,
                    traceFactory,
                    ioExecutor
                )

                // White-list refresh and network-status setup run off the calling thread.
                ioExecutor.execute { runHttpDnsInit(httpDnsCore, config, logger) }

                // Registered as the connection listener, so the center can report connection
                // events to the HttpDns core.
                serviceCenter.regComponent(ConnectionListener::class.java, httpDnsCore)
            }
        }

        // Queued after the HttpDns warm-up; whether the two overlap depends on the executor.
        ioExecutor.execute { runBackgroundInit(serviceCenter, config, ipSwitcher, logger) }

        //defLibDomainUA
        config.defUserAgent?.apply {
            if (isNotEmpty()) {
                registerUserAgent(serviceCenter,this)//注入Ua到全局
            } else {
                registerUserAgent(serviceCenter,"okhttp/4.9.3.9")//注入Ua到全局
            }
        } ?: registerUserAgent(serviceCenter,"okhttp/4.9.3.9")//注入Ua到全局

        // The unexpected-exception callback is registered on the center, where the config
        // controller's exception handler looks it up.
        config.unexpectedCallback?.apply {
            registerExceptionCallback(serviceCenter,this)
        }

        return serviceCenter
    }
}
