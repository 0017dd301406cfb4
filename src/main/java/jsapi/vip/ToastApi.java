/*
 * Handles the makeToast call in the vip namespace by showing the page's content text as a short
 * toast and answering with an empty success.
 */
package jsapi.vip;

import android.content.Context;
import android.widget.Toast;

import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiObject;

import mp.JsApiHost;

import interceptor.JsApiInterceptor;

public class ToastApi extends JsApiInterceptor {

    public ToastApi() {
        super("vip", "makeToast");
    }

    @Override
    protected boolean intercept(JsApiHost jsApiHost, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws Throwable {
        String content = jsApiObject.getString("content");
        showToast(jsApiHost.getActivity().getApplicationContext(), content);
        // Success is sent right after the toast is queued, without waiting for it to disappear.
        invokeEmptySuccess(iJsApiCallback);
        return true;
    }

    public void showToast(Context activity, String content) {
        Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
    }
}
