/*
 * Encrypts POST bodies and decrypts their responses through a list of ICipher instances. intercept
 * passes non-POST requests through untouched. For POST it uses the first cipher whose needCipher
 * accepts the request, sends the encrypted body, and replaces a 200 response body with its
 * decrypted text. A 222 response is treated as carrying a new public key, which is handed to that
 * cipher. Any exception becomes a local 600 or 601 response instead of propagating. With no
 * matching cipher, the original request proceeds unchanged.
 */
package com.cloud.base.commonsdk.protocol.interceptor

import com.cloud.base.commonsdk.protocol.cipher.ICipher
import logging.Logger
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import java.net.SocketTimeoutException
import java.nio.charset.Charset

/**
 * List order matters, because only the first cipher that needs a request is applied.
 */
class CipherBodyInterceptor(val mBodyCiphers: MutableList<ICipher> = mutableListOf<ICipher>()) : Interceptor {
    val TAG = "CipherBodyInterceptor"
    val METHOD_POST = "post"
    val PUBLIC_KEY_ERROR = 222
    val RSP_BODY_ERROR = 600
    val RSP_SOCKETTIMEOUT_ERROR = 601
    val RSP_ERROR = "Cipher error"
    val RSP_SOCKET_TIMEOUT = "SocketTimeoutException"

    private fun getBodyString(request: Request): String {
        var bodyStr = ""
        request.body?.let {
            // Uses the charset from the body's Content-Type and falls back to the platform
            // default.
            val charset = it.contentType()?.charset(Charset.defaultCharset())
                ?: Charset.defaultCharset()
            val buffer = Buffer()
            it.writeTo(buffer)
            bodyStr = buffer.use {
                it.readString(charset)
            }
        }
        return bodyStr
    }

    /**
     * repack
     **/
    private fun getCipherRequest(request: Request, bodyString: String): Request {
        val mediaType = request.body?.contentType()
        val newRequestBody: RequestBody = RequestBody.create(mediaType, bodyString)
        // Rebuilds the request as POST, which matches because intercept only reaches here for POST
        // requests.
        return request.newBuilder().post(newRequestBody).build()
    }

    private fun getErrorRsp(request: Request, code: Int, msg: String): Response {
        // The body is always RSP_ERROR whatever msg is; only the status line carries msg.
        return Response.Builder().code(code).request(request).message(msg)
            .body(ResponseBody.create("text/plain".toMediaTypeOrNull(), RSP_ERROR))
            .protocol(Protocol.HTTP_1_0).build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var proceed: Response
        var proceedResponseBody: String
        val request = chain.request()

        if (!request.method.equals(METHOD_POST, true)) {
            return chain.proceed(request)
        }

        // The loop returns inside the try for the first matching cipher, so later ciphers are
        // never consulted for that request.
        for (item in mBodyCiphers) {
            if (!item.needCipher(request)) {
                continue
            }

            try {
                /**
                 * repack
                 **/
                val cipherRequest = getCipherRequest(request, item.encrypt(getBodyString(request))!!)

                /**
                 * parse
                 **/
                proceed = chain.proceed(cipherRequest)
                val proceedResponseBodyOri = proceed.body
                if (proceed.code == 200 && proceedResponseBodyOri != null) {
                    // Reading the body consumes and closes it, so a new ResponseBody must be built
                    // from the decrypted text.
                    proceedResponseBody = proceedResponseBodyOri.use {
                        it.string()
                    }
                    val replaceResponseBody =
                        ResponseBody.create(proceedResponseBodyOri.contentType(), item.decrypt(proceedResponseBody)!!)
                    return proceed.newBuilder().body(replaceResponseBody).build()
                }

                /**
                 * update public key
                 **/
                if (proceed.code == PUBLIC_KEY_ERROR && proceedResponseBodyOri != null) {
                    // The key bytes are read once, passed to updatePublicKey, and reused as the
                    // new body because the original stream is already consumed.
                    proceedResponseBodyOri.use {
                        val key = it.bytes()
                        item.updatePublicKey(key)
                        return proceed.newBuilder().body(ResponseBody.create(it.contentType(), key)).build()
                    }
                }

                // Other status codes are returned as they are, without decryption.
                return proceed
            } catch (e: Exception) {
                Logger.e(TAG, e.toString())

                // The catch also covers network failures from chain.proceed and a null from
                // encrypt or decrypt. For example, a SocketTimeoutException yields 601 with
                // message "SocketTimeoutException", and any other exception yields 600.
                return if (e is SocketTimeoutException) {
                    getErrorRsp(request, RSP_SOCKETTIMEOUT_ERROR, RSP_SOCKET_TIMEOUT)
                } else {
                    getErrorRsp(request, RSP_BODY_ERROR, RSP_ERROR)
                }
            }
        }
        return chain.proceed(request)
    }
}
