/*
 * Mutable holder for one app package's size, identifiers, version and signature; fields start
 * empty, zero or false.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
class CloudApkInfo {
    var size = 0L
    var ocloudId: String? = null
    var md5: String? = null
    var appPkgName: String? = null
    var appVersionCode = 0L
    var appSign: String? = null
    var exactMatch = false
}
