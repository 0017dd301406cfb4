/*
 * Holds the server-provided limits for scheduling backup alarms, including the interval settings
 * and the hash-spread and burst-probability parameters. isValidContent decides whether the burst
 * settings are usable; callers should check it before relying on them, since those fields default
 * to empty or zero.
 */
package com.cloud.base.commonsdk.backup.config

import androidx.annotation.Keep

@Keep
class BackupDispatchLimitEntity(
    val alarmIntervalHour: Int,
    val alarmResumeRestoreIntervalMin: Int,
    val alarmResumeAutoBackupIntervalMin: Int,
    val alarmResumeManualBackupIntervalMin: Int,
    val alarmAutoBackupStartIntervalMin: Int,
    val alarmMaxExecuteGapMillisecond: Long,
    val timeBurstHash: List<IntegralPointTime> = ArrayList(),
    val hashDelaySeconds: Int = 0,
    val hashRangeSeconds: Int = 0,
    val burstBackupProbability: Int = 0,
    val burstBackupBase: Int = 0
) {

    override fun toString(): String {
        return "BackupIntegralPointLimitEntity(alarmIntervalHour=$alarmIntervalHour, timeBurstHash=$timeBurstHash, hashDelaySeconds=$hashDelaySeconds, hashRangeSeconds=$hashRangeSeconds, randomProbability=$burstBackupProbability, randomMax=$burstBackupBase)"
    }

    /**
     * Requires a non-empty time list, a positive hash range, and a probability between 0 and base
     * inclusive. For example, base 100 with probability 30 passes, but probability 120 or base 0
     * fails.
     */
    fun isValidContent(): Boolean {
        return this.timeBurstHash.isNotEmpty() && this.hashRangeSeconds > 0 && this.burstBackupBase > 0
                && this.burstBackupBase >= this.burstBackupProbability && this.burstBackupProbability >= 0
    }
}
