/*
 * Immutable pair of a backup flag and a duration.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
class QpsLimitRequest(val newBackup: Boolean, val backupDuration: Long) {
    /**
     * Plain class, so equals stays identity-based and only toString is overridden.
     */
    override fun toString(): String {
        return "QpsLimitRequest(newBackup=$newBackup, backupDuration=$backupDuration)"
    }
}
