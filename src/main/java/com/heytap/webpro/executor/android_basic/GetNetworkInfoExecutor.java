/*
 * Answers the page's getNetworkInfo call with a JSON object that holds a connected flag and a
 * network type, both read from NetworkUtils.
 */
package com.heytap.webpro.executor.android_basic;

import android.content.Context;

import androidx.annotation.Keep;

import com.heytap.fennevex.executor.UwsBaseExecutor;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

import mp.JsApiHost;

import org.json.JSONException;
import org.json.JSONObject;

import com.heytap.cloud.commonbase.utils.NetworkUtils;

@Keep
@JsApi(method = "getNetworkInfo", product = "vip")
public class GetNetworkInfoExecutor extends UwsBaseExecutor {
    /**
     * Builds the reply object. It is protected, so a subclass can add or change fields while
     * handleJsApi stays the same.
     */
    protected JSONObject getNetworkInfo(Context context) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("hasConnect", NetworkUtils.isConnected(context));
        jsonObject.put("networkType", NetworkUtils.getNetworkType(context));
        return jsonObject;
    }
    @Override
    protected void handleJsApi(JsApiHost jsApiHost, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws JSONException, IllegalArgumentException {
        // Queries network state with the application context rather than the activity itself, and
        // sends the built object back unchanged.
        invokeSuccess(iJsApiCallback, getNetworkInfo(jsApiHost.getActivity().getApplicationContext()));
    }
}
