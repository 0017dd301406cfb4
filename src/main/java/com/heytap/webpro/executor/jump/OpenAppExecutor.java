/*
 * Handles the page's openApp call by asking DatabaseFileUtils to open the app with the given
 * package name. It answers according to the boolean that call returns.
 */
package com.heytap.webpro.executor.jump;

import androidx.annotation.Keep;

import com.heytap.fennevex.executor.UwsBaseExecutor;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

import mp.JsApiHost;

import org.json.JSONException;

import tp.DatabaseFileUtils;

@Keep
@JsApi(method = "openApp",product = "vip")
public class OpenAppExecutor extends UwsBaseExecutor {

    @Override
    protected void handleJsApi(JsApiHost jsApiHost, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws JSONException, IllegalArgumentException {
        String packageName = jsApiObject.getString("pkgName");
        if(DatabaseFileUtils.openApp(jsApiHost.getActivity(), packageName)){
            invokeSuccess(iJsApiCallback);
        }else {
            // A false result becomes a failure carrying the message jump fail.
            invokeFailed(iJsApiCallback,"jump fail");
        }
    }

}
