/*
 * Connects HTTP DNS resolution to a HeyCenter networking hub. The constructor builds a shared
 * DeviceResource, a server-host manager and the white-list logic, and registers the lookup
 * interceptors. Only when HTTP DNS or the allnet resolver is enabled does it also create the
 * combined DNS, domain-unit and IP-service logic. After that the hub calls back through the
 * ConnectionListener methods, which write connection outcomes into cached IP records and may start
 * a background re-resolve, and through a header provider and a response transformer that exchange
 * TAP-SET, GSLB and Route-Data headers. Background work runs on deviceResource.ioExecutor, which
 * is the given executor or the HeyCenter IO pool.
 */
package com.heytap.httpdns

import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64
import com.heytap.common.bean.DnsType
import com.heytap.common.util.StringUtils
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsLogic
import com.heytap.httpdns.command.GslbHandler
import com.heytap.httpdns.dns.DnsCombineLogic
import com.heytap.httpdns.dns.DnsLookupInterceptor
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.DnsIPServiceLogic
import com.heytap.httpdns.domainUnit.DomainUnitLogic
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvInfo
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.DnsServerClient
import com.heytap.httpdns.serverHost.DnsServerHostGet
import com.heytap.httpdns.serverHost.ServerHostManager
import com.heytap.httpdns.whilteList.DomainWhiteLogic
import com.heytap.httpdns.whilteList.WhiteListInterceptor
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.trace.AppTrace
import net.ellazo.ConnectionListener
import net.ellazo.HeaderProvider
import net.ellazo.HostRouter
import net.ellazo.RequestInfo
import net.ellazo.ValueTransformer
import okhttp3.httpdns.IpInfo
import util.Dispatcher
import java.util.concurrent.ExecutorService

/**
 * Construction order matters: serverHostManager and every later component take deviceResource, and
 * the DNS client needs serverHostManager.
 */
internal class HttpDnsCore(
    private val heyCenter: HeyCenter,
    private val envInfo: EnvInfo,
    private val config: HttpDnsConfig,
    private val allnetConfig: AllnetDnsConfig,
    private val dao: HttpDnsDao,
    private val prefs: SharedPreferences,
    private val appTrace: AppTrace?,
    private val executor: java.util.concurrent.ExecutorService?,
) : ConnectionListener {

    val deviceResource: DeviceResource
    val serverHostManager: ServerHostManager
    val whiteListLogic: DomainWhiteLogic
    /**
     * Stays null unless config.enableHttpDns or allnetConfig.isEnabled was true at construction,
     * and nothing here reassigns it, so each caller falls back to false, null or a fresh
     * AddressInfo.
     */
    private var dnsCombineLogic: DnsCombineLogic? = null
    private var domainUnitLogic: DomainUnitLogic? = null
    private var dnIpServiceLogic: DnsIPServiceLogic? = null
    /**
     * Built lazily from this on first use, so GslbHandler is created only when a header is first
     * built or read.
     */
    val glsbHandler: GslbHandler by lazy {
        GslbHandler(this)
    }
    init {
        // RequestInfo is required and the !! throws if the hub lacks it, whereas HttpStatHelper
        // may be null and is passed on as is.
        val requestInfo = heyCenter.getComponent<RequestInfo>(RequestInfo::class.java)!!
        val statHelper = heyCenter.getComponent<HttpStatHelper>(HttpStatHelper::class.java)
        deviceResource = DeviceResource(
            heyCenter.context,
            heyCenter.logger,
            prefs,
            requestInfo,
            executor ?: HeyCenter.getIOExcPool()
        )
        serverHostManager = ServerHostManager(envInfo, config, deviceResource, dao, statHelper)

        // Although wrapped in lazy, .value is read right away below, so the client is created
        // during init and one instance is shared by the white-list and combine logic.
        val dnsServiceClient = lazy {
            DnsServerClient(
                envInfo, deviceResource.logger, appTrace,
                DnsServerHostGet.create(envInfo, serverHostManager),
                deviceResource
            )
        }
        whiteListLogic = DomainWhiteLogic(
            envInfo,
            config,
            deviceResource,
            dao,
            dnsServiceClient.value,
            statHelper
        )
        // The built-in white list is loaded asynchronously, so isInWhiteList can still answer
        // false for those hosts until this task has run.
        deviceResource.ioExecutor.execute {
                whiteListLogic.addInnerWhiteList(config.innerWhiteList)
            }
        val whiteListInterceptor = WhiteListInterceptor(whiteListLogic, heyCenter.logger)
        heyCenter.addLookupInterceptors(whiteListInterceptor)

        // Combine logic and its DNS lookup interceptor exist when either resolver is on; the
        // interceptor gets both flags so it can tell which ones apply.
        if (config.enableHttpDns || allnetConfig.isEnabled) {
            dnsCombineLogic = DnsCombineLogic(
                envInfo,
                config,
                deviceResource,
                dao,
                dnsServiceClient.value,
                statHelper
            )
            // The allnet environment is set even when only HTTP DNS is enabled.
            AllnetHttpDnsLogic.setEnv(envInfo.apiEnv)
            val interceptor = DnsLookupInterceptor(
                dnsCombineLogic!!,
                heyCenter.logger,
                config.enableHttpDns,
                allnetConfig.isEnabled,
                allnetConfig.channelId
            )
            heyCenter.addLookupInterceptors(interceptor)
            domainUnitLogic = DomainUnitLogic(config, deviceResource, dao, statHelper)
            dnIpServiceLogic = DnsIPServiceLogic(config, deviceResource, dao)
        }
        // Allnet initialization uses the same executor fallback as DeviceResource.
        if (allnetConfig.isEnabled) {
            AllnetHttpDnsLogic.initialize(
                deviceResource.context,
                allnetConfig.appId,
                allnetConfig.appKey,
                allnetConfig.appSecret,
                executor ?: HeyCenter.getIOExcPool(),
                deviceResource
            )
        }
        // 添加 HeaderProvider
        heyCenter.addRequestHeaderHandle(object : HeaderProvider {
            override fun getHeaders(url: String): Map<String, String> = buildRequestHeaders(url)
        })
        // 注册响应头处理
        heyCenter.addResponseHeaderInterceptors(object : ValueTransformer {
            override fun transform(url: String, headerGet: (String) -> String?) = applyGslbHeaders(url, headerGet)
        })
    }


    override fun onConnectionResult(
        host: String,
        port: Int?,
        connIp: String,
        connectionSucc: Boolean,
        errorMsg: String
    ) {
        // Outcomes for hosts outside the white list are dropped and never change cached IP state.
        if (!isInWhiteList(host)) {
            return
        }
        // With no combine logic, or no cached record, a new HTTP-type AddressInfo for the current
        // carrier is used, so there may be no matching entries below.
        val addressInfo = dnsCombineLogic?.getAddressInfo(host)
            ?: AddressInfo(host, DnsType.TYPE_HTTP.value(), StringUtils.nullToEmpty(deviceResource.deviceInfo.carrier))
        val carrier = deviceResource.deviceInfo.carrier
        val dnUnit = StringUtils.nullToEmpty(dnsCombineLogic?.getDnUnitSet(host))
        val ipInfoList1 = mutableListOf<IpInfo>()
        // Keeps entries whose carrier text contains the current carrier and whose resolved
        // addresses include connIp; entries with no address list are skipped.
        addressInfo.ipList.forEach { ipInfo ->
            val inetAddresses =
                ipInfo.inetAddressList?.map { inetAddress -> inetAddress.hostAddress }
            if (ipInfo.carrier.contains(carrier) && inetAddresses != null) {
                if (inetAddresses.contains(connIp)) {
                    ipInfoList1.add(ipInfo)
                }
            }
        }
        val ipInfoList2 = mutableListOf<IpInfo>()
        // A null port accepts every entry; port 443 keeps only entries whose port is 443.
        ipInfoList1.forEach { ipInfo ->
            if (port == null || port == ipInfo.port) {
                ipInfoList2.add(ipInfo)
            }
        }
        val changeIpInfoList = mutableListOf<IpInfo>()
        // On success latelyIp is set for each match in turn, so the last match wins, and an entry
        // is saved only when markSuccess returns true. On failure each match is marked with count
        // 1, the current time and the error, then always saved.
        ipInfoList2.forEach { ipInfo ->
            if (connectionSucc) {
                addressInfo.latelyIp = ipInfo
                if (ipInfo.markSuccess()) {
                    changeIpInfoList.add(ipInfo)
                    deviceResource.logger.debug(TAG, "mark ip success:$ipInfo")
                }
            } else {
                ipInfo.markFailed(
                    1,
                    com.heytap.common.util.timeMillis(),
                    errorMsg
                )
                deviceResource.logger.warn(TAG, "mark IP failed:$ipInfo")
                changeIpInfoList.add(ipInfo)
            }
        }
        // Called even when the list is empty.
        dao.updateIpInfoList(changeIpInfoList)
        deviceResource.ioExecutor.execute {
            // A re-resolve runs only after a failed connection leaves the address with no usable
            // IP. With domain unit sets enabled, the host also needs a non-empty unit set.
            if (!addressInfo.isAddressAvailable() && !connectionSucc) {
                deviceResource.logger.warn(
                    TAG,
                    "refresh dns dnSet $dnUnit for has not available ip info"
                )
                if (config.isEnableDnUnitSet) {
                    if (dnUnit.isNotEmpty()) {
                        dnsCombineLogic?.refreshAddressInfo(addressInfo, false, false, false)
                    }
                } else {
                    dnsCombineLogic?.refreshAddressInfo(addressInfo, false, false, false)
                }
            }
        }
    }

    override fun onRequestFinished(
        url: String,
        ip: String,
        type: Int,
        isWireFsCall: Boolean,
        success: Boolean,
        error: String
    ) {
        // Only allnet-type requests are reported, and only while allnet is enabled.
        if (type == DnsType.TYPE_HTTP_ALLNET.value()) {
            val result = RequestResult().apply {
                setSuccess(success)
                setWireFsCall(isWireFsCall)
                setError(error)
            }
            if (allnetConfig.isEnabled) {
                AllnetHttpDnsLogic.reportResult(allnetConfig.channelId, url, ip, result)
            }
        }
    }

    /**
     * Example: HTTP DNS off, allnet on, host not blocked gives AllnetHttpDnsLogic.getDnsType(). A
     * white-listed host under HTTP DNS gives 1 even if HostRouter would block it.
     */
    override fun getHostPriority(host: String): Int {
        if (!config.enableHttpDns && !allnetConfig.isEnabled) {
            return 0
        }
        val hostRouter = HeyCenter.getService<HostRouter>(HostRouter::class.java)
        return if (config.enableHttpDns && isInWhiteList(host)) {
            1
        } else if (hostRouter?.isBlocked(host) == true) {
            0
        } else if (allnetConfig.isEnabled) {
            AllnetHttpDnsLogic.getDnsType()
        } else {
            0
        }
    }

    override fun onHostError(host: String) {
        whiteListLogic.handleHostError(host)
    }

    /**
     * force skips the needRefresh check. In async mode the call returns false at once, whatever
     * the later refresh does.
     */
    fun refreshWhiteList(force: Boolean, sync: Boolean): Boolean {
        val refresh = {
            if (force) {
                whiteListLogic.refreshWhiteList()
            } else {
                if (whiteListLogic.needRefresh()) {
                    whiteListLogic.refreshWhiteList()
                } else false
            }
        }
        return if (sync) {
            refresh()
        } else {
            deviceResource.ioExecutor.execute {
                refresh()
            }
            false
        }
    }

    fun refreshDnUnitSet(
        host: String,
        dnUnitSet: String,
        expiredTime: Long,
        type: String,
        sync: Boolean
    ): Boolean {
        // The host is re-resolved only when updateDnUnitSet returns true; absent combine logic
        // gives false.
        return if (dnsCombineLogic?.updateDnUnitSet(host,
                dnUnitSet,
                expiredTime,
                type,
                sync
            ) == true
        ) {
            dnsCombineLogic?.refreshHost(host, false, true, false) ?: false
        } else {
            false
        }

    }

    fun refreshDns(host: String, sync: Boolean): Boolean {
        return dnsCombineLogic?.refreshHost(host, false, sync, false) ?: false
    }

    /**
     * Returns the host's domain unit set string from combine logic, or null when that logic is
     * absent.
     */
    fun getDnsIp(host: String): String? {
        return dnsCombineLogic?.getDnUnitSet(host)
    }

    /**
     * Each header is handled only if present: TAP-GSLB goes to the GSLB handler as a command and
     * TAP-GSLB-KEY replaces the stored key.
     */
    fun applyGslbHeaders(url: String, headerGet: (String) -> String?) {
        headerGet("TAP-GSLB")?.let { glsbHandler.handleCommand(url, it) }
        headerGet("TAP-GSLB-KEY")?.let { deviceResource.updateGslbKey(it) }
    }

    fun isInWhiteList(host: String): Boolean {
        return whiteListLogic.isInWhiteList(host)
    }

    fun refreshWhiteListLocal() {
        whiteListLogic.refreshLocal()
    }

    /**
     * A URL without a host gets no headers at all, not even GSLB or Route-Data.
     */
    fun buildRequestHeaders(url: String): Map<String, String> {
        val host = Uri.parse(url).host
        if(host.isNullOrEmpty()){
            return emptyMap()
        }
        val result = mutableMapOf<String, String>()
        // Unless the host is forced to local DNS, TAP-SET is always sent, empty by default and
        // holding the unit set only when one exists and differs from the default.
        if (!isForceLocalDns(host)) {
            result["TAP-SET"] = ""
            val dnsIp = getDnsIp(host)
            if (dnsIp != null && dnsIp != DomainUnitLogic.defaultUnitSet()) {
                result["TAP-SET"] = dnsIp
            }
        }
        result.putAll(glsbHandler.buildHeaders(host))
        result["Route-Data"] = buildRouteData()
        return result
    }

    // Fields separated by \u0001, then Base64-encoded without line wraps
    private fun buildRouteData(): String {
        // Seven fields in fixed order: a literal 1, model, app version, brand, OS version, region,
        // then config.aug().
        val routeData = StringBuilder()
            .append("1").append("\u0001")
            .append(deviceResource.deviceInfo.model).append("\u0001")
            .append(config.appVersion).append("\u0001")
            .append(deviceResource.deviceInfo.brand).append("\u0001")
            .append(deviceResource.deviceInfo.osVersion).append("\u0001")
            .append(config.region).append("\u0001")
            .append(config.aug())
            .toString()
        return Base64.encode(routeData.toByteArray(Charsets.UTF_8), Base64.NO_WRAP).toString(Charsets.UTF_8)
    }

    private fun isForceLocalDns(host: String): Boolean {
        // Per-host flag in spConfig under the prefix plus host name; a missing key means false.
        return deviceResource.spConfig.getBoolean("gslb_force_local_dns_" + host, false)
    }

    /**
     * Unlike refreshDns, this passes true as the last refreshHost argument. Async mode and absent
     * combine logic both return false.
     */
    fun refreshDnsByHost(host: String, sync: Boolean): Boolean {
        var refreshResult = false
        dnsCombineLogic?.run {
            if (sync) {
                refreshResult = refreshHost(host, false, true, true)
            } else {
                deviceResource.ioExecutor.execute {
                    refreshHost(host, false, true, true)
                }
            }
        }
        return refreshResult
    }

    companion object {
        private const val TAG = "HttpDnsCore"

        @Volatile
        private var dispatcher: Dispatcher<String>? = null

        /**
         * Double-checked creation on the class lock; the executor matters only on the first call,
         * and later calls return the same dispatcher whatever executor they pass.
         */
        fun dispatcher(executor: ExecutorService): Dispatcher<String>? {
            if (dispatcher == null) {
                synchronized(HttpDnsCore::class.java) {
                    if (dispatcher == null) {
                        dispatcher = Dispatcher.create(executor)
                    }
                }
            }
            return dispatcher
        }
    }

}
