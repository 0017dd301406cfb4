/*
 * Handles the page's operateVisitChain bridge call. It passes the call's argument object to the
 * visit agent, keyed by the hosting activity's hash code, and then reports success to the page.
 * The JSON with the success code and message is built only to be logged; the page callback
 * receives a success with a null result.
 */
package com.heytap.cloud.webcore.jsapi.common;

import android.os.Handler;

import androidx.annotation.Keep;

import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.heytap.webview.extension.protocol.JsApiResponse;
import com.platform.usercenter.tech_support.visit.UcVisitAgent;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CloudLog;

/**
 * 访问链埋点上报
 */

@JsApi(method = "operateVisitChain", product = "vip")
@Keep
public class OperateVisitChainExecutor extends VipJsApiExecutor {
    @Override
    public void execute(Handler handler, IJsApiFragmentInterface iJsApiFragmentInterface, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) {
        // getActivity() is dereferenced without a check, so an attached activity is required here;
        // its hash code is the key handed to the agent with the event.
        UcVisitAgent.getInstance().operateVisitChain(iJsApiFragmentInterface.getActivity().hashCode(), jsApiObject.asObject());

        String TAG_OK = "OperateVisitChainExecutor";

        JSONObject data = new JSONObject();
        try {
            data.put("code", JsApiResponse.SUCCESS.code());
            data.put("msg", JsApiResponse.SUCCESS.message());
        } catch (JSONException e) {
            CloudLog.debug(TAG_OK, e.getMessage());
        }
        CloudLog.debug(TAG_OK, data.toString());
        invokeSuccess(iJsApiCallback, null);
    }
}
