package network

/**
 * What one agent request to the cloud came back with: the HTTP code, the body text and the
 * request's own result (success, error, or cancelled before it was sent).
 */
class HttpResponse(code: Int = 0, message: String = "", var nCode: Int = 0) {

    object ResultCode {
        @JvmStatic
        fun success() = 0

        @JvmStatic
        fun error() = 1

        @JvmStatic
        fun cancel() = 2
    }

    var code: Int = code
        private set

    /** Body text of the answer. */
    var content: String = message
        private set

    var resultCode: Int = ResultCode.success()
        private set

    val body: String
        get() = content

    /** The request ran and the server answered 2xx. */
    val isSuccessful: Boolean
        get() = resultCode == ResultCode.success() && code in 200..299

    val isSuccess: Boolean
        get() = isSuccessful

    fun setResultCode(resultCode: Int) {
        this.resultCode = resultCode
    }

    fun updateName(body: String) {
        content = body
    }

    fun updatePriority(httpCode: Int) {
        code = httpCode
    }

    override fun toString(): String = "HttpResponse(code=$code, resultCode=$resultCode, nCode=$nCode, content=$content)"
}
