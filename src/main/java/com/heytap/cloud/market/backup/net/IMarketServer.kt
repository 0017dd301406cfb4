/*
 * Groups store option codes and the token result type. The enum codes are explicit and not
 * consecutive (DetailStyle has no 2), so callers should send code rather than ordinal. @Keep stops
 * shrinking from removing the result class.
 */
package com.heytap.cloud.market.backup.net

import androidx.annotation.Keep
import com.heytap.cloud.market.backup.net.response.SimpleMarketPrivilegeRespData

class IMarketServer {
    /** 应用商店详情页样式。 */
    enum class DetailStyle(val code: Int) {
        FULL_SCREEN(0),
        LARGE_HALF_SCREEN(1),
        BACKGROUND(3),
        HALF_SCREEN(4)
    }

    /** 应用商店下载能力。 */
    enum class DownloadAbility(val code: Int) {
        MANUAL_DOWNLOAD(0),
        AUTO_DOWNLOAD(1)
    }

    @Keep
    data class GetTokenResult(val isSuccess: Boolean = false,
        val code: Int = -1,
        val errorMsg: String?,
        var responseTokenList: List<SimpleMarketPrivilegeRespData>? = null
    )
}
