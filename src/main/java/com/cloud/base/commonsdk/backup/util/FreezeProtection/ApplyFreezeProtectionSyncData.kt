/*
 * Holds a freeze-protection result; both ints default to -1 and applySuccess to false.
 */
package com.cloud.base.commonsdk.backup.util.FreezeProtection

data class ApplyFreezeProtectionSyncData(
    var resultCode: Int = -1,
    var requestId: Int = -1,
    var applySuccess: Boolean = false
)
