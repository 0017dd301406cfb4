/*
 * Handles the web page's isPackageInstalled call by asking the host activity's PackageManager for
 * the named package and answering success with the outcome. A blank name is rejected as a
 * parameter error.
 */
package com.heytap.fennevex.executor.android_basic;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.heytap.fennevex.core.exception.UwsParamException;
import com.heytap.fennevex.executor.UwsBaseExecutor;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

import org.json.JSONException;
import org.json.JSONObject;

import mp.JsApiHost;

/**
 * Answers {"installed": true|false} for the package named by "pkgName"; no name is a parameter error.
 */
@Keep
@JsApi(method = "isPackageInstalled", product = "vip")
public class AppInstalledExecutor extends UwsBaseExecutor {

    @Override
    protected void handleJsApi(JsApiHost host, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws JSONException, UwsParamException {
        String packageName = jsApiObject.getString("pkgName");
        // TextUtils.isEmpty is true for both null and "", so a missing or empty pkgName becomes a
        // UwsParamException before any lookup.
        if (TextUtils.isEmpty(packageName)) {
            throw new UwsParamException("pkgName is empty");
        }
        boolean installed;
        try {
            // The returned PackageInfo is unused. The lookup with flags 0 throws
            // NameNotFoundException when the package is not installed, so only whether it throws
            // matters.
            host.getActivity().getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        JSONObject result = new JSONObject();
        result.put("installed", installed);
        invokeSuccess(iJsApiCallback, result);
    }
}
