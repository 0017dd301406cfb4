/*
 * Implements IHttpEngine on one OkHttpClient: each IHttpRequest becomes an OkHttp Request, runs
 * synchronously on the calling thread, and comes back wrapped in PreloadOkHttpHttpResponse, which
 * the caller must close. The no-argument constructor builds a client with its own timeouts, and
 * the other accepts a preconfigured client.
 */
package com.platform.usercenter.preload.data.api.http.impl;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.platform.usercenter.preload.data.api.http.IHttpEngine;
import com.platform.usercenter.preload.data.api.http.IHttpRequest;
import com.platform.usercenter.preload.data.api.http.IHttpResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 基于OKHttp的引擎支持
 */
public class PreloadOkHttpEngine implements IHttpEngine {

    /**
     * Seconds: 5 to connect, 30 each for reads and writes.
     */
    private static final int CONNECT_TIME = 5;

    private static final int READ_TIME = 30;

    private static final int WRITE_TIME = 30;

    @NonNull
    private final OkHttpClient mOkHttpClient;

    public PreloadOkHttpEngine() {
        this(new okhttp3.OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIME, TimeUnit.SECONDS)
                .readTimeout(READ_TIME, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIME, TimeUnit.SECONDS).build());
    }

    public PreloadOkHttpEngine(@NonNull OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    @NonNull
    @WorkerThread
    @Override
    public IHttpResponse execute(IHttpRequest request) throws IOException {
        HttpUrl parsedUrl;
        try {
            parsedUrl = HttpUrl.get(request.getUrl());
        } catch (IllegalArgumentException ex) {
            throw new IOException("url is illegal!", ex);
        }
        Request.Builder builder = new Request.Builder().url(parsedUrl).headers(Headers.of(request.getHeaders()));
        // Only a POST with non-null content gets a body, whose media type comes from
        // MediaType.parse of the request's content type.
        if (IHttpRequest.METHOD_POST.equalsIgnoreCase(request.getMethod()) && request.getContent() != null) {
            builder.post(RequestBody.create(MediaType.parse(request.getContentType()), request.getContent()));
        }
        Request okHttpRequest = builder.build();
        // Blocks until the response arrives or a timeout expires; network failures surface as
        // IOException.
        Response okHttpResponse = mOkHttpClient.newCall(okHttpRequest).execute();

        return new PreloadOkHttpHttpResponse(okHttpResponse);
    }
}
