/*
 * Holds third-party data rules in string form: an inner and an ext path entity plus a
 * malicious-file filter list, all nullable.
 */
package com.heytap.cloud.backuprestore.bswitch

import androidx.annotation.Keep

@Keep
data class BackupRestoreThirdDataRule(
    val innerEntity: ThirdPathEntity?,
    val extEntity: ThirdPathEntity?,
    val maliciousFileFilterList: MutableList<String>?,
)
