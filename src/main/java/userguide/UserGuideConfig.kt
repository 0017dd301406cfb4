package userguide

import com.cloud.base.commonsdk.protocol.DnsModel

/** The user guide page, whose address the web page DNS of the server gives. */
object UserGuideConfig {
    @JvmStatic
    fun getUrl(): String? = DnsModel.requestUserGuideUrl()
}
