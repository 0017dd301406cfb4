/*
 * Request body naming a business and a page; both default to empty strings.
 */
package com.heytap.cloud.contract.request

import androidx.annotation.Keep

@Keep
data class PopupsReq(
    var biz: String = "", var page: String = "",
)
