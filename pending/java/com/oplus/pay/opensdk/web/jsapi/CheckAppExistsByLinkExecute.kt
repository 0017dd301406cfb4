/*
 * Answers a web page's question of whether an app can open a given link. It reads the two link
 * parameters, picks one, resolves it with AppLinkResolver against the application context, and
 * reports the result through the callback. Every reply carries an installed flag in its JSON data.
 * Only a resolved link goes through success; missing links, a missing activity or an unresolved
 * link go through failWithData with code -1.
 */
package com.oplus.pay.opensdk.web.jsapi

import androidx.annotation.Keep
import apphelper.AppLinkResolver
import com.oplus.pay.opensdk.web.util.WebLogger
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.oplus.web.container.safe.model.HostSecurityLevel
import websecurity.SecurityLevel
import jsapi.JsApiMethod
import org.json.JSONObject
import jsbridge.JsApiCallback
import jsbridge.JsApiContext
import jsbridge.JsApiParams

/**
 * JS API: CheckAppExistsByLink
 * 通过 applinkUrl 或 schemeUrl 检查目标 App 是否安装。
 *
 * 参数:
 * - applinkUrl: String - App Link 地址（如 https://example.com/app）
 * - schemeUrl: String - Scheme 地址（如 exampleapp://details?id=123）
 *   注: 两者至少传一个，优先使用 applinkUrl；applinkUrl 为空时使用 schemeUrl
 *
 * 返回:
 * - installed: Boolean - App 是否已安装
 * - packageName: String? - 安装时返回包名，未安装时为空
 */
@SecurityLevel(level = HostSecurityLevel.HIGH)
@JsApiMethod(
    method = "CheckAppExistsByLink",
    product = "pay"
)
@Keep
class CheckAppExistsByLinkExecute : BaseJsApiExecutor() {

    companion object {
        /**
         * These keys must match the parameter names the page sends.
         */
        private const val APP_LINK_URL = "applinkUrl"
        private const val SCHEME_URL = "schemeUrl"
    }

    override fun handleJsApi(jsApiContext: JsApiContext?, params: JsApiParams?, callback: JsApiCallback?) {
        val appLinkUrl = params?.getString(APP_LINK_URL)
        val schemeUrl = params?.getString(SCHEME_URL)

        // Parameters are checked before the context, so a call with neither URL fails without
        // touching the activity.
        if (appLinkUrl.isNullOrEmpty() && schemeUrl.isNullOrEmpty()) {
            callback?.failWithData(-1, "applinkUrl and schemeUrl are both null", JSONObject().apply {
                put("installed", false)
                put("error", "missing parameters")
            })
            WebLogger.log("CheckAppExistsByLink: applinkUrl and schemeUrl are both null")
            return
        }

        // The resolver gets the applicationContext, not the activity itself. A missing activity or
        // context ends the call here.
        val context = jsApiContext?.activity?.applicationContext
        if (context == null) {
            callback?.failWithData(-1, "CheckAppExistsByLink: context is null", JSONObject().apply {
                put("installed", false)
                put("error", "context is null")
            })
            WebLogger.log("CheckAppExistsByLink: context is null")
            return
        }

        // 优先使用 applinkUrl，若为空则使用 schemeUrl
        val urlToCheck = if (!appLinkUrl.isNullOrEmpty()) appLinkUrl else schemeUrl
        // urlType only labels the logs and the failure message. It repeats the test on the line
        // above so the label always matches the URL chosen. For example, applinkUrl "" with
        // schemeUrl set gives "scheme".
        val urlType = if (!appLinkUrl.isNullOrEmpty()) "applink" else "scheme"

        WebLogger.d("CheckAppExistsByLink: checking $urlType = $urlToCheck")

        val resolveResult = AppLinkResolver.resolve(context, urlToCheck)
        if (resolveResult.installed) {
            WebLogger.d("CheckAppExistsByLink: app exists for $urlType, packageName=${resolveResult.packageName}")
            callback?.success(JSONObject().apply {
                put("installed", true)
                // A null package name from the resolver becomes "", so the key is always present.
                put("packageName", resolveResult.packageName ?: "")
            })
        } else {
            callback?.failWithData(-1, "App not found for $urlType: $urlToCheck", JSONObject().apply {
                put("installed", false)
                put("packageName", "")
            })
            WebLogger.log("CheckAppExistsByLink: app not found for $urlType")
        }
    }
}
