/*
 * Handles the printLog call in the vip namespace by writing the page's log text to the debug log
 * and answering with an empty success.
 */
package jsapi.vip;

import android.text.TextUtils;

import com.heytap.fennevex.core.exception.UwsParamException;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApiObject;

import mp.JsApiHost;

import interceptor.JsApiInterceptor;

import logging.Logger2;

public class PrintLogApi extends JsApiInterceptor {

    public PrintLogApi() {
        super("vip", "printLog");
    }

    @Override
    protected boolean intercept(JsApiHost jsApiHost, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) throws Throwable {
        String msg = jsApiObject.getString("log", "");
        // A missing log parameter falls back to an empty string, so absent and empty text both
        // fail with a parameter error.
        if (TextUtils.isEmpty(msg)) {
            throw new UwsParamException("param log is empty");
        } else {
            this.printLog(msg);
            this.invokeEmptySuccess(iJsApiCallback);
            return true;
        }
    }

    public void printLog(String detailLog) {
        Logger2.getInstance().d(PrintLogApi.class.getSimpleName(), detailLog);
    }
}
