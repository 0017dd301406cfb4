/*
 * Groups the bridge executors for product "vip" as nested classes of one interface, each bound to
 * a method name by its @JsApi annotation. Seven of them add no code and inherit handle from
 * BaseJsApiExecutor unchanged, so their behaviour is whatever the base class does for those calls.
 * Only GetHeaderJsonExecutor overrides handle, answering every call with success and an empty JSON
 * object whatever the fragment or request holds.
 */
package com.heytap.fennevex.executor;

import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor;

import androidx.annotation.Keep;

import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

import org.json.JSONObject;

@Keep
public interface UwsJsApis {

    @JsApi(method = "statisticsDCS", product = "vip")
    @Keep
    class StatisticsExecutor extends BaseJsApiExecutor {
    }

    @JsApi(method = "makeToast", product = "vip")
    @Keep
    class MakeToastExecutor extends BaseJsApiExecutor {
    }

    @JsApi(method = "getClientContext", product = "vip")
    @Keep
    class GetClientContextExecutor extends BaseJsApiExecutor {
    }

    @JsApi(method = "launchActivity", product = "vip")
    @Keep
    class LaunchActivityExecutor extends BaseJsApiExecutor {
    }

    @JsApi(method = "printLog", product = "vip")
    @Keep
    class PrintLogExecutor extends BaseJsApiExecutor {
    }

    @JsApi(method = "managePermission", product = "vip")
    @Keep
    class ManagePermissionExecutor extends BaseJsApiExecutor {
    }

    @JsApi(method = "operateSp", product = "vip")
    @Keep
    class UwsOperateSpExecutor extends BaseJsApiExecutor {
    }

    @JsApi(method = "getHeaderJson", product = "vip")
    @Keep
    class GetHeaderJsonExecutor extends BaseJsApiExecutor {
        @Override
        public void handle(IJsApiFragmentInterface fragment, JsApiObject jsApiObject,
                           IJsApiCallback iJsApiCallback) throws Throwable {
            // Nothing is added to the object, so the caller always receives an empty result body.
            invokeSuccess(iJsApiCallback, new JSONObject());
        }
    }


}
