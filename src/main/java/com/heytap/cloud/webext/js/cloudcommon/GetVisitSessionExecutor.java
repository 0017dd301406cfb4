/*
 * Handles the getVisitSessionInfo JS call for the vip product: it asks UcVisitAgent for the visit
 * session keyed by the hosting activity's hash code, logs it and returns it to the page.
 */
package com.heytap.cloud.webext.js.cloudcommon;

import android.os.Handler;

import androidx.annotation.Keep;

import com.heytap.cloud.webcore.jsapi.common.VipJsApiExecutor;

import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.platform.usercenter.tech_support.visit.UcVisitAgent;

import logging.Logger;

import org.json.JSONObject;

@JsApi(method = "getVisitSessionInfo", product = "vip")
@Keep
public class GetVisitSessionExecutor extends VipJsApiExecutor {
    @Override
    public void execute(Handler handler, IJsApiFragmentInterface fragment, JsApiObject jsApiObject, IJsApiCallback callback) {
        JSONObject result = UcVisitAgent.getInstance().getVisitSession(fragment.getActivity().hashCode(), jsApiObject.asObject());
        Logger.debug("GetVisitSessionExecutor", "GetVisitSessionExecutor:" + result.toString());
        // Each top-level key of the session object becomes a field of the success response.
        invokeSuccess(callback, result);
    }
}
