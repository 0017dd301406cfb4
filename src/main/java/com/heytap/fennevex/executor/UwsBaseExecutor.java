/*
 * Base for JS API executors that routes each call by host type. When the fragment is a JsApiHost,
 * the call goes to the subclass's handleJsApi with the host already cast. Any other fragment falls
 * back to BaseJsApiExecutor's own handle, so subclasses never see it.
 */
package com.heytap.fennevex.executor;

import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor;

import androidx.annotation.Keep;

import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface;
import com.heytap.webview.extension.jsapi.JsApiObject;

import mp.JsApiHost;

@Keep
public abstract class UwsBaseExecutor extends BaseJsApiExecutor {

    @Override
    public void handle(IJsApiFragmentInterface fragment, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws Throwable {
        if (fragment instanceof JsApiHost) {
            handleJsApi((JsApiHost) fragment, jsApiObject, iJsApiCallback);
        } else {
            super.handle(fragment, jsApiObject, iJsApiCallback);
        }
    }

    /**
     * Reached only through handle after an instanceof check, so host is never null here.
     */
    protected abstract void handleJsApi(JsApiHost host, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws Throwable;
}
