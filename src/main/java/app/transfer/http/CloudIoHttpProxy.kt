/*
 * Runs a Retrofit call synchronously through RequestExecutor and turns the outcome into an
 * IoHttpResponse. send reads the whole body into bytes. sendHeadersOnly instead keeps the live
 * ResponseBody for streaming, but only on success. A 239 response carries a Base64 speed-limit
 * header, which updates the shared server config in SpeedLimitController. Exceptions are not
 * rethrown; they become flags and codes on the returned response.
 */
package app.transfer.http

import android.text.TextUtils
import android.util.Base64
import app.cloudsync.NetworkExceptionUtils
import app.netrequest.RequestExecutor
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.impl.limit.ServerLimitRule
import com.cloud.framework.io.impl.limit.SpeedLimitConfigType
import com.cloud.framework.io.impl.transfer.CancellationHandler
import com.heytap.cloud.commonbase.utils.GsonUtil
import java.nio.charset.StandardCharsets
import okhttp3.Headers
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import speedlimit.ServerSpeedLimitConfig
import speedlimit.SpeedLimitController

/**
 * @Desc: http公共执行逻辑
 */
object CloudIoHttpProxy {

    /**
     * 发送请求
     */
    fun send(call: Call<ResponseBody>): IoHttpResponse {
        return execute(call, false)
    }

    /**
     * 发送请求,保留响应体供流式读取
     */
    fun sendHeadersOnly(call: Call<ResponseBody>): IoHttpResponse {
        return execute(call, true)
    }

    private fun execute(call: Call<ResponseBody>, isHeadersOnly: Boolean): IoHttpResponse {
        val respObj = IoHttpResponse()
        try {
            val rsp = RequestExecutor.executeRaw(call)
            respObj.code = rsp.code()
            if (respObj.isSuccess()) {
                respObj.setHeaders(rsp.headers())
                // updateSpeedLimit runs inside the try, so a malformed limit header turns an
                // otherwise successful response into a failure with code -100.
                if (respObj.code == 239) {
                    updateSpeedLimit(respObj.mHeaders)
                }
            }
            // In streaming mode the body is never buffered. On non-success codes the body is
            // dropped, and responseBody stays null.
            if (isHeadersOnly) {
                copyBody(rsp, respObj)
                return respObj
            }
            // Here the body is read even for non-success codes, so callers can inspect error
            // payloads.
            val body = rsp.body()
            if (body != null) {
                respObj.body = body.bytes()
            }
        } catch (e: Exception) {
            CloudIoLog.error(TAG, "send exception $e msg:${e.message}")
            reportFailure(e, respObj)
        }
        return respObj
    }

    private fun updateSpeedLimit(headers: Headers?) {
        if (headers == null) {
            CloudIoLog.error(TAG, "updateServerSpeedLimitConfig headers == null")
            return
        }

        // The header holds Base64 text of a JSON ServerLimitRule. An empty decoded string falls
        // into the lift-limit branch below.
        val decode = Base64.decode(headers.get("ocloud-speed-limit"), Base64.DEFAULT)
        val limitRuleString = String(decode, StandardCharsets.UTF_8)

        CloudIoLog.warn(TAG, "updateServerSpeedLimitConfig limitRuleString:$limitRuleString")

        val config = SpeedLimitController.getConfig(SpeedLimitConfigType.SERVER.type)
        if (config !is ServerSpeedLimitConfig) {
            return
        }

        // Lifting resets the limit to 100% with no end time. The controller is rechecked only if a
        // limit was active before, so repeated lifts do nothing.
        if (TextUtils.isEmpty(limitRuleString)) {
            // 放开限速
            val isLimit = config.isLimit()
            config.mLimitPercent = 1.0
            config.mLimitToTs = 0L
            if (isLimit) {
                SpeedLimitController.checkAndLimitSpeed()
            }
            return
        }

        val serverLimitRule = GsonUtil.fromJson2(limitRuleString, ServerLimitRule::class.java)

        // A non-positive rate or duration is treated the same as an empty rule and lifts the
        // limit.
        if (serverLimitRule.speedRate <= 0.0 || serverLimitRule.limitSpeedMin <= 0) {
            // 放开限速
            val isLimit = config.isLimit()
            config.mLimitPercent = 1.0
            config.mLimitToTs = 0L
            if (isLimit) {
                SpeedLimitController.checkAndLimitSpeed()
            }
            return
        }

        // 仅在新的限速比例更低时生效
        if (!(serverLimitRule.speedRate < config.limitPercent())) {
            return
        }

        // The new limit must be stricter than the current one. For example, 0.8 is ignored while
        // 0.5 is in force, but 0.5 under 1.0 passes. With limitSpeedMin 5, the end time is now +
        // 5*60*1000 = now + 300000 ms.
        val limitToTs = System.currentTimeMillis() + serverLimitRule.limitSpeedMin * 60 * 1000L

        config.mLimitPercent = serverLimitRule.speedRate
        config.mLimitToTs = limitToTs
        CloudIoLog.warn(
            TAG,
            "updateServerSpeedLimitConfig checkAndLimitSpeed serverLimitRule:$serverLimitRule"
        )
        SpeedLimitController.checkAndLimitSpeed()
    }

    private fun reportFailure(e: Exception, result: IoHttpResponse) {
        if (e is CancellationHandler.CancellationException) {
            result.isCancel = true
        } else {
            // -100 makes isSuccess false. isConnectException lets callers tell network errors
            // apart from other failures.
            result.code = -100
            result.errorMsg = "send fail -1, ${e.message}"
            result.isConnectException = NetworkExceptionUtils.isNetworkError(e)
        }
    }

    /**
     * The stream is kept only for 200 or 239, so callers should check isSuccess before reading
     * responseBody.
     */
    private fun copyBody(it: Response<ResponseBody>, ioHttpResponse: IoHttpResponse) {
        if (ioHttpResponse.isSuccess()) {
            ioHttpResponse.responseBody = it.body()
        }
    }

    private const val TAG = "CloudAppIOHttpProxy"
}
