package urlconfig

import app.proxy.BuildInfoProxy

/** Web pages of the order management page, on the app server that the environment setting gives. */
object OrderUrls {
    private fun page(path: String): String {
        val base = BuildInfoProxy.getBaseUrl()
        return if (base.isEmpty() || base.endsWith("/")) base + path else "$base/$path"
    }

    @JvmStatic
    fun historyOrderUrl(): String = page("order/history.html")

    @JvmStatic
    fun autoPayManageUrl(): String = page("order/autopay.html")
}
