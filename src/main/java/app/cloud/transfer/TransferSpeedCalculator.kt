/*
 * Turns successive progress reports for one transfer into a formatted speed string. Each instance
 * keeps the last accepted progress fraction and timestamp as its baseline. calculateSpeed compares
 * a new sample with that baseline, converts both fractions to bytes through the total size, and
 * moves the baseline only once at least one whole second has passed.
 */
package app.cloud.transfer

import utils.CloudLog
import com.heytap.cloud.commonbase.utils.UnitConversionUtils

class TransferSpeedCalculator(
    private val id: String,
    private var totalSize: Long,
    private var progress: Double,
    private var updateTime: Long,
) {

    private fun progressToBytes(progress: Double): Double = try {
        totalSize * progress
    } catch (e: Exception) {
        0.0
    }

    fun calculateSpeed(
        id: String,
        progress: Double,
        updateTime: Long
    ): String {
        if (this.id != id) {
            CloudLog.w(TAG, "getNetSpeed id:$id, id not match, this id is: ${this.id}")
            return "0KB/s"
        }

        CloudLog.i(TAG,
            "getNetSpeed id:$id, oldTransferProgress: ${this.progress}, newTransferProgress:$progress, oldUpdateTime: ${this.updateTime}, newUpdateTime:$updateTime")

        // Each time is divided by 1000 before subtracting, so fractions are dropped: 2999 and 2000
        // give a gap of 0, while 3000 and 2999 give 1.
        val timeGap = updateTime / 1000 - this.updateTime / 1000
        if (this.updateTime <= 0 || updateTime <= 0) {
            this.progress = progress
            this.updateTime = updateTime
            return "0KB/s"
        }

        val sizeGap = progressToBytes(progress) - progressToBytes(this.progress)
        // Example: totalSize 1000 with progress rising from 0.2 to 0.5 over 3 s gives 300 / 3 =
        // 100 bytes per second; falling progress gives 0.
        val curSpeed = if (sizeGap <= 0 || timeGap <= 0) {
            0L
        } else {
            (sizeGap / timeGap).toLong()
        }
        if (timeGap > 0) {
            this.progress = progress
            this.updateTime = updateTime
        }
        val result = UnitConversionUtils.formatScaled(curSpeed) + "/s"

        CloudLog.i(TAG, "getNetSpeed sizeGap: $sizeGap, timeGap:$timeGap, curSpeed$curSpeed, result$result")

        return result
    }

    companion object {
        private const val TAG = "TransferIoTask"
    }
}
