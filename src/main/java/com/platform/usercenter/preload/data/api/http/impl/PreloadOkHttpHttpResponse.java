/*
 * Adapts an OkHttp Response to IHttpResponse, reading status, headers and body from it directly.
 * Each body-related method first checks for a missing body and then falls back to an exception,
 * null, zero, UTF-8 or a no-op instead of dereferencing it. charset() also drives the interface's
 * default bodyString, so it decides how text bodies are decoded.
 */
package com.platform.usercenter.preload.data.api.http.impl;

import androidx.annotation.NonNull;

import com.platform.usercenter.preload.data.api.http.IHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Response;

/**
 * OkHttp响应
 */
public class PreloadOkHttpHttpResponse implements IHttpResponse {

    @NonNull
    private final Response mResponse;

    public PreloadOkHttpHttpResponse(@NonNull Response response) {
        mResponse = response;
    }

    @Override
    public InputStream bodyStream() throws IOException {
        if (mResponse.body() == null) {
            throw new IOException("http response failed!");
        }
        return mResponse.body().byteStream();
    }

    @Override
    public String charset() {
        // The charset comes from the content type's parameter: "text/html; charset=GBK" gives
        // "GBK", while "text/html" or no body falls back to "UTF-8".
        MediaType type = mResponse.body() == null ? null : mResponse.body().contentType();
        if (type != null) {
            Charset charset = type.charset();
            if (charset != null) {
                return charset.name();
            }
        }
        return StandardCharsets.UTF_8.name();
    }

    @Override
    public void close() throws IOException {
        if (mResponse.body() == null) {
            return;
        }
        mResponse.close();
    }

    @Override
    public long contentLength() {
        // Gives 0 when there is no body; OkHttp itself reports -1 for an unknown length, so
        // callers can see either value.
        return mResponse.body() == null ? 0 : mResponse.body().contentLength();
    }

    @Override
    public String contentType() {
        MediaType type = mResponse.body() == null ? null : mResponse.body().contentType();
        return type == null ? null : type.toString();
    }

    @Override
    public String header(String name) {
        return mResponse.header(name);
    }

    @Override
    public Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        // One entry per name: for a header sent twice, header(name) yields the last value, so
        // earlier values are not in the map.
        for (String name : mResponse.headers().names()) {
            headers.put(name, header(name));
        }
        return headers;
    }

    @Override
    public int statusCode() {
        return mResponse.code();
    }

    @Override
    public String statusMessage() {
        return mResponse.message();
    }
}
