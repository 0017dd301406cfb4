/*
 * Pairs a content version with a protocol version as integers.
 */
package com.heytap.cloud.backuprestore.net.response

import androidx.annotation.Keep

@Keep
data class FullSettingVO(val contentVersion: Int, val protocolVersion: Int)
