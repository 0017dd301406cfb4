/*
 * Builds a URL from the base URL PayUrlTransl gives for AreaCode.SEA, followed by a fixed path and
 * the code.
 */
package com.client.platform.opensdk

import com.oplus.area.AreaCode
import com.oplus.area.PayUrlTransl

object UrlManager {
    private const val GET_URL_OVERSEAS_PATH = "/plugin/post/appdownload/"

    @JvmStatic
    fun getBizUrl(code: String): String {
        var urlText = PayUrlTransl.getUrl(AreaCode.SEA)
        urlText += GET_URL_OVERSEAS_PATH + code
        return urlText
    }

}
