/*
 * Carries dispatch settings for backup and restore alarms plus time burst hashing parameters, and
 * checks whether the hashing part is usable.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import com.cloud.base.commonsdk.backup.config.IntegralPointTime

import androidx.annotation.Keep

@Keep
data class BackupFlowDispatchConfig(
    val alarmResumeRestoreIntervalMin: Int = 1440,
    val alarmResumeAutoBackupIntervalMin: Int = 1440,
    val alarmResumeManualBackupIntervalMin: Int = 1440,
    val alarmAutoBackupStartIntervalMin: Int = 1440,
    val alarmMaxExecuteGapMillisecond: Long = 0L,
    val timeBurstHash: List<IntegralPointTime> = ArrayList(),
    val hashDelaySeconds: Int = 0,
    val hashRangeSeconds: Int = 0,
    val burstBackupProbability: Int = 0,
    val burstBackupBase: Int = 0
) {
    /**
     * Defaults fail this check, since the list starts empty and hashRangeSeconds is 0; with base
     * 100, probability 30 passes while 120 or -1 fails.
     */
    fun isValidContent(): Boolean {
        return timeBurstHash?.isNotEmpty() == true
                && hashRangeSeconds > 0
                && burstBackupBase > 0
                && burstBackupBase >= burstBackupProbability
                && burstBackupProbability >= 0
    }
}
