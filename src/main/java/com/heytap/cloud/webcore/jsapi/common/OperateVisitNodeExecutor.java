/*
 * Handles the page's operateVisitNode bridge call. It forwards the argument object to the visit
 * agent together with the hosting activity's hash code, then answers the page with success. The
 * code and message JSON assembled afterwards goes only to the debug log; invokeSuccess is passed a
 * null result.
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
 * 埋点上报
 */

@JsApi(method = "operateVisitNode", product = "vip")
@Keep
public class OperateVisitNodeExecutor extends VipJsApiExecutor {
    @Override
    public void execute(Handler handler, IJsApiFragmentInterface iJsApiFragmentInterface, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) {
        // The activity from the fragment interface must be non-null here, since its hash code is
        // read directly and sent as the key for this node event.
        UcVisitAgent.getInstance().operateVisitNode(iJsApiFragmentInterface.getActivity().hashCode(), jsApiObject.asObject());

        final String TAG_ONT = "OperateVisitNodeExecutor";
        JSONObject data = new JSONObject();
        try {
            data.put("code", JsApiResponse.SUCCESS.code());
            data.put("msg", JsApiResponse.SUCCESS.message());
        } catch (JSONException e) {
            CloudLog.debug(TAG_ONT, e.getMessage());
        }
        CloudLog.debug(TAG_ONT, data.toString());
        invokeSuccess(iJsApiCallback, null);
    }
}
