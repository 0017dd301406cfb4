/*
 * Reports whether each request reached its server to the ConnectionListener that heyCenter
 * supplies, without changing the request or the response. After chain.proceed returns, the status
 * code decides success or failure and is passed as the error text. Connect failures, socket
 * timeouts and RouteExceptions caused by either are reported as failures and then rethrown, so
 * callers still see the original exception. Nothing is reported unless the RequestInfo component
 * is present with isDebug set and a listener is registered.
 */
package com.heytap.okhttp.extension

import com.heytap.common.util.StringUtils
import com.heytap.nearx.taphttp.core.HeyCenter
import net.ellazo.ConnectionListener
import net.ellazo.RequestInfo
import dns.RequestAttachInfo
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RouteException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException

class ConnectionFailureInterceptor(private val heyCenter: HeyCenter?) : Interceptor {

    /**
     * Only 399 and 501 to 504 count as failures, so 500, 505 and every 4xx code are reported as
     * successes; for example a 503 is reported with error "503" and isSuccess false.
     */
    private fun reportResponse(request: Request,response: Response){
        val statusCode = response.code
        //399及501~504记为失败，其余记为成功
        var isSuccess = false
        if (statusCode == 399) {
           isSuccess = false
        } else if (statusCode == 501 ||
            statusCode == 502 ||
            statusCode == 503 ||
            statusCode == 504) {
            isSuccess = false
        }else{
            isSuccess = true
        }

        reportStatus(request,"${statusCode}",isSuccess)
    }


    /**
     * Both components are looked up on each call rather than cached, so a listener registered
     * later is still picked up. The target IP comes from the request's RequestAttachInfo tag and
     * is passed through StringUtils.normalize.
     */
    private fun reportStatus(request: Request,error: String,isSuccess: Boolean) {
        val requestInfo = heyCenter?.getComponent(RequestInfo::class.java)
        val requestAttachInfo = request.tag(RequestAttachInfo::class.java)
        val connectionListener = heyCenter?.getComponent(ConnectionListener::class.java)

        if(requestInfo!=null&& requestInfo!!.isDebug && connectionListener != null) {
            connectionListener.onConnectionResult(
                    request.url.host,
                    request.url.port,
                    StringUtils.normalize( requestAttachInfo?.targetIp),
                isSuccess,
                error)
        }


    }

    /**
     * Exceptions other than the three caught types propagate without any report.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        var response: Response? = null
        try {
            // The report runs only after proceed returns, so it describes the final response from
            // the rest of the chain.
            response = chain.proceed(request)
            reportResponse(request,response)
        } catch (e: ConnectException) {
            reportStatus(request,StringUtils.normalize(e.toString()),false)
            throw e
        } catch (e: SocketTimeoutException) {
            heyCenter?.logger?.warn("SpecialConnectionStub","will mark failed when SocketTimeoutException")
            reportStatus(request,StringUtils.normalize(e.toString()),false)

            throw e
        } catch (e: RouteException) {
            // 只有连接失败或超时引起的RouteException才上报
            val cause = e.cause
            if (cause != null && (cause is ConnectException || cause is SocketTimeoutException)) {
                // The reported text is the RouteException's own toString, not its cause's.
                reportStatus(request,StringUtils.normalize(e.toString()),false)
            }
            throw e
        }

        // Every catch branch rethrows, so response has been assigned when this line is reached.
        return response!!
    }
}
