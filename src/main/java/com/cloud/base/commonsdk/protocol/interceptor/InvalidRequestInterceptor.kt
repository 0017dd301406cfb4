/*
 * Blocks requests that carry an OCLOUD-TOKEN header with an empty value while the account is
 * logged in. Such requests get a local 403 "token empty" response and are not sent to the server.
 * All other requests proceed unchanged, including those where the check itself throws.
 */
package com.cloud.base.commonsdk.protocol.interceptor

import android.text.TextUtils
import app.account2.AccountManager
import logging.Logger
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class InvalidRequestInterceptor : Interceptor {

    companion object {
        val TAG = "InvalidRequestInterceptor"
        val HEADER_TOKEN = "OCLOUD-TOKEN"

        val TokenEmptyCode = 403
        val TokenEmptyMessage = "token empty"

    }

    private fun getErrorRsp(request: Request, code: Int, msg: String): Response {
        return Response.Builder().code(code).request(request).message(msg)
            .body(ResponseBody.create("text/plain".toMediaTypeOrNull(), msg))
            .protocol(Protocol.HTTP_1_0).build()
    }

    private fun tokenIsEmpty(request: Request): Boolean {
        val names = request.headers.names()

        // All three conditions must hold, so requests without the header, or sent while logged
        // out, pass through.
        return names.contains(HEADER_TOKEN) && TextUtils.isEmpty(request.header(HEADER_TOKEN)) && AccountManager.getInstance().isLogin
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            if (tokenIsEmpty(request)) {
                Logger.e(TAG, "tokenIsEmpty")
                return getErrorRsp(request, TokenEmptyCode, TokenEmptyMessage)
            }
        } catch (e: Exception) {
            // A failure during the check is only logged, and the request still proceeds.
            Logger.e(TAG, "e:$e")
        }
        return chain.proceed(request)
    }
}
