package com.heytap.webview.extension.jsapi;

/**
 * Handles the calls of one JS API; registered by name in JsApiRegister, one instance per call.
 */
public interface IJsApiExecutor {
    void execute(IJsApiFragmentInterface fragmentInterface, JsApiObject jsApiObject, IJsApiCallback callback);
}
