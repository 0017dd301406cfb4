/*
 * Dispatches the page's operateClipboard call on its type field. The set value copies the content
 * string to the clipboard and echoes it back. The get value is rejected as not implemented, and
 * any other value raises a parameter error. Only the set branch reports success.
 */
package com.heytap.webpro.executor.android_basic;

import androidx.annotation.Keep;

import com.heytap.fennevex.core.exception.UwsNotImplementException;
import com.heytap.fennevex.core.exception.UwsParamException;
import com.heytap.fennevex.executor.UwsBaseExecutor;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

import mp.JsApiHost;

import protocol.ProtocolKeys;

import org.json.JSONException;
import org.json.JSONObject;

import tp.ClipboardUtils;

@Keep
@JsApi(method = "operateClipboard", product = "vip")
public class OperateClipboardExecutor extends UwsBaseExecutor {
    @Override
    protected void handleJsApi(JsApiHost jsApiHost, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws JSONException, IllegalArgumentException, UwsParamException, UwsNotImplementException {
        JSONObject jsonObject = jsApiObject.asObject();
        // type is read from the raw JSON object, so a missing type field throws JSONException
        // before any branch is chosen.
        String type = jsonObject.getString(ProtocolKeys.typeKey);

        // For example, a type that matches neither setKey nor getKey skips both branches and ends
        // in UwsParamException.
        if ((ProtocolKeys.setKey.equals(type))) {
            String content = jsonObject.getString("content");
            ClipboardUtils.copyText(jsApiHost.getActivity(), content);

            JSONObject jo = new JSONObject();
            jo.put("content",content);
            invokeSuccess(iJsApiCallback, jo);
        } else if (ProtocolKeys.getKey.equals(type)) {
            // Reading is rejected with its own exception type, kept apart from the bad-type
            // parameter error.
            throw new UwsNotImplementException("get not implement");
        } else {
            throw new UwsParamException("param type is error");
        }
    }
}
