/*
 * Watches power and battery broadcasts while a backup or restore runs, and tells a LimitListener
 * when the job should pause or may go on. The receiver hands each broadcast to a background
 * executor. That work updates the cached charging flag and battery level, then applies the server
 * BatteryCharge rules: a level below runMinBattery pauses first, and the charge requirement is
 * checked after it. Pauses are reported only when the execute config is not forced. applyCategory
 * must run before broadcasts arrive, because both handlers return early without a config. The
 * start checker also uses the companion's rules.
 */
package com.cloud.base.commonsdk.backup.core.limit.batterycharge

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Bundle
import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.server.config.module.backup.bean.category.BatteryCharge
import com.heytap.cloud.server.config.module.backup.bean.category.FastStableEfficient
import backuprestore.limit.BRExecuteConfigParam as BrExecuteConfigParam
import backuprestore.limit.GlobalChangeManager
import backuprestore.limit.LimitListener
import thread.ThreadUtils
import kotlin.math.abs

class BatteryChargeGlobalChangeMgr(private val conditionName: String) :
    GlobalChangeManager {
    /**
     * Null until applyConfig is called. While it is null, no run counts as forced, so pauses are
     * reported.
     */
    private var executeConfigParam: BrExecuteConfigParam? = null
    private val receiver = DeviceStateReceiver(this)
    private var listener: LimitListener? = null
    /**
     * A level change smaller than this is ignored. At 1, any change of one whole percent counts.
     */
    private val batteryLevelThreshold = 1
    private val levelStep = 10
    private var charging: Boolean = false
    /**
     * -1 means no level has been seen yet. The first ACTION_BATTERY_CHANGED always differs from it
     * by at least 1, so its level is always stored. For example, level 57 gives abs(57 - -1) = 58.
     */
    private var batteryLevel = -1
    private var serverConfig: BatteryCharge? = null

    companion object BatteryChargeRules {
        private const val TAG = "BatteryChargeGlobalChangeMgr"

        fun isBelowMin(level: Int, minBattery: Int): Boolean = level < minBattery

        /**
         * Reads back the minimum stored by createMinBatteryCode. 30 is used only when the code has
         * no bundle at all. A bundle without the key yields Bundle.getInt's default of 0.
         */
        fun getMinBatteryFromCode(code: BackupRestoreCode): Int =
            code.bundle?.getInt("minBattery") ?: 30

        /**
         * Copies the lowPowerBellow30 code and attaches the configured threshold, so callers can
         * read it back. For example, a config of 20 is returned as 20 by getMinBatteryFromCode.
         */
        fun createMinBatteryCode(minBattery: Int): BackupRestoreCode {
            val bundle = Bundle().apply {
                putInt("minBattery", minBattery)
            }
            return BackupRestoreCode.CREATOR.copyWithBundle(
                BackupRestoreCode.CREATOR.lowPowerBellow30(),
                bundle
            )
        }

        /**
         * Charging always allows running, and so does a config without runNeedCharge. Otherwise
         * the level must reach runIgnoreChargeMinBattery. The range test also needs that minimum
         * to be at least 1: a minimum of 50 allows level 60 but not 40, and a minimum of 0 blocks
         * every level when not charging.
         */
        fun shouldRunBattery(
            config: BatteryCharge,
            batteryLevel: Int,
            isCharging: Boolean
        ): Boolean = when {
            isCharging -> true
            !config.runNeedCharge -> true // 运行不要求充电时直接允许
            else -> {
                val minBattery = config.runNeedChargeCondition.runIgnoreChargeMinBattery
                minBattery in 1..batteryLevel
            }
        }
    }

    class DeviceStateReceiver(private val manager: BatteryChargeGlobalChangeMgr) :
        BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // onReceive runs on the main thread, so handling moves to a background executor. The
            // action is read first and passed along with the intent.
            ThreadUtils.backgroundExecutor().execute {
                dispatchAction(action, this, intent)
            }
        }

        private fun dispatchAction(
            action: String?,
            receiver: DeviceStateReceiver,
            intent: Intent
        ) {
            // When full backup is unsupported, every broadcast is dropped, so the cached charging
            // and level state is not updated either.
            if (!CloudBackupRestoreSupportUtils.isFullBackupSupported()) {
                return
            }
            BackupRestoreLog.i(
                "BatteryChargeBRLimitCondition",
                " BatteryChargeBRLimitCondition action $action"
            )
            when (action) {
                Intent.ACTION_POWER_CONNECTED -> {
                    receiver.manager.handleChargingStarted()
                }

                Intent.ACTION_POWER_DISCONNECTED -> {
                    receiver.manager.handleChargingStopped()
                }

                Intent.ACTION_BATTERY_CHANGED -> {
                    receiver.manager.handleBatteryChanged(intent)
                }
            }
        }
    }

    private fun handleBatteryChanged(intent: Intent) {
        val chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
        // Any plug source (AC, USB, wireless, dock) counts as charging, as in the start checker.
        val isCharging = chargePlug > 0
        // A missing level extra reads as 100 and is treated like a full battery.
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100)

        BackupRestoreLog.i(
            TAG,
            "dealBatteryChanged isCharging =$isCharging, mInCharging=$charging, pre battery level=$batteryLevel, current battery level:$level"
        )

        // Computed before setCharging. Otherwise the old and new values would always match, and a
        // plug change would go unnoticed.
        val chargingStatusChanged = charging != isCharging
        setCharging(isCharging)

        val isBatteryLevelChanged =
            abs(level - getBatteryLevel()) >= batteryLevelThreshold
        // The stored level is replaced only when the change reaches the threshold, so smaller
        // changes are measured against the last stored value.
        if (isBatteryLevelChanged) setBatteryLevel(level)

        BackupRestoreLog.i(
            TAG,
            "dealBatteryChanged chargingStatusChanged =$chargingStatusChanged, batteryLevelChanged=$isBatteryLevelChanged, mBatteryLevel:$batteryLevel"
        )
        // Repeated broadcasts with the same plug state and level trigger no checks.
        if (chargingStatusChanged || isBatteryLevelChanged) {
            checkBatteryStatus(isCharging(), getBatteryLevel())
        }

    }

    /**
     * Plug broadcasts set the flag directly and pass handleChargeStatus the level cached from the
     * last battery broadcast.
     */
    private fun handleChargingStarted() {
        setCharging(true)
        handleChargeStatus(isCharging(), getBatteryLevel())
    }

    private fun handleChargingStopped() {
        setCharging(false)
        handleChargeStatus(isCharging(), getBatteryLevel())
    }

    private fun getBatteryLevel(): Int {
        return batteryLevel
    }

    private fun isCharging(): Boolean {
        return charging
    }


    private fun isExecuteForced(): Boolean {
        return executeConfigParam?.isForce() ?: false
    }

    // 根据配置和状态检查是否应继续执行备份恢复
    private fun checkBatteryStatus(isCharging: Boolean, batteryLevel: Int) {
        val config = serverConfig ?: run {
            BackupRestoreLog.e(
                TAG,
                "onBatteryStatusChanged mBRBatteryChargeLimitServerConfig == null"
            )
            return
        }

        // 低电量检查（优先级最高）
        if (BatteryChargeRules.isBelowMin(batteryLevel, config.runMinBattery)) {
            pauseBackupRestore(
                conditionName,
                108,
                BatteryChargeRules.createMinBatteryCode(config.runMinBattery)
            )
            return
        }


        // 执行条件检查
        val shouldRun = BatteryChargeRules.shouldRunBattery(config, batteryLevel, isCharging)
        if (!shouldRun) {
            // When the charge rule fails but no job is running, there is nothing to pause, so the
            // state is only written to the log file.
            val coreManager = BackupRestoreCoreManager
            if (!coreManager.isRunning()) {
                BackupRestoreLog.notifyPrintToFile(
                    TAG,
                    "onBatteryStatusChanged not running $batteryLevel",
                    true
                )
                return
            }
            pauseBackupRestore(
                conditionName,
                109,
                BackupRestoreCode.CREATOR.noCharging()
            )
            return
        }

        // 满足运行条件时通知监听器
        BackupRestoreCoreManager.let { coreManager ->
            when {
                coreManager.getBackupRestoreInfo() == null -> {
                    if (batteryLevel % levelStep == 0) { // 电量为10的整数倍时才通知
                        listener?.onCheckError(conditionName, 18)
                    }
                }
                !coreManager.isRunning() -> {
                    listener?.onCheckError(conditionName, 18)
                }
            }
        }
    }

    /**
     * Unlike checkBatteryStatus, this pauses whether or not a job is running. It always reports
     * code 2 to the listener when running is allowed.
     */
    private fun handleChargeStatus(charging: Boolean, batteryLevel: Int) {
        val config = serverConfig ?: run {
            BackupRestoreLog.e(
                TAG,
                "onChargeStatusChanged mBRBatteryChargeLimitServerConfig == null"
            )
            return
        }
        BackupRestoreLog.d(
            TAG,
            "onChargeStatusChanged charging=$charging, battery level=$batteryLevel mBRBatteryChargeLimitServerConfig:$serverConfig"
        )

        // 低电量检查
        if (BatteryChargeRules.isBelowMin(batteryLevel, config.runMinBattery)) {
            pauseBackupRestore(
                conditionName,
                108,
                BatteryChargeRules.createMinBatteryCode(config.runMinBattery)
            )
            return
        }

        // 执行条件检查
        if (!BatteryChargeRules.shouldRunBattery(config, batteryLevel, charging)) {
            pauseBackupRestore(
                conditionName,
                109,
                BackupRestoreCode.CREATOR.noCharging()
            )
        } else {
            listener?.onCheckError(conditionName, 2)
        }
    }

    // 非强制执行时通知监听器暂停
    private fun pauseBackupRestore(name: String, errorCode: Int, code: BackupRestoreCode) {
        BackupRestoreLog.d(TAG, "pauseBackupRestore mBrExecuteConfigParam:$executeConfigParam")
        // A forced run ignores battery limits, so no pause is reported. The decision is logged
        // either way.
        if (!isExecuteForced()) {
            listener?.onCheckErrorWithCode(name, errorCode, code)
        }
    }

    private fun setCharging(charging: Boolean) {
        this.charging = charging
    }

    private fun setBatteryLevel(batteryLevel: Int) {
        this.batteryLevel = batteryLevel
    }

    override fun applyCategory(brLimitConditionServerConfig: FastStableEfficient) {
        // Throws ClassCastException for any category other than BatteryCharge. Until this is
        // called, both handlers only log an error.
        this.serverConfig = brLimitConditionServerConfig as BatteryCharge
    }

    override fun getTag(): String {
        return conditionName
    }

    /**
     * The listener is stored before registering, so it is kept even if registration fails; the
     * failure is only logged. ACTION_BATTERY_CHANGED is sticky, so registering delivers the
     * current battery state right away and fills the cached level.
     */
    override fun registerListener(context: Context, brLimitConditionListener: LimitListener) {
        this.listener = brLimitConditionListener
        val filter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
            addAction(Intent.ACTION_BATTERY_CHANGED)
        }
        try {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } catch (e: Exception) {
            BackupRestoreLog.e(
                TAG, "DeviceStatusDispatcher.registerReceiver() failed. error = ${e.message}"
            )
        }
    }

    override fun applyConfig(brExecuteConfigParam: BrExecuteConfigParam) {
        this.executeConfigParam = brExecuteConfigParam
    }

    override fun toString(): String {
        return "ChargeBRLimitCondition ${hashCode()}"
    }
}
