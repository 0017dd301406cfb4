/*
 * Describes one device's backup entry; each field is nullable and defaults to null when absent.
 */
package com.heytap.cloud.clouddata.domain

import androidx.annotation.Keep

@Keep
data class BackupData(val deviceSn: String? = null, val deviceModel: String? = null,
                      val deviceType: Int? = null, val curDevice: Boolean? = null,
                      val totalSpaceSize: Long? = null, val hasBackup: Boolean? = null)
