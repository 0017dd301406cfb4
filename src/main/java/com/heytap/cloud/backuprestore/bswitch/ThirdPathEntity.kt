/*
 * String form of one area's third-party path rules: root paths plus white and black filter
 * strings.
 */
package com.heytap.cloud.backuprestore.bswitch

import androidx.annotation.Keep

@Keep
data class ThirdPathEntity(
    val rootPaths: List<String>,
    val whiteFilterList: List<String>,
    val blackFilterList: List<String>,
)
