/*
 * An OkHttp interceptor that stops network calls until privacy terms are agreed. When an app
 * context exists, terms are not agreed and the context is not exempt, it returns a made-up 499
 * response with a plain-text body and never calls chain.proceed. In every other case, a null
 * context included, the request goes through unchanged.
 */
package com.cloud.base.commonsdk.protocol;

import android.content.Context;

import com.heytap.cloud.privacyapi.PrivacyChecker;

import app.support.AppContextHolder;

import logutil.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CheckLicenseInterceptor implements Interceptor {
    private static final String TAG = "CheckLicenseInterceptor";
    private static final String ERROR_MESSAGE = "Cannot access the network without checking License";
    @Override
    public Response intercept(Chain chain) throws IOException {
        Context context = AppContextHolder.getContext();
        if (context != null && !PrivacyChecker.isPrivacyAgreed(context)) {
            if (PrivacyChecker.isExempt(context)) {
                return chain.proceed(chain.request());
            }
            // Response.Builder needs a protocol, code, request and message before build, so a
            // protocol is set even though no connection was made.
            Protocol protocol = Protocol.HTTP_1_0;
            LogUtils.e(TAG, ERROR_MESSAGE);
            // Callers receive a non-2xx response carrying ERROR_MESSAGE, not an IOException, so
            // Response.isSuccessful is false.
            return new Response.Builder().code(499).request(chain.request()).message(ERROR_MESSAGE)
                    .body(ResponseBody.create(MediaType.parse("text/plain"), ERROR_MESSAGE)).protocol(protocol).build();
        }
        return chain.proceed(chain.request());
    }
}
