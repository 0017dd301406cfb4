/*
 * Decides whether an automatic backup should be held back, using two separate checks that each
 * return a flag and an alarm time in milliseconds. checkIntegralPoint reads the dispatch config
 * and tests whether the local time falls inside any burst window. If it does, a random draw holds
 * back a share of callers, and their alarm is set to the window's end plus a fixed delay and a
 * random spread. checkQpsLimit instead sends the record's age to the server and uses the returned
 * scheduled flag and delay. No state is kept between calls.
 */
package app.backup.dispatch

import androidx.annotation.WorkerThread
import backup.api.BackupApiFacade
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.net.request.QpsLimitRequest
import com.heytap.cloud.backuprestore.net.response.QpsLimitRsp
import com.heytap.cloud.commonbase.utils.DateTimeUtils
import com.heytap.cloud.server.config.module.backup.bean.category.BackupFlowDispatchConfig
import com.cloud.base.commonsdk.backup.config.IntegralPointTime
import app.config4.ModuleConfigManager
import java.text.SimpleDateFormat
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.Random

object AutoBackupFlowDispatcher {
    private val TAG = "AutoBackupFlowDispatcherMgr"

    // ---------------- 时间格式化 ----------------
    private fun formatTime(pattern: String, millis: Long): String =
        SimpleDateFormat(pattern, Locale.ENGLISH).format(millis)

    // ---------------- 整点时间段和限流 ----------------

    private class IntegralLimitState {
        // Set to true only when the time is inside a burst window and the random draw selects this
        // call; limitEndTime stays 0 when no window matched.
        var limited: Boolean = false
        var limitEndTime: Long = 0L
    }

    // 整点时间段限流
    private fun checkIntegralPointLimit(
        nowMillis: Long,
        config: BackupFlowDispatchConfig
    ): IntegralLimitState {
        var intervalInBringStart = false
        var finalResult = false
        val currentTs = formatTimestamp(nowMillis)
        val limitState = IntegralLimitState()

        // Every window is checked, and the last one that contains now sets limitEndTime; a window
        // whose times fail to parse is logged and skipped without ending the loop.
        for (timeInterval in config.timeBurstHash) {
            try {
                if (isInIntegralPoint(nowMillis, timeInterval)) {
                    limitState.limitEndTime = computeLimitEndTime(nowMillis, timeInterval)
                    intervalInBringStart = true
                }
            } catch (e: Exception) {
                BackupRestoreLog.error(TAG, "getIntegralPointLimitResult exception:${e.message}")
            }
        }

        if (!intervalInBringStart) {
            BackupRestoreLog.debug(
                TAG,
                "getIntegralPointLimitResult:$finalResult currentTs:$currentTs not LimitTimeInterval ${config.timeBurstHash}"
            )
            limitState.limited = false
            return limitState
        } else {
            // burstBackupBase must be positive, because nextInt throws otherwise and this call is
            // outside the try. With base 100 and probability 30, draws from 30 to 99 are limited,
            // so 70 percent of calls wait and limitRatio logs 0.7.
            val randomNum = Random().nextInt(config.burstBackupBase)
            finalResult = randomNum >= config.burstBackupProbability
            val limitRatio =
                (config.burstBackupBase - config.burstBackupProbability) / (1.0f * config.burstBackupBase)
            BackupRestoreLog.debug(
                TAG,
                "getIntegralPointLimitResult:$finalResult, limitRatio:$limitRatio, currentTs:$currentTs in ${config.timeBurstHash}"
            )
        }

        limitState.limited = finalResult
        return limitState
    }

    private fun computeLimitEndTime(nowMillis: Long, timeInterval: IntegralPointTime): Long {
        val currentDate = formatTime("yyyy-MM-dd", nowMillis)
        val currentTime = formatTime("HH:mm:ss", nowMillis)

        var endDateString = "$currentDate ${timeInterval.endTime}"
        // 跨天的时间段且已过开始时间，结束时间落在次日
        if (isOvernightRange(timeInterval.startTime, timeInterval.endTime) &&
            isTimeBefore(timeInterval.startTime, currentTime)
        ) {
            val nextDate = formatTime(
                "yyyy-MM-dd",
                nowMillis + 86400000L
            )
            endDateString = "$nextDate ${timeInterval.endTime}"
        }

        return DateTimeUtils.parseDateToMillis(endDateString, "yyyy-MM-dd HH:mm:ss")
    }

    // ---------------- 通用方法 ----------------
    private fun randomDelayMillis(hashRangeSeconds: Int): Long =
        (Random().nextInt(hashRangeSeconds) * 1000L)

    private fun formatTimestamp(ts: Long): String =
        formatTime("yyyy-M-dd HH:mm:ss.SSS", ts)

    /**
     * A window is overnight when its end is earlier than its start. Equal start and end is not
     * overnight, and such a window never matches, because no time is both after and before the
     * same second.
     */
    private fun isOvernightRange(startTime: String, endTime: String): Boolean {
        val formatter = DateTimeFormatter.ofPattern("HH:mm:ss")
        val start = LocalTime.parse(startTime, formatter)
        val end = LocalTime.parse(endTime, formatter)
        return end.isBefore(start)
    }

    private fun isInIntegralPoint(nowMillis: Long, timeInterval: IntegralPointTime): Boolean {
        val currentTime = formatTime("HH:mm:ss", nowMillis)

        // For an overnight window either side of midnight counts, so 23:00:00 to 01:00:00 holds
        // 23:30 and 00:30 but not 12:00.
        if (isOvernightRange(timeInterval.startTime, timeInterval.endTime)) {
            return (isTimeBefore(timeInterval.startTime, currentTime) ||
                    isTimeBefore(currentTime, timeInterval.endTime))
        }

        // Both comparisons are strict, so the exact start or end second falls outside the window.
        return (isTimeBefore(timeInterval.startTime, currentTime) &&
                isTimeBefore(currentTime, timeInterval.endTime))
    }

    /**
     * Both strings must be HH:mm:ss, since any other shape makes LocalTime.parse throw;
     * checkIntegralPointLimit catches that for each window.
     */
    private fun isTimeBefore(start: String, end: String): Boolean {
        val formatter = DateTimeFormatter.ofPattern("HH:mm:ss")
        val startTime = LocalTime.parse(start, formatter)
        val endTime = LocalTime.parse(end, formatter)
        return startTime.isBefore(endTime)
    }

    // ---------------- 主接口方法 ----------------
    @WorkerThread
    fun checkIntegralPoint(): IntegralPointCheckResult {
        val currentTime = System.currentTimeMillis()
        val config = ModuleConfigManager.getBackupFlowDispatchConfig()
        BackupRestoreLog.debug(TAG, "getIntegralPointCheckResult $config")

        if (!config.isValidContent()) {
            BackupRestoreLog.debug(
                TAG,
                "getIntegralPointCheckResult inValidContent $config, not limit"
            )
            return IntegralPointCheckResult(false, 0L)
        }

        val integralState = checkIntegralPointLimit(currentTime, config)
        return if (integralState.limited) {
            val randomDelay = randomDelayMillis(config.hashRangeSeconds)
            // With an end of 08:05:00, hashDelaySeconds 60 and hashRangeSeconds 300, the alarm
            // falls in whole seconds between 08:06:00 and 08:10:59; hashRangeSeconds must be
            // positive.
            val nextAlarmTime =
                integralState.limitEndTime + config.hashDelaySeconds * 1000L + randomDelay
            BackupRestoreLog.debug(
                TAG,
                "getIntegralPointCheckResult " +
                        "limitEndTime:${formatTimestamp(integralState.limitEndTime)}, " +
                        "randomDelayTs:$randomDelay, " +
                        "hashDelaySeconds:${config.hashDelaySeconds}, hashRangeSeconds:${config.hashRangeSeconds} " +
                        "nextAlarmTime: ${formatTimestamp(nextAlarmTime)}"
            )
            IntegralPointCheckResult(true, nextAlarmTime)
        } else {
            IntegralPointCheckResult(false, 0L)
        }
    }

    @WorkerThread
    fun checkQpsLimit(syncRecord: SyncStatusBean, checkSize: Boolean): QpsCheckResult {
        val currentTime = System.currentTimeMillis()
        val requestData = QpsLimitRequest(checkSize, (currentTime - syncRecord.createTime))
        BackupRestoreLog.debug(TAG, "getQpsCheckResult $requestData")

        val qpsResponse = BackupApiFacade.getQpsLimit(requestData)
        val qpsResponseData = qpsResponse.data as? QpsLimitRsp
        // A body of another type or a missing full part is treated as not scheduled, with alarm 0.
        if (qpsResponseData?.full == null) {
            BackupRestoreLog.error(
                TAG,
                "getQpsCheckResult request error data == null, ${qpsResponse.data}, not limit"
            )
            return QpsCheckResult(false, 0L)
        }

        val scheduled = qpsResponseData.full!!.scheduled
        val nextAlarmTime =
            if (scheduled) System.currentTimeMillis() + qpsResponseData.full!!.delayedTime else 0L
        BackupRestoreLog.debug(
            TAG,
            "getQpsCheckResult scheduled:${qpsResponseData.full!!.scheduled} nextAlarmTime:${
                formatTimestamp(
                    nextAlarmTime
                )
            }"
        )
        return QpsCheckResult(scheduled, nextAlarmTime)
    }
}
