/*
 * Subclasses fix the namespace and method name through the constructor, which the registry reads
 * back through the two getters, and implement intercept. The invoke helpers answer the page
 * through the callback and do nothing when it is null. A failure answer is built from the given
 * code and message.
 */
package interceptor;

import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.heytap.webview.extension.protocol.JsApiResponseBuilder;

import org.json.JSONObject;

import bridge.JsApiModule;
import mp.JsApiHost;

/**
 * Answers one JS API ("namespace.method") from the bridge registry: intercept returns true when it
 * has answered (or will answer) the page.
 */
public abstract class JsApiInterceptor implements JsApiModule {
    private final String namespace;
    private final String methodName;

    protected JsApiInterceptor(String namespace, String methodName) {
        this.namespace = namespace;
        this.methodName = methodName;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public String getMethodName() {
        return methodName;
    }

    /**
     * May throw; returning false means this interceptor has not taken the call.
     */
    protected abstract boolean intercept(JsApiHost host, JsApiObject jsApiObject, IJsApiCallback callback) throws Throwable;

    protected void invokeEmptySuccess(IJsApiCallback callback) {
        invokeSuccess(callback, new JSONObject());
    }

    protected void invokeSuccess(IJsApiCallback callback, JSONObject result) {
        if (callback != null) {
            callback.success(result);
        }
    }

    /**
     * Unlike invokeSuccess, this goes through invoke with a built response that carries the code
     * and message rather than a result object.
     */
    protected void invokeFailed(IJsApiCallback callback, int code, String message) {
        if (callback != null) {
            callback.invoke(JsApiResponseBuilder.newBuilder().setCode(code).setMessage(message).build());
        }
    }
}
