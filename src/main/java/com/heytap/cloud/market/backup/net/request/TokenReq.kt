/*
 * Request body that lists the packages to download; srcPkg defaults to com.heytap.cloud.
 */
package com.heytap.cloud.market.backup.net.request

import androidx.annotation.Keep

@Keep
data class TokenReq(val downloadPkgs: List<String>, val srcPkg: String = "com.heytap.cloud")
