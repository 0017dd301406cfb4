/*
 * Request body holding a single nullable package name, empty by default.
 */
package com.heytap.cloud.homepage.api.bean

import androidx.annotation.Keep

@Keep
data class CloudFloatNoticeInfoRequest(
    var pkgName: String? = ""
)
