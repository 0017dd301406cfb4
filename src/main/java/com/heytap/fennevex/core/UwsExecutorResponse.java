/*
 * Static helpers that build a JsApiResponse for one outcome and hand it to an IJsApiCallback,
 * doing nothing when the callback is null. Most overloads feed invokeComm, which sets a code and
 * message, copies each top-level key of an optional JSON body into the result, and invokes the
 * callback once. Success takes its code from JsApiResponse.SUCCESS, plain failure uses 5999,
 * server failure 500, missing login -2 and missing permission -3. invokeIllegalArgument passes the
 * library's ready-made ILLEGAL_ARGUMENT response straight through.
 */
package com.heytap.fennevex.core;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.protocol.JsApiResponse;
import com.heytap.webview.extension.protocol.JsApiResponseBuilder;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;

@Keep
public class UwsExecutorResponse {
    public static final int CODE_NO_LOGIN = -2;
    public static final int CODE_NO_PERMISSION = -3;
    /**
     * Used only by invokeServerFail; the plain invokeFail overloads send 5999 instead.
     */
    public static final int CODE_HANDLE_FAIL = 500;
    public static final String MSG_NO_LOGIN = "not login";
    public static final String MSG_FAIL = "fail";
    public static final String MSG_NO_PERMISSION = "not Permission";

    public static void invokeSuccess(IJsApiCallback iJsApiCallback) {
        invokeSuccess(iJsApiCallback, JsApiResponse.SUCCESS.message());
    }

    public static void invokeIllegalArgument(IJsApiCallback iJsApiCallback) {
        if (iJsApiCallback == null) {
            return;
        }
        iJsApiCallback.invoke(JsApiResponse.ILLEGAL_ARGUMENT);
    }

    public static void invokeFail(IJsApiCallback iJsApiCallback) {
        invokeFail(iJsApiCallback, MSG_FAIL);
    }

    public static void invokeServerFail(IJsApiCallback iJsApiCallback,String message,JSONObject body) {
        invokeComm(iJsApiCallback,CODE_HANDLE_FAIL,message,body);
    }

    public static void invokeNoLogin(IJsApiCallback iJsApiCallback) {
        if (iJsApiCallback == null) {
            return;
        }
        iJsApiCallback.invoke(JsApiResponseBuilder.newBuilder()
                .setCode(CODE_NO_LOGIN)
                .setMessage(MSG_NO_LOGIN)
                .build());
    }

    public static void invokeNoPermission(IJsApiCallback iJsApiCallback) {
        invokeNoPermission(iJsApiCallback, "");
    }

    /**
     * A non-empty toast is joined after a colon, so "abc" gives the message "not Permission:abc";
     * an empty toast leaves "not Permission".
     */
    public static void invokeNoPermission(IJsApiCallback iJsApiCallback, String toast) {
        if (iJsApiCallback == null) {
            return;
        }
        if (!TextUtils.isEmpty(toast)) {
            toast = ":" + toast;
        }
        iJsApiCallback.invoke(JsApiResponseBuilder.newBuilder()
                .setCode(CODE_NO_PERMISSION)
                .setMessage(MSG_NO_PERMISSION + toast)
                .build());
    }

    public static void invokeSuccess(IJsApiCallback iJsApiCallback, String message) {
        invokeSuccess(iJsApiCallback, message, null);
    }

    public static void invokeFail(IJsApiCallback iJsApiCallback, String message) {
        invokeFail(iJsApiCallback, message, null);
    }

    public static void invokeSuccess(IJsApiCallback iJsApiCallback, JSONObject body) {
        JsApiResponse success = JsApiResponse.SUCCESS;
        invokeComm(iJsApiCallback, success.code(), success.message(), body);
    }

    public static void invokeFail(IJsApiCallback iJsApiCallback, String message, JSONObject body) {
        // Plain failures all share code 5999, unlike the 500 that invokeServerFail sends.
        invokeComm(iJsApiCallback, 5999, message, body);
    }

    public static void invokeComm(IJsApiCallback iJsApiCallback, int code, String message, JSONObject body) {
        if (iJsApiCallback == null) {
            return;
        }
        // A null message becomes empty, so the builder always receives a string.
        if (message == null) {
            message = "";
        }
        JsApiResponseBuilder jsApiResponseBuilder = JsApiResponseBuilder.newBuilder().setCode(code).setMessage(message);
        // Body keys become top-level result entries and nested values are passed as they are; a
        // key whose value cannot be read is logged and skipped, while the rest are still copied
        // and the response is still sent.
        if (body != null) {
            Iterator<String> keys = body.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    jsApiResponseBuilder.addResult(key, body.get(key));
                } catch (JSONException e) {
                    Logger2.getInstance().error(UwsExecutorResponse.class.getSimpleName(), e);
                }
            }
        }
        iJsApiCallback.invoke(jsApiResponseBuilder.build());
    }

    /**
     * Keeps the SUCCESS code but sends the caller's message in place of the default success
     * message.
     */
    public static void invokeSuccess(IJsApiCallback iJsApiCallback, String message, JSONObject body) {
        JsApiResponse success = JsApiResponse.SUCCESS;
        invokeComm(iJsApiCallback, success.code(), message, body);
    }
}
