/*
 * Handles the page's copyCode call. It reads the code string from the call arguments and puts it
 * on the clipboard through the host activity. It then reports success, echoing the same string
 * back under content.
 */
package com.heytap.webpro.executor.android_basic;

import androidx.annotation.Keep;

import com.heytap.fennevex.executor.UwsBaseExecutor;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

import mp.JsApiHost;

import org.json.JSONException;
import org.json.JSONObject;

import tp.ClipboardUtils;

@Keep
@JsApi(method = "copyCode", product = "vip")
public class CopyCodeExecutor extends UwsBaseExecutor {
    @Override
    protected void handleJsApi(JsApiHost jsApiHost, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws JSONException, IllegalArgumentException {
        String code = jsApiObject.getString("code");
        ClipboardUtils.copyText(jsApiHost.getActivity(), code);

        // The reply repeats the copied text, so the page receives exactly what was placed on the
        // clipboard.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("content", code);
        invokeSuccess(iJsApiCallback, jsonObject);
    }

}
