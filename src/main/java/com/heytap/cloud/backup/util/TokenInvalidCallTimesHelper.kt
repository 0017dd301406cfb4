/*
 * Counts token-invalid calls in a five-second window opened by a call, tracks an event on the
 * third call and then resets; @Synchronized keeps concurrent callers from losing counts.
 */
package com.heytap.cloud.backup.util

import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack

object TokenInvalidCallTimesHelper {
    private var tokenCallRecord = TimePair()

    @Synchronized
    fun recordTokenInvalidCall() {
        val timeNow = System.currentTimeMillis()
        // Example: calls at 0s, 2s and 4s reach 3 and are tracked; the first call ever always
        // opens a window, since beginTime starts at 0.
        if (timeNow - tokenCallRecord.beginTime >= 5 * 1000) {
            tokenCallRecord.beginTime = timeNow
            tokenCallRecord.times = 1
        } else {
            tokenCallRecord.times += 1
        }

        if (tokenCallRecord.times >= 3) {
            BackupRestoreDevTrack.trackLog(
                "TokenInvalidCallTimesHelper",
                BackupRestoreDevTrack.Type.TOKEN_INVALID_TIMES_OVER, null, "${tokenCallRecord.times}"
            )
            tokenCallRecord = TimePair()
        }
    }

    data class TimePair(var beginTime: Long = 0, var times: Int = 0)
}
