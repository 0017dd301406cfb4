/*
 * Wraps a list of package names in its downloadPkgs field.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
data class AppAdsReq(
    val downloadPkgs: List<String>,
)
