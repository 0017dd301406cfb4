package com.heytap.fennevex.executor.account;

import androidx.annotation.Keep;

import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor;
import com.heytap.webview.extension.jsapi.JsApi;

/**
 * 账号 用户登录<br>
 */
@JsApi(method = "showLogin", product = "vip")
@Keep
public class ShowLoginExecutor extends BaseJsApiExecutor {
}
