/*
 * Holds the outcome of a tracking HTTP call: status code, message, headers, body bytes, content
 * length, parsed configs and a network-exception flag. equals and hashCode are written out by hand
 * so that the body array is compared by its content.
 */
package app.track

import java.net.HttpURLConnection
import java.util.Arrays

/**
 * Tracking API调用结果
 */
data class TrackResponse(
    // http状态码
    val code: Int,

    // http异常描述
    val message: String,

    // http返回头
    val header: Map<String, String> = mutableMapOf(),

    // 返回内容
    val body: ByteArray,

    // 返回内容长度
    val contentLength: Long,

    // 统计配置结果
    private val configs: Map<String, Any> = mutableMapOf(),

    val isNetworkException: Boolean = false
) {
    /**
     *  HTTP_OK 响应时为true
     */
    fun isSuccess() = code == HttpURLConnection.HTTP_OK

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TrackResponse

        if (code != other.code) return false
        if (message != other.message) return false
        if (header != other.header) return false
        // Arrays.equals compares the body bytes element by element, where the generated data-class
        // equality would only compare array references.
        if (!Arrays.equals(body, other.body)) return false
        if (contentLength != other.contentLength) return false
        if (configs != other.configs) return false
        return isNetworkException == other.isNetworkException
    }

    override fun hashCode(): Int {
        var result = code
        result = 31 * result + message.hashCode()
        result = 31 * result + header.hashCode()
        // Arrays.hashCode keeps the hash in line with the content-based equals on body, so two
        // equal responses always get the same hash.
        result = 31 * result + Arrays.hashCode(body)
        result = 31 * result + contentLength.hashCode()
        result = 31 * result + configs.hashCode()
        result = 31 * result + isNetworkException.hashCode()
        return result
    }
}
