/*
 * Registers the vip getToken bridge method, adding no code, so BaseJsApiExecutor's handle serves
 * every call.
 */
package com.heytap.fennevex.executor.account;

import androidx.annotation.Keep;

import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor;
import com.heytap.webview.extension.jsapi.JsApi;

@JsApi(method = "getToken", product = "vip")
@Keep
public class GetTokenExecutor extends BaseJsApiExecutor {
}
