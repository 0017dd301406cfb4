/*
 * Handles the page's startActivity call. It reads an action, a package name and an extra JSON
 * object from the arguments, then passes them with the host activity to
 * DatabaseFileUtils.startActivityWithExtras.
 */
package com.heytap.webpro.executor.jump;

import androidx.annotation.Keep;

import com.heytap.fennevex.executor.UwsBaseExecutor;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

import mp.JsApiHost;

import org.json.JSONException;
import org.json.JSONObject;

import tp.DatabaseFileUtils;

@Keep
@JsApi(method = "startActivity", product = "vip")
public class OpenActivityExecutor extends UwsBaseExecutor {

    @Override
    protected void handleJsApi(JsApiHost jsApiHost, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws JSONException, IllegalArgumentException {
        String action = jsApiObject.getString("action");
        String packageName = jsApiObject.getString("pkgName");
        // extra is required: getJSONObject throws JSONException when the field is missing or is
        // not an object, before anything is started.
        JSONObject extra = jsApiObject.asObject().getJSONObject("extra");
        DatabaseFileUtils.startActivityWithExtras(jsApiHost.getActivity(), action, packageName, extra);
        // Success is reported without checking any result from the start call.
        invokeSuccess(iJsApiCallback);
    }
}
