package com.heytap.webview.extension.utils

import android.net.Uri

object UriUtil {
    /** http and https pages open in the web container; any other scheme is a deep link. */
    @JvmStatic
    fun isNetworkUri(uri: Uri?): Boolean {
        val scheme = uri?.scheme ?: return false
        return scheme.equals("http", true) || scheme.equals("https", true)
    }
}
