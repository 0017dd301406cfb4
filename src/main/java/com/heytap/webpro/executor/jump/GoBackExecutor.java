/*
 * Handles the page's goBack call by navigating back from the current web screen, then reporting
 * success. The static goBack prefers the host interface. It pops the web extension activity's own
 * back stack, or else falls back to the activity's normal back press. Only without a host
 * interface does it step back in the WebView history.
 */
package com.heytap.webpro.executor.jump;

import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.heytap.fennevex.executor.UwsBaseExecutor;
import com.heytap.webview.extension.activity.WebExtActivity;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

import mp.JsApiHost;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
@JsApi(method = "goBack",product = "vip")
public class GoBackExecutor extends UwsBaseExecutor {

    /**
     * When both the fragment interface and the WebView are null, nothing happens.
     */
    public static void goBack(WebView webView, @Nullable IJsApiFragmentInterface fragmentInterface, JSONObject jsonObject) {
        if (fragmentInterface != null) {
            ComponentActivity activity = fragmentInterface.getActivity();
            if (activity instanceof WebExtActivity) {
                WebExtActivity webExtActivity = (WebExtActivity) activity;
                webExtActivity.popBack();
            } else {
                activity.onBackPressed();
            }
        } else if (webView != null) {
            // With no history in the WebView, the call leaves the page where it is.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }

    }

    @Override
    protected void handleJsApi(JsApiHost jsApiHost, JsApiObject jsApiObject, IJsApiCallback callback) throws JSONException, IllegalArgumentException {
        // The host itself is passed as the fragment interface, so whenever it is non-null the
        // WebView branch is not taken.
        goBack(jsApiHost.getWebView(WebView.class), jsApiHost,
                jsApiObject.asObject());
        // Success is sent whether or not any navigation actually happened.
        invokeSuccess(callback);
    }
}
