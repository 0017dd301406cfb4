/*
 * Base class for interceptors that inspect JSON response bodies and build their own replies.
 * preParseResponse buffers the whole body and parses a copy with Gson, leaving the original body
 * readable for the caller. createResponse and createOkResponse serialize an object with Gson into
 * an HTTP/1.1 response tied to the given request, with an empty message.
 */
package app.cloud.interceptor;

import android.util.Log;

import app.cloudsync.AnnotationUtils;
import utils.CloudLog;

import com.google.gson.Gson;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudHeaderNoPreParse;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public abstract class JsonResponseInterceptor implements Interceptor {
    private final MediaType jsonType = MediaType.parse("application/json; charset=UTF-8");
    /**
     * Shared by subclasses for both serializing and parsing. Gson instances are thread-safe, so
     * one instance serves concurrent requests.
     */
    public Gson gson = new Gson();

    /**
     * The code is passed to the builder as given, so values outside the normal HTTP range, such as
     * a subclass's error code, end up as the status.
     */
    public Response createResponse(Request request, Object body, int code) {
        String json = gson.toJson(body);
        ResponseBody responseBody = ResponseBody.create(jsonType, json);
        return new Response.Builder()
                .body(responseBody)
                .request(request)
                .code(code)
                .protocol(Protocol.HTTP_1_1)
                .message("")
                .build();
    }

    public Response createOkResponse(Request request, Object body) {
        String json = gson.toJson(body);
        ResponseBody responseBody = ResponseBody.create(jsonType, json);
        return new Response.Builder()
                .body(responseBody)
                .request(request)
                .code(HttpURLConnection.HTTP_OK)
                .protocol(Protocol.HTTP_1_1)
                .message("")
                .build();
    }

    /**
     * Returns null when the response or its body is null, when the service method carries
     * CloudHeaderNoPreParse, or when reading or parsing fails. Callers treat null as a body with
     * no recognizable code.
     */
    public CloudAppBaseResponse preParseResponse(Request oldRequest, Response response, Type resultType) {

        CloudAppBaseResponse objResponse = null;
        String rBody = null;
        if (response == null) {
            CloudLog.error("CloudAppInterceptor.PreParse", "preParseResponse response is null");
            return null;
        }

        CloudHeaderNoPreParse annotation = AnnotationUtils.getMethodAnnotation(oldRequest, CloudHeaderNoPreParse.class);
        if (annotation != null) {
            return null;
        }

        if (response.body() == null) {
            CloudLog.error("CloudAppInterceptor.PreParse", "preParseResponse response.body is null");
            return null;
        }

        try {
            BufferedSource source = response.body().source();
            // request(Long.MAX_VALUE) loads the entire body into the source's buffer. Reading from
            // a clone leaves that buffer intact, so the body can still be consumed later.
            source.request(Long.MAX_VALUE);
            Buffer clone = source.buffer().clone();
            rBody = clone.readString(StandardCharsets.UTF_8);
            // Gson returns null for an empty body, so an empty reply also yields null here.
            objResponse = gson.fromJson(rBody, resultType);
        } catch (Exception e) {
            CloudLog.error("CloudAppInterceptor.PreParse", "preParseResponse rBody:" + rBody);
            // Errors are logged and swallowed; the response itself is not changed.
            CloudLog.error("CloudAppInterceptor.PreParse", "preParseResponse exception :" + Log.getStackTraceString(e));
            objResponse = null;
        }

        return objResponse;
    }

}
