package com.platform.usercenter.network.core;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.platform.usercenter.preload.data.api.PreloadManager;
import com.platform.usercenter.preload.data.api.http.IHttpRequest;
import com.platform.usercenter.preload.data.api.http.IHttpRequestInterceptor;
import com.platform.usercenter.preload.data.api.http.IHttpResponse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Synchronous HTTP helpers. Every call blocks until the engine returns, so use them only off the
 * main thread.
 */
public abstract class BaseHttpRepository {

    /**
     * execute http request(sync).
     * @param request http request info.
     * @return http response.
     */
    @NonNull
    @WorkerThread
    public IHttpResponse execute(IHttpRequest request) throws Exception {
        // The interceptor and engine are looked up on every call, so a newly registered one
        // applies from the next request.
        IHttpRequestInterceptor httpRequestInterceptor = PreloadManager.getInstance().getHttpRequestInterceptor();
        if (httpRequestInterceptor != null) {
            // The interceptor's return value replaces the request, so the engine sees only what it
            // hands back.
            request = httpRequestInterceptor.intercept(request);
        }
        return PreloadManager.getInstance().getHttpEngine().execute(request);
    }

    /**
     * The reader is closed as soon as convert returns, so read everything needed before returning.
     */
    public interface Converter<T> {
        T convert(BufferedReader reader) throws Exception;
    }

    /**
     * get data from response.
     * @param response http response.
     * @return object.
     */
    @WorkerThread
    public <T> T fetch(@NonNull IHttpResponse response, Converter<T> converter) throws Exception {
        // The buffer, reader and stream close in reverse order, then the finally block closes the
        // response. This also happens when Charset.forName rejects a null or unsupported name, or
        // when convert throws.
        try (InputStream inputStream = response.bodyStream();
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream,
                     Charset.forName(response.charset()));
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            return converter.convert(bufferedReader);

        } finally {
            response.close();
        }
    }

    /**
     * get data from response.
     * @param response http response.
     * @return object.
     */
    @WorkerThread
    public String fetchString(IHttpResponse response) throws Exception {
        return response.bodyString();
    }

    /**
     * get data from response.
     * @param response http response.
     * @param type request object type.
     * @return object.
     */
    @WorkerThread
    public <T> T fetchObject(IHttpResponse response, Type type) throws Exception {
        return fetch(response, bufferedReader -> {
            try {
                Gson gson = new Gson();
                return gson.fromJson(bufferedReader, type);
            } catch (Throwable t) {
                // Any Throwable, Errors included, becomes a plain Exception that carries only the
                // message text.
                throw new Exception("json parse failed! " + t.getMessage());
            }
        });
    }

    /**
     * execute http get request(sync).
     * @param url http request url.
     * @return http response.
     */
    @NonNull
    @WorkerThread
    public IHttpResponse httpGet(String url, Map<String, String> headers) throws Exception {
        // Null headers are allowed; the built request then reports an empty map.
        return execute(PreloadHttpRequest.getUrl(url)
                .setHeaders(headers).build());
    }

    /**
     * execute http post request(sync).
     * @param url http request url.
     * @param content http request body.
     * @param contentType http request body's content type.
     * @param headers http request headers.
     * @return http response.
     */
    @NonNull
    @WorkerThread
    public IHttpResponse httpPost(String url, String content, String contentType, Map<String, String> headers) throws Exception {
        return execute(PreloadHttpRequest.postUrl(url)
                .setData(content, contentType)
                .setHeaders(headers).build());
    }
}
