/*
 * Mutable holder of extra HTTP headers plus a URL host and path, all empty by default.
 */
package com.cloud.framework.io.api

import androidx.annotation.Keep

@Keep
class TransferSelfHttpInfo {
    val httpHeaders = HashMap<String, String>()
    var urlHost = ""
    var urlPath = ""

    override fun toString(): String {
        return "TransferExtraInfo(httpHeaders=$httpHeaders, urlHost='$urlHost', urlPath='$urlPath')"
    }
}
