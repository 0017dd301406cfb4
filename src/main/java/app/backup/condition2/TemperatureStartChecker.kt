/*
 * Decides whether a backup or restore may start at the current temperature. checkBeforeStart
 * stores the execute parameters and the Temperature config, and check then reads TemperatureUtils
 * and compares the reading with a maximum. If check is called before checkBeforeStart, no config
 * is present and it returns success.
 */
package app.backup.condition2

import app.thermal.TemperatureUtils
import backuprestore.limit.BRExecuteConfigParam as BrExecuteConfigParam
import backuprestore.limit.StartChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.server.config.module.backup.bean.category.FastStableEfficient
import com.heytap.cloud.server.config.module.backup.bean.category.Temperature

class TemperatureStartChecker : StartChecker {

    private val TAG = "TemperatureStartChecker"

    private var execParam: BrExecuteConfigParam? = null
    private var serverConfig: Temperature? = null

    private fun isForce(): Boolean {
        return execParam?.isForce() ?: false
    }

    private fun isResume(): Boolean {
        return execParam?.isResume() ?: false
    }

    private fun exceededStartMaximumTemperature(temperature: Float): Boolean {
        // A resumed job is held to runMaxTemperature and a new job to startMaxTemperature. With
        // startMax 40, runMax 42 and a reading of 41, a new start fails while a resume passes.
        val isResume = isResume()
        BackupRestoreLog.logDebug(TAG,
            "exceededStartMaximumTemperature isResume:$isResume temperature:$temperature $serverConfig")
        val config = serverConfig ?: return false
        return if (isResume) {
            temperature >= config.runMaxTemperature
        } else {
            temperature >= config.startMaxTemperature
        }
    }

    override fun checkBeforeStart(
        brExecuteConfigParam: BrExecuteConfigParam,
        brLimitConditionServerConfig: FastStableEfficient,
    ) {
        execParam = brExecuteConfigParam
        // Throws ClassCastException unless the config is a Temperature.
        serverConfig = brLimitConditionServerConfig as Temperature
    }

    override fun check(): BackupRestoreCode {
        // Force mode returns success without reading the temperature.
        if (isForce()) {
            BackupRestoreLog.logDebug(TAG, "check isForce true")
            return BackupRestoreCode.success()
        }
        val temperature = TemperatureUtils.getTemperature()
        if (exceededStartMaximumTemperature(temperature)) {
            BackupRestoreLog.logDebug(TAG, "check exceededMaximumTemperature current:$temperature")
            return BackupRestoreCode.temperatureError
        }
        return BackupRestoreCode.success()
    }

    override fun toString(): String {
        return TAG
    }
}
