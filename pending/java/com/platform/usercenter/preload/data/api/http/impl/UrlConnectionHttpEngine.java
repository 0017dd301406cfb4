/*
 * Sends an IHttpRequest over HttpURLConnection and returns the open connection wrapped in a
 * UrlConnectionHttpResponse. execute opens the connection, applies the method and then, through
 * wrapConnection, timeouts, headers and POST flags before connect; for a POST with content it
 * writes the encoded body. Subclasses can override isPost and wrapConnection to change how
 * requests are classified or configured.
 */
package com.platform.usercenter.preload.data.api.http.impl;

import androidx.annotation.NonNull;

import com.platform.usercenter.preload.data.api.http.IHttpEngine;
import com.platform.usercenter.preload.data.api.http.IHttpRequest;
import com.platform.usercenter.preload.data.api.http.IHttpResponse;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 基于UrlConnection的引擎
 */
public class UrlConnectionHttpEngine implements IHttpEngine {

    /**
     * Milliseconds, as HttpURLConnection expects: 30 s to connect and 10 s between reads.
     */
    public static final int TIMEOUT_CONNECT = 30 * 1000;

    public static final int TIMEOUT_READ = 10 * 1000;

    @NonNull
    @Override
    public IHttpResponse execute(IHttpRequest request) throws IOException {
        URL url = new URL(request.getUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(request.getMethod());
        // Must run before connect(), because request headers and output settings cannot be changed
        // once the connection is open.
        wrapConnection(request, connection);
        connection.connect();
        if (isPost(request) && (request.getContent() != null)) {
            boolean written = false;
            try {
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                try {
                    out.write(request.getContent().getBytes(CharsetUtils.getCharsetFromContentType(request.getContentType())));
                    out.flush();
                } finally {
                    out.close();
                }
                written = true;
            } finally {
                // If opening the stream or writing fails, the connection is disconnected here
                // while the IOException still propagates, so no half-written connection is
                // returned.
                if (!written) {
                    connection.disconnect();
                }
            }
        }
        return new UrlConnectionHttpResponse(connection);
    }

    protected boolean isPost(IHttpRequest request) {
        // Case-insensitive, so a method of "post" also counts as POST.
        return IHttpRequest.METHOD_POST.equalsIgnoreCase(request.getMethod());
    }

    protected void wrapConnection(IHttpRequest request, HttpURLConnection connection) throws ProtocolException {
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(TIMEOUT_CONNECT);
        connection.setReadTimeout(TIMEOUT_READ);
        for (String key : request.getHeaders().keySet()) {
            connection.setRequestProperty(key, request.getHeaders().get(key));
        }
        if (isPost(request)) {
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
        }
    }
}
