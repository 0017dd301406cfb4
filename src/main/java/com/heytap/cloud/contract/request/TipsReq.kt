/*
 * Request model with mutable biz and page strings, both empty by default.
 */
package com.heytap.cloud.contract.request

import androidx.annotation.Keep

@Keep
data class TipsReq(var biz: String = "", var page: String = "")
