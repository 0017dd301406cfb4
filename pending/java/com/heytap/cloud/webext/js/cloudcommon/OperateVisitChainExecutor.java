/*
 * Handles the operateVisitChain JS call for the vip product: the page's argument object is passed
 * to UcVisitAgent under the hosting activity's hash code, and the page is then told the call
 * succeeded.
 */
package com.heytap.cloud.webext.js.cloudcommon;

import android.os.Handler;

import androidx.annotation.Keep;

import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.heytap.webview.extension.protocol.JsApiResponse;
import com.platform.usercenter.tech_support.visit.UcVisitAgent;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@JsApi(method = "operateVisitChain", product = "vip")
@Keep
public class OperateVisitChainExecutor extends VipJsApiExecutor {
    @Override
    public void execute(Handler handler, IJsApiFragmentInterface fragment, JsApiObject jsApiObject, IJsApiCallback callback) {
        // The activity hash code is the key, so visit calls from the same activity share one key.
        UcVisitAgent.getInstance().operateVisitChain(fragment.getActivity().hashCode(), jsApiObject.asObject());
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", JsApiResponse.SUCCESS.code());
            resultJson.put("msg", JsApiResponse.SUCCESS.message());
        } catch (JSONException e) {
            Logger.debug("OperateVisitChainExecutor", e.getMessage());
        }
        Logger.debug("OperateVisitChainExecutor", resultJson.toString());
        // Success is sent with a null result, so the page gets only code and message; resultJson
        // above only feeds the log.
        invokeSuccess(callback, null);
    }
}
