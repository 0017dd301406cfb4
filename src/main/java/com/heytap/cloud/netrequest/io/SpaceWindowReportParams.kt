/*
 * Bundles the strings of one report, and POPUP is the only type value defined here.
 */
package com.heytap.cloud.netrequest.io

import androidx.annotation.Keep

@Keep
data class SpaceWindowReportParams(val type: String, val tag: String, val biz: String, val page: String, val button: String) {

    companion object {
        // type 类型 popup：弹窗
        const val POPUP = "popup"
    }
}
