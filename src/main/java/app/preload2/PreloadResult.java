/*
 * Holds the outcome of a preload as a status code, message, body text and an optional
 * WebResourceResponse. Each constructor delegates to the four-argument one, and the fields never
 * change after construction.
 */
package app.preload2;

import android.webkit.WebResourceResponse;

import com.heytap.webpro.preload.InterceptorResponse;

public class PreloadResult {
    private final int code;
    private final String msg;
    /**
     * Null unless the four-argument or body-plus-response constructor supplies one.
     */
    private final WebResourceResponse webResponse;
    private final String body;

    public PreloadResult(InterceptorResponse interceptorResponse, String body) {
        // Copies code and message from the interceptor response and leaves the web response null.
        this(interceptorResponse.getCode(), interceptorResponse.getMsg(), body, null);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public WebResourceResponse getWebResponse() {
        return webResponse;
    }

    public String getBody() {
        return body;
    }

    public PreloadResult(int code, String msg, String body) {
        this(code, msg, body, null);
    }

    public PreloadResult(String body, WebResourceResponse webResponse) {
        // A web-response result gets code 0 and a null message.
        this(0, null, body, webResponse);
    }

    public PreloadResult(int code, String msg, String body, WebResourceResponse webResponse) {
        this.code = code;
        this.msg = msg;
        this.body = body;
        this.webResponse = webResponse;
    }
}
