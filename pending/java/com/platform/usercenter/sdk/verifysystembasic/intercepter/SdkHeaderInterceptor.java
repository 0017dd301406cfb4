/*
 * Rewrites outgoing requests with region, brand and export-build headers taken from OpenSdkClient,
 * but only while OpenSdkClient reports open. Any exception in that step is logged, and the request
 * goes out unchanged. A response with a body that is present and not content-encoded is fully
 * buffered and its first bytes are checked by isPlaintext. Every path returns the response that
 * chain.proceed produced.
 */
package com.platform.usercenter.sdk.verifysystembasic.intercepter;

import com.platform.usercenter.sdk.verifysystembasic.open.OpenSdkClient;
import com.platform.usercenter.tools.log.UCLogUtil;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

public class SdkHeaderInterceptor implements Interceptor {
    private static final String TAG = "SdkHeaderInterceptor";
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    private static final String EXT_MOBILE = "Ext-Mobile";
    private static final String COUNTRY = "country";
    private static final String X_CLIENT_COUNTRY = "X-Client-Country";
    private static final String X_BUSINESS_SYSTEM = "X-BusinessSystem";


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            if(OpenSdkClient.get().isOpen()){
                String curRegion = OpenSdkClient.get().getCurRegion();
                // set replaces any existing header of the same name instead of adding a second
                // one. OkHttp rejects a null or non-ASCII value with an exception, which lands in
                // the catch below.
                Headers appendHeaders = request.headers().newBuilder()
                        .set(X_CLIENT_COUNTRY, curRegion)
                        .set(EXT_MOBILE, createExtMobile(curRegion, OpenSdkClient.get().isExp()))
                        .set(X_BUSINESS_SYSTEM, OpenSdkClient.get().getCurBrand())
                        .set(COUNTRY, curRegion)
                        .build();

                // Requests are immutable, so a copy carrying the new headers replaces the local
                // request that chain.proceed sends.
                Request.Builder builder = request.newBuilder();
                request = builder.headers(appendHeaders)
                        .build();
            }
        } catch (Exception e) {
            UCLogUtil.e(e);
        }

        // This call sits outside the try, so network IOExceptions reach the caller.
        Response response = chain.proceed(request);

        ResponseBody responseBody = response.body();
        Headers headers = response.headers();
        int count = headers.size();
        for (int i = 0; i < count; i++) {
            headers.name(i);
            headers.value(i);
        }
        if (HttpHeaders.hasBody(response) && !bodyEncoded(response.headers())) {
            BufferedSource source = responseBody.source();
            // The bytes stay in the source's own buffer, so the body can still be read downstream
            // after this check.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    return response;
                }
            }

            if (!isPlaintext(buffer)) {
                return response;
            }

        }
        return response;
    }


    /**
     * Returns true for any Content-Encoding other than identity, compared without case: gzip gives
     * true, while IDENTITY or a missing header gives false.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Copies at most 64 bytes into a separate buffer, so the response buffer is not
            // consumed; a 10-byte body copies all 10.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // A non-whitespace control character such as NUL marks the body as binary, while
                // tab and newline pass. At most 16 code points are read, and an empty buffer
                // returns true.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Ext-Mobile: ///{0 if export build, else 1}/{Region}
     */
    private String createExtMobile(String region, boolean isExp) {
        StringBuilder sb = new StringBuilder();
        // With region "US" and isExp true this yields "///0/US", and a null region is appended as
        // the text "null".
        sb.append("///");
        sb.append(isExp ? "0" : "1");
        sb.append("/");
        sb.append(region);
        return sb.toString();
    }
}
