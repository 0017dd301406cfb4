/*
 * Immutable pair of an md5 string and a size value.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
class ApkFeatureRequestInfo(val md5: String, val size: Long) {

}
