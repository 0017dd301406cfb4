/*
 * Holds the result of one HTTP exchange as filled in by CloudIoHttpProxy: the code, error text,
 * either buffered bytes or a stream, and cancel and network flags. code starts at 200, so a new
 * instance counts as success until it is overwritten.
 */
package app.transfer.http

import cloud.bralanix.CloudIoLog
import com.google.gson.annotations.SerializedName
import okhttp3.Headers
import okhttp3.ResponseBody

/**
 * @Desc: 服务侧响应
 */
class IoHttpResponse {
    var code: Int = 200

    @SerializedName("error")
    var errorMsg: String = ""

    var body: ByteArray? = null // 简单的数据返回时使用
    var responseBody: ResponseBody? = null // 当需要流式读数据时使用
    var isCancel = false // 是否取消
    var isConnectException = false
    override fun toString() = "IOHttpRsp(code=$code, errorMsg=$errorMsg, " +
        "mHeaders=$headers, isCancel=$isCancel, isConnectException:$isConnectException)"

    /**
     * Decodes the body as UTF-8. If decoding fails, the error is logged and the body is left out
     * of the text.
     */
    fun describe(): String {
        var bodyString = ""
        try {
            body?.let { bodyString = String(it, Charsets.UTF_8) }
        } catch (e: Throwable) {
            CloudIoLog.error("IOHttpRsp", "mBody to string error, ${e.message}")
        }
        return "IOHttpRsp(code=$code, errorMsg=$errorMsg, " +
            "mHeaders=$headers, isCancel=$isCancel, isConnectException:$isConnectException body:$bodyString)"
    }

    /**
     * 539 is not in isSuccess, so a rate-limited response is also a failure.
     */
    fun isRateLimited(): Boolean = code == 539

    /**
     * 239 is a success that also carries a speed-limit header.
     */
    fun isSuccess() = code == 200 || code == 239
    private var headers: Headers? = null

    val mHeaders: Headers?
        get() = headers

    fun setHeaders(headers: Headers) {
        this.headers = headers
    }
}
