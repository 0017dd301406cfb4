/*
 * Stateless helpers for the client's retry and follow-up handling, all kept in a companion object.
 * State is carried on the request itself: counters in its RequestAttachInfo tag and the retry
 * count held by RetryState. buildRetryRequest turns a 389 or 399 response into a follow-up
 * request, and for 399 it copies an IP from the response into a request header. selectRetryRoutes
 * later reads that header back, when the request's attached errorCode is 399, and points the
 * routes at that IP. The remaining helpers decide whether a connect error may be retried, evict
 * pooled connections after failures, and let per-request flags override the client's redirect and
 * retry settings.
 */
package com.heytap.okhttp.extension

import com.heytap.common.bean.BoolConfig
import com.heytap.common.util.IndexPicker
import com.heytap.common.util.IpUtils
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.okhttp.extension.retry.RetryLogic
import com.heytap.okhttp.extension.util.RequestTags
import dns.RetryState
import dns.RequestAttachInfo
import net.ellazo.ConnectionListener
import okhttp3.Address
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.internal.connection.RealConnection
import okhttp3.internal.connection.RouteException
import okhttp3.internal.connection.RouteSelector
import java.io.IOException
import java.io.InterruptedIOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.UnknownHostException
import kotlin.math.max

class RetryStub{


    companion object {

        // 直连时把route中的地址换成指定ip，端口不变
        @Throws(UnknownHostException::class)
        private fun rewriteRouteWithIp(routeIt: Route, ip: String): Route {
            val address = routeIt.address
            val s = address.url.host
            val proxy = routeIt.proxy
            val address1 = routeIt.socketAddress
            if (proxy.type() == Proxy.Type.DIRECT) {
                var address2: InetAddress? = null
                if (IpUtils.isIpv4(ip)) {
                    address2 = InetAddress.getByAddress(s, IpUtils.toAddressBytes(ip))
                } else if (IpUtils.isIpv6(ip)) {
                    address2 = InetAddress.getByName(ip)
                }
                val address3 = InetSocketAddress(address2, address1.port)
                return Route(address, proxy, address3)
            }
            return routeIt
        }

        private fun pickValidIp(ipHeaderValue: String?): String? {
            if (ipHeaderValue.isNullOrEmpty()) return null

            val ips = ipHeaderValue.split(",")
                .filter { IpUtils.isValidIp(it) && it.trim().isNotEmpty() }
                .toList()

            return if (ips.isEmpty()) null else ips[IndexPicker.pickIndex(ips.size)]
        }

        /**
         * 根据响应码构建重试请求，不需要重试时返回null
         */
        fun buildRetryRequest(heyCenter: HeyCenter?, connection: RealConnection?,route: Route?, userResponse: Response): Request? {
            var followUp: Request? = null
            val logger = heyCenter?.logger
            ///根据错误（code）构建可重的request
            val userRequest = userResponse.request
            val connectionListener = heyCenter?.getComponent(ConnectionListener::class.java)
            ///1、构建出followUp
            when (userResponse.code) {
                // onHostError fires on every 389, even when no retry is built.
                389 -> {
                    ///389：上报host异常，原请求只重试一次
                    connectionListener?.onHostError(userRequest.url.host)
                    val requestAttachInfo = userRequest.tag(RequestAttachInfo::class.java)
                    val retryCount = requestAttachInfo?.retryCounter
                    // Without a RequestAttachInfo tag or retryCounter, retryCount is null, so this
                    // branch is skipped and the assignment below does nothing.
                    if (retryCount!=null && retryCount!!.retryCount ?: 0 > 0) {
                        //已经重试过了
                        logger?.debug("RetryStub", "389 retry just only once")
                    } else {
                        retryCount?.retryCount = 1
                        ///2、清掉connection，这样再下次interceptor，就会拿到新的connection
                        connection?.noNewExchanges()
                        logger?.info("RetryStub", "${userResponse.code} code clear the connection")
                        followUp = userRequest
                    }
                }
                // Unlike 389, a 399 always builds a follow-up here; the one-retry limit is applied
                // later in selectRetryRoutes through the retryTime tag.
                399 -> {
                    val correctIp = pickValidIp(userResponse.header(""))
                    val builder = userRequest.newBuilder()
                    if (correctIp.isNullOrEmpty().not()) {
                        // 从响应头取到可用ip时，带上失败的ip和新的ip
                        route?.socketAddress?.address?.hostAddress?.let {
                            // Last-Ip is sent only when the failed route's resolved address is
                            // known.
                            builder.header("Last-Ip", it)
                        }
                        // The non-null assertion holds because the branch requires a non-empty
                        // correctIp.
                        builder.header("", correctIp!!)
                    }
                    builder.header("MAX-RETRY", "TRUE")
                    followUp = builder.build()
                    ///清掉connection，这样再下次interceptor.proceed就会拿到新的connection
                    connection?.noNewExchanges()
                    logger?.info("RetryStub", "${userResponse.code} code clear the connection")
                }
            }
            return followUp
        }

        /**
         * The message check is case-sensitive substring matching on "connect". A true result has
         * side effects: the RetryState count is incremented, the request is marked as retried and
         * the connection stops taking new exchanges.
         */
        fun shouldRetryException(heyCenter: HeyCenter?,connection: RealConnection?,chain: Interceptor.Chain, exception: IOException):Boolean{
            //只有connect异常或UnknownHostException才可能重试
            //如果返回true,表示满足重试条件
            //connection 可能是null
            if(!(exception.message?.contains("connect") ==true ||exception is UnknownHostException)) return false
            val logger = heyCenter?.logger
            val request = chain.request()
            // 获取已经重试的次数
            val count = RetryState.getRetryCount(request)
            //最大重试次数
            val maxRetryConnectCount = heyCenter?.getComponent(ConnectionListener::class.java)?.getHostPriority(request!!.url.host)
            val hostRetryCount =heyCenter?.getComponent(RetryLogic::class.java)?.getMaxRetry(request!!.url.host)
            var maxRetryCount=0
            // If both limits are present, the larger one wins; for example, a priority of 2 and a
            // maxRetry of 3 give 3. If only one is present, it is used. If neither is present, the
            // limit is 0, so no retry is allowed.
            if(maxRetryConnectCount!=null&&hostRetryCount!=null){
                maxRetryCount = max(maxRetryConnectCount!!,hostRetryCount!!)
            }else{
                maxRetryCount = maxRetryConnectCount?:hostRetryCount?:0
            }
           //未达到最大重试次数时才走重试机制
            if(count<maxRetryCount){

                logger?.info("RetryStub Custom",  "enterRetry start ," + "number " + (count + 1) + " of retry times" + " , url is " + request.url)
                RetryState.setRetryCount(request, count + 1)
                RetryState.markRetry(request)
                //clear connection
                connection?.noNewExchanges()
                return true
            }else{
                return  false
            }

        }

        //定制化重试选择原则：
        //1）  非399情况，没有定制化重试，使用已有的重试
        //2）  399情况：用请求头中第一个有效ip替换掉route中的ip，每个请求只能执行一次
        @Throws(InterruptedIOException::class, UnknownHostException::class)
        fun selectRetryRoutes(request: Request, routeSelection: RouteSelector.Selection?, route: Route?):RouteSelector.Selection?{
           val errorCode =  request.tag(RequestAttachInfo::class.java)?.errorCode
            if(errorCode==null || errorCode != 399 ) return  null ///不是399 请求走原先的流程

            val correctIp = request.header("")
            var routeIt: List<Route>? = null

            //每个请求只有一次重试机会
            var retryTime =  request.tag(RequestAttachInfo::class.java)?.retryTime
            // A second attempt throws instead of returning null, which ends the request rather
            // than falling back to normal routes. The counter is set to 1 on the first attempt
            // even if no routes are produced below.
            if(retryTime!=null && retryTime.retryTime>0){
                throw InterruptedIOException("399 cant't retry more than once")
            }else{
                retryTime?.retryTime = 1;
            }

            //用请求头中的ip替换掉route中的地址
            if (correctIp != null) {

                // Only the first comma-separated entry is used, unlike pickValidIp, which chooses
                // among all valid entries.
                val newCorrectIp = Regex(",").split(correctIp, 0).firstOrNull()

                if ( newCorrectIp!=null && IpUtils.isValidIp(newCorrectIp)) {
                    // Every route in the current selection is rewritten; without a selection, only
                    // the single given route is rewritten.
                    routeIt = if(routeSelection?.all != null){
                        routeSelection?.all?.map { rewriteRouteWithIp(it,newCorrectIp) }
                    }else{
                        if(route!=null){
                            listOf(rewriteRouteWithIp(route,newCorrectIp))
                        }else{
                            null
                        }
                    }
                }
            }
        return if( !routeIt.isNullOrEmpty()){ RouteSelector.Selection(routeIt)}else{ null}
        }

        /**
         * RouteException is checked on its own because it is not an IOException in OkHttp 4. Any
         * other exception type, or a null address, evicts nothing.
         */
        fun evictOnFailure(exception: Exception,okHttpClient: OkHttpClient,address: Address?){
            // 出现异常时清理连接池中该address的连接
            if (exception is RouteException || exception is IOException) {
                if(address!=null) {
                    okHttpClient.connectionPool.evict(address!!)
                }
            }
        }

        // 服务端返回5xx时清理连接池中该address的连接
        fun evictOnServerError(response: Response?,okHttpClient: OkHttpClient,address: Address?){
            // A null response counts as code 0 and evicts nothing; any code of 500 or above,
            // including 505, evicts.
            if (response?.code ?:0>= 500) {
                if(address!=null){
                    okHttpClient.connectionPool.evict(address!!)
                }
            }
        }

        //定制化配置，优先使用request中的配置

        fun shouldFollowRedirects(request:Request, client: OkHttpClient):Boolean{
            val requestAttachInfo = request.tag(RequestAttachInfo::class.java)
            return if(requestAttachInfo!=null && requestAttachInfo!!.secondaryConfig != BoolConfig.NONE){
                requestAttachInfo!!.secondaryConfig == BoolConfig.TRUE
            }else{
                client.followRedirects
            }
        }


        //定制化配置
        fun shouldFollowSslRedirects(request: Request,client: OkHttpClient):Boolean{
            val requestAttachInfo =  request.tag(RequestAttachInfo::class.java)
            return   if(requestAttachInfo!=null && requestAttachInfo.tertiaryConfig != BoolConfig.NONE){
                requestAttachInfo.tertiaryConfig == BoolConfig.TRUE
            }else {
                client.followSslRedirects
            }
        }

        //定制化配置
        fun shouldRetryOnConnectionFailure(request: Request,client: OkHttpClient):Boolean{
            val requestAttachInfo = RequestTags.attachInfoOf(request)
            return if(requestAttachInfo!=null && requestAttachInfo.primaryConfig != BoolConfig.NONE){
                requestAttachInfo.primaryConfig == BoolConfig.TRUE
            }else{
                client.retryOnConnectionFailure
            }
        }
    }
}
