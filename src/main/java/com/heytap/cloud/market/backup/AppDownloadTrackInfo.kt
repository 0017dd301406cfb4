/*
 * Immutable record of one app download's install outcome, ad flag, error code and message, and
 * retry count.
 */
package com.heytap.cloud.market.backup

import androidx.annotation.Keep

@Keep
data class AppDownloadTrackInfo(
    val packageName: String,
    val isAdv: Boolean,
    val installed: Boolean,
    val token: String?,
    val errorCode: Int,
    val errorMsg: String?,
    val adReqId: String?,
    val retryNum: Int,
)
