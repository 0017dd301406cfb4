/*
 * Starts waiting for an incoming SMS verification code for the page, then replies with the code or
 * a failure. A receiver is registered with the shared UwsSmsCodeHelper under a key taken from the
 * host's hash code. Each callback result unregisters that key after answering. The helper is
 * released when the host activity is destroyed.
 */
package com.heytap.webpro.executor.android_basic;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.heytap.fennevex.core.exception.UwsHandleException;
import com.heytap.fennevex.core.exception.UwsNotGrantException;
import com.heytap.fennevex.core.exception.UwsNotImplementException;
import com.heytap.fennevex.core.exception.UwsParamException;
import com.heytap.fennevex.executor.UwsBaseExecutor;
import com.heytap.webpro.util.UwsSmsCodeHelper;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

import mp.JsApiHost;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;

@Keep
@JsApi(method = "onStartSmsCode", product = "vip")
public final class ReadSmsExecutor extends UwsBaseExecutor {

    @Override
    protected void handleJsApi(JsApiHost jsApi, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws JSONException, IllegalArgumentException, UwsHandleException, UwsParamException, UwsNotImplementException, UwsNotGrantException {
        // A null host fails right away, because the activity, the key and the lifecycle all come
        // from it.
        if (jsApi == null) {
            invokeFailed(iJsApiCallback);
            return;
        }
        // codeLength falls back to 6 when the page omits it, and is passed to the helper along
        // with the key.
        int codeLength = jsApiObject.getInt("codeLength", 6);
        // The key ties the receiver to this host, so a repeat call from the same host produces the
        // same key.
        int key = jsApi.hashCode();
        UwsSmsCodeHelper smsCodeHelper = UwsSmsCodeHelper.getInstance(jsApi.getActivity());
        // Dropping any earlier receiver for this key first means a repeated request replaces the
        // old one instead of leaving two waiting.
        smsCodeHelper.unregisterReceiver(key);
        smsCodeHelper.registerReceiver(key, codeLength, (eventKey, smsCode) -> {
            // eventKey not equal key, smsCode can't use
            if (TextUtils.isEmpty(smsCode) || key != eventKey) {
                invokeFailed(iJsApiCallback);
                //destroy receiver
                smsCodeHelper.unregisterReceiver(key);
                return;
            }
            // sms code received
            JSONObject jo = new JSONObject();
            try {
                jo.put("smsCode", smsCode);
                invokeSuccess(iJsApiCallback, jo);
            } catch (JSONException e) {
                Logger2.getInstance().error(ReadSmsExecutor.class.getSimpleName(), e);
                invokeFailed(iJsApiCallback);
            } finally {
                //destroy receiver
                smsCodeHelper.unregisterReceiver(key);
            }
        });
        // A new observer is added on every call, and each one releases the helper when the
        // activity is destroyed.
        jsApi.getActivity().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                smsCodeHelper.release();
            }
        });
    }

}
