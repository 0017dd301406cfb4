/*
 * Single-field data class, so equality and copy() cover only reqDetailDeviceSn.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
data class OldBackupDetail(var reqDetailDeviceSn: String = "") // 默认传空
