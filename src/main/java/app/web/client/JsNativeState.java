/*
 * Holds two flags set from native code, which page JavaScript can read through the two
 * @JavascriptInterface getters.
 */
package app.web.client;

import android.webkit.JavascriptInterface;

public class JsNativeState {

    /**
     * 原生预下载是否成功.
     */
    private boolean nativePreload;

    /**
     * 是否自己独占请求.
     */
    private boolean nativeRequest;

    public void setNativePreload(boolean pre) {
        nativePreload = pre;
    }

    public void setNativeRequest(boolean pre) {
        nativeRequest = pre;
    }

    @JavascriptInterface
    public boolean hasNativeRequest() {
        return nativeRequest;
    }

    @JavascriptInterface
    public boolean isNativePreload() {
        return nativePreload;
    }

}
