/*
 * Watches device temperature while a backup or restore runs, and tells a LimitListener to pause or
 * resume it. Battery-changed and temperature broadcasts arrive on TemperatureReceiver and are
 * moved to the IO executor. dealBatteryChanged or dealTemperatureBroadcast then turns each one
 * into a single reading, preferring the skin thermal value on Android R and later. Every reading
 * goes through the synchronized applyTemperature, which shares lastTemperature and
 * pausedByTemperature across calls. applyCategory and applyConfig should run before
 * registerListener: until then no maximum is known, so nothing pauses, and force mode is off.
 */
package app.backup.condition2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.context.GlobalContext
import app.devicestatus.DeviceStatusDispatcher
import app.thermal.ThermalControlUtils
import backuprestore.limit.BRExecuteConfigParam as BrExecuteConfigParam
import backuprestore.limit.GlobalChangeManager
import backuprestore.limit.LimitListener
import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.server.config.module.backup.bean.category.FastStableEfficient
import com.heytap.cloud.server.config.module.backup.bean.category.Temperature
import thread.ThreadUtils
import kotlin.math.abs

class TemperatureBRLimitCondition(private val conditionName: String) : GlobalChangeManager {

    private val TAG = "TemperatureGlobalChangeMgr"

    private var temperatureConfig: Temperature? = null
    /**
     * Last reading that passed the 0.5-degree filter. Because it starts at 0, the first real
     * reading always gets through.
     */
    private var lastTemperature = 0.0f
    private var execConfigParam: BrExecuteConfigParam? = null
    private var brLimitListener: LimitListener? = null
    /**
     * Set when this condition raised a pause, so a resume is sent only after it paused. The flag
     * is set even when force mode kept the pause callback from being sent.
     */
    private var pausedByTemperature = false
    private val TEMP_THRESHOLD = 0.5F

    private val receiver = TemperatureReceiver(this)

    private fun exceededRunMaximumTemperature(temp: Float): Boolean {
        BackupRestoreLog.logDebug(TAG, "exceededRunMaximumTemperature $temperatureConfig")
        // Without a Temperature config, the run limit is never treated as reached.
        val config = temperatureConfig ?: return false
        return temp >= config.runMaxTemperature
    }

    private fun getResumeTemperature(): Float {
        val config = temperatureConfig
        if (config == null) {
            BackupRestoreLog.logError(TAG, "getResumeTemperature mBRTemperatureLimitServerConfig == null")
            return 38f
        }
        return config.runResumeTemperature
    }

    /**
     * Synchronized because each broadcast is handled in its own IO executor task, so two readings
     * can arrive here at the same time.
     */
    @Synchronized
    private fun applyTemperature(temperature: Float) {
        // Filters out small changes: with lastTemperature at 40.0, a reading of 40.3 is dropped,
        // while 40.6 is applied and stored.
        if (abs(lastTemperature - temperature) < TEMP_THRESHOLD) {
            return
        }
        lastTemperature = temperature
        // Readings between the resume temperature and the run maximum change nothing. With runMax
        // 42 and resume 38, a reading of 40 keeps a paused job paused and a running job running.
        if (exceededRunMaximumTemperature(temperature)) {
            BackupRestoreLog.logInfo(TAG, "execute temperature too high pause full backup")
            pauseBackupRestore(conditionName, 104, BackupRestoreCode.temperatureError)
            pausedByTemperature = true
        } else if (lastTemperature <= getResumeTemperature()
            && pausedByTemperature
        ) {
            BackupRestoreLog.logInfo(TAG, "execute temperature low enough resume full backup if exist ${getResumeTemperature()}")
            brLimitListener?.onCheckError(conditionName, 10)
            pausedByTemperature = false
        }
    }

    private fun pauseBackupRestore(tag: String, code: Int, errorCode: BackupRestoreCode) {
        BackupRestoreLog.logDebug(TAG, "pauseBackupRestore mBrExecuteConfigParam:$execConfigParam")
        // In force mode the pause is never sent, so the job keeps running at any temperature.
        if (!isForceExecute()) {
            brLimitListener?.onCheckErrorWithCode(
                tag,
                code,
                errorCode
            )
        }
    }

    private fun isForceExecute(): Boolean {
        return execConfigParam?.isForce() ?: false
    }

    private fun dealBatteryChanged(intent: Intent) {
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 372 becomes 37.2. A missing extra
        // reads as 0.
        val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f
        // On R and later, when thermal control is supported, the skin reading replaces the battery
        // reading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ThermalControlUtils.getInstance(GlobalContext.getContext())
                    .isThermalSupported
            ) {
                val temp = ThermalControlUtils.getInstance(GlobalContext.getContext()).skinThermal
                BackupRestoreLog.logInfo(TAG,
                    "dealTemperatureWithBatteryChanged，battery temperature=$temperature, thermalTemperature=$temp")
                // -102 marks a missing thermal reading; fall back to the battery temperature
                applyTemperature(if (temp == -102f) temperature else temp)
                return
            }
        }
        BackupRestoreLog.logInfo(TAG, "dealTemperatureWithBatteryChanged，dealTemperature with battery temperature = $temperature")
        applyTemperature(temperature)
    }

    private fun dealTemperatureBroadcast(intent: Intent) {
        // Before R this broadcast is ignored, and readings come only from battery-changed intents.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return
        }
        val currentTemperature = intent.getIntExtra("currenttemperature", 0)
        BackupRestoreLog.logInfo(TAG, "dealTemperatureBroadcast currentTemperature=$currentTemperature")
        var temperature = ThermalControlUtils.getInstance(GlobalContext.getContext()).skinThermal
        // -102 marks a missing thermal reading; fall back to the broadcast value
        if (temperature == -102f) {
            temperature = currentTemperature.toFloat()
        }
        BackupRestoreLog.logInfo(TAG,
            "dealTemperatureBroadcast currentTemperature：$currentTemperature, adjusted temperature=$temperature")
        applyTemperature(temperature)
    }

    override fun applyCategory(
        brLimitConditionServerConfig: FastStableEfficient,
    ) {
        // Throws ClassCastException if the config is any FastStableEfficient other than
        // Temperature.
        temperatureConfig = brLimitConditionServerConfig as Temperature
    }

    override fun applyConfig(brExecuteConfigParam: BrExecuteConfigParam) {
        this.execConfigParam = brExecuteConfigParam
    }

    override fun registerListener(context: Context, brLimitConditionListener: LimitListener) {
        // Stored before registering, so the listener stays set even if registerReceiver throws and
        // no readings ever arrive.
        brLimitListener = brLimitConditionListener
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(DeviceStatusDispatcher.temperatureAction)
        try {
            // Registers on the global context, not on the context argument. ACTION_BATTERY_CHANGED
            // is sticky, so the current battery intent is delivered right after registering and
            // gives a first reading at once.
            GlobalContext.getContext().registerReceiver(receiver, filter, ContextCompat.RECEIVER_EXPORTED)
        } catch (e: Exception) {
            BackupRestoreLog.logError(TAG, "DeviceStatusDispatcher.registerReceiver() failed. error = ${e.message}")
        }
    }

    override fun getTag(): String {
        return conditionName
    }

    override fun toString(): String {
        return "TemperatureBRLimitCondition ${hashCode()}"
    }

    private class TemperatureReceiver(private val condition: TemperatureBRLimitCondition) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The action is read here, and the rest runs on the IO executor so that onReceive
            // returns quickly.
            ThreadUtils.getIoExecutor().execute { onReceiveAction(action, this, intent) }
        }

        companion object {
            private fun onReceiveAction(
                action: String?,
                receiver: TemperatureReceiver,
                intent: Intent
            ) {
                // When full backup is unsupported, every broadcast is dropped, so no pause or
                // resume is ever sent.
                if (!CloudBackupRestoreSupportUtils.isFullBackupSupported()) {
                    return
                }
                if (DeviceStatusDispatcher.temperatureAction == action) {
                    receiver.condition.dealTemperatureBroadcast(intent)
                } else if (Intent.ACTION_BATTERY_CHANGED == action) {
                    receiver.condition.dealBatteryChanged(intent)
                }
            }
        }
    }
}
