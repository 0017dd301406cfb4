package com.platform.usercenter.uws.executor.jump;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Keep;

import com.heytap.fennevex.executor.UwsBaseExecutor;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

import mp.JsApiHost;

/**
 * "vip.openOapsUrl": opens the page's oaps deep link (an app store link) with a view intent;
 * fails when no app on the phone takes it.
 */
@Keep
@JsApi(method = "openOapsUrl", product = "vip")
public class OpenOapsUrlExecutor extends UwsBaseExecutor {

    @Override
    protected void handleJsApi(JsApiHost jsApiHost, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws Throwable {
        String url = jsApiObject.getString("url");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(jsApiHost.getActivity().getPackageManager()) == null) {
            invokeFailed(iJsApiCallback, "no app for " + url);
            return;
        }
        jsApiHost.getActivity().startActivity(intent);
        invokeSuccess(iJsApiCallback);
    }
}
