/*
 * Handles the web page's vip isLogin call. It reads the sign-in state from
 * CloudAccountManager.isLogin2 and sends it back at once through the success callback.
 */
package com.heytap.fennevex.executor.account;

import androidx.annotation.Keep;

import com.heytap.fennevex.executor.UwsBaseExecutor;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

import org.json.JSONException;
import org.json.JSONObject;

import account.manager.CloudAccountManager;
import mp.JsApiHost;

/**
 * Answers {"isLogin": true|false} with the account's sign-in state.
 */
@Keep
@JsApi(method = "isLogin", product = "vip")
public class IsLoginExecutor extends UwsBaseExecutor {

    @Override
    protected void handleJsApi(JsApiHost host, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("isLogin", CloudAccountManager.getInstance().isLogin2());
        // This call always answers success; a signed-out account shows up as isLogin false, not as
        // a failure.
        invokeSuccess(iJsApiCallback, result);
    }
}
