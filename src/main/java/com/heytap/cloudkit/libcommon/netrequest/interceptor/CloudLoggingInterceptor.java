/*
 * An OkHttp interceptor that writes each exchange line by line to a listener, as much as the
 * current level asks for. It logs the request first, then passes it on, times the call, and logs
 * the status, headers and text bodies of the response. It reads the level once per call, so a
 * change from setLevel applies only to later calls. It returns the response to the chain with its
 * body still unread.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * Logs requests and responses line by line to a listener: the request line and status at BASIC,
 * the headers too at HEADERS, and text bodies too at BODY.
 */
public class CloudLoggingInterceptor implements Interceptor {

    public enum Level { NONE, BASIC, HEADERS, BODY }

    public interface LogListener {
        void log(String message);
    }

    private final LogListener listener;
    /**
     * volatile so that a level set on one thread is seen by the network threads.
     */
    private volatile Level level = Level.NONE;

    public CloudLoggingInterceptor(LogListener listener) {
        this.listener = listener;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The level is read once, so a single exchange never mixes levels when setLevel runs
        // mid-call.
        Level lv = level;
        Request request = chain.request();
        if (lv == Level.NONE) {
            // At NONE the call passes through with no logging work at all.
            return chain.proceed(request);
        }
        boolean logHeaders = lv == Level.HEADERS || lv == Level.BODY;
        boolean logBody = lv == Level.BODY;
        RequestBody requestBody = request.body();
        listener.log("--> " + request.method() + ' ' + request.url()
                + (requestBody != null ? " (" + requestBody.contentLength() + "-byte body)" : ""));
        if (logHeaders) {
            logHeaders(request.headers());
            if (logBody && requestBody != null && isText(requestBody.contentType())) {
                Buffer buffer = new Buffer();
                // Writes a copy of the body into a buffer; this works for bodies that can be
                // written more than once, such as the ones the Gson converter builds.
                requestBody.writeTo(buffer);
                listener.log(buffer.readString(charset(requestBody.contentType())));
            }
            listener.log("--> END " + request.method());
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            listener.log("<-- HTTP FAILED: " + e);
            // The failure is rethrown after logging, so callers still see it.
            throw e;
        }
        // The time covers only the rest of the chain and the network, not the request logging.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        listener.log("<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url()
                + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(response.headers());
            ResponseBody body = response.body();
            if (logBody && body != null && isText(body.contentType())) {
                BufferedSource source = body.source();
                // Loads the whole response body into the source's buffer. Logging reads a clone of
                // that buffer, so the caller still gets the full, unread body; a large text body
                // is held in memory in full.
                source.request(Long.MAX_VALUE);
                listener.log(source.getBuffer().clone().readString(charset(body.contentType())));
            }
            listener.log("<-- END HTTP");
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            listener.log(headers.name(i) + ": " + headers.value(i));
        }
    }

    private static boolean isText(MediaType type) {
        return type != null && ("text".equals(type.type()) || type.subtype().contains("json")
                || type.subtype().contains("xml") || type.subtype().contains("x-www-form-urlencoded"));
    }

    private static Charset charset(MediaType type) {
        // Uses the charset named in the content type, and UTF-8 when it names none or there is no
        // type.
        Charset c = type != null ? type.charset(StandardCharsets.UTF_8) : null;
        return c != null ? c : StandardCharsets.UTF_8;
    }
}
