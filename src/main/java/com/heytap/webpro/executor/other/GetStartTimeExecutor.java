/*
 * Answers the page's getStartTime call with the start time kept by the hosting fragment. It works
 * only when the host is a BaseUwsWebExtFragment. Any other host raises IllegalArgumentException
 * instead of sending a reply.
 */
package com.heytap.webpro.executor.other;

import androidx.annotation.Keep;

import com.heytap.fennevex.core.exception.UwsHandleException;
import com.heytap.fennevex.core.exception.UwsNotGrantException;
import com.heytap.fennevex.core.exception.UwsNotImplementException;
import com.heytap.fennevex.core.exception.UwsParamException;
import com.heytap.fennevex.executor.UwsBaseExecutor;
import com.heytap.fennevex.view.BaseUwsWebExtFragment;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

import mp.JsApiHost;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
@JsApi(method = "getStartTime", product = "vip")
public class GetStartTimeExecutor extends UwsBaseExecutor {
    @Override
    protected void handleJsApi(JsApiHost jsApiHost, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws JSONException, IllegalArgumentException, UwsHandleException, UwsParamException, UwsNotImplementException, UwsNotGrantException {
        if (jsApiHost instanceof BaseUwsWebExtFragment) {
            BaseUwsWebExtFragment fragment = (BaseUwsWebExtFragment) jsApiHost;
            JSONObject jsonObject = new JSONObject();
            // The reply key is getStartTime, the same as the method name, and it holds the
            // fragment's value as returned.
            jsonObject.put("getStartTime", fragment.getStartTime());
            // Replies through the callback's success method directly, rather than through
            // invokeSuccess as the other executors do.
            iJsApiCallback.success(jsonObject);
        } else {
            throw new IllegalArgumentException("host is not a web ext fragment");
        }
    }
}
