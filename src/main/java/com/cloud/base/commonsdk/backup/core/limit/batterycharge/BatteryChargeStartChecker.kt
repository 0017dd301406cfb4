/*
 * Decides, before a backup or restore starts or resumes, whether battery and charging state allow
 * it, and returns a BackupRestoreCode. checkBeforeStart stores the execute config and the
 * BatteryCharge settings and must come before check. check passes when there is no config or the
 * run is forced. When resuming, it applies the run thresholds through the shared
 * BatteryChargeRules. Otherwise it tests charging first and then startMinBattery. Battery state is
 * read from the sticky ACTION_BATTERY_CHANGED intent, not from a long-lived receiver.
 */
package com.cloud.base.commonsdk.backup.core.limit.batterycharge

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import app.context.GlobalContext
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.server.config.module.backup.bean.category.BatteryCharge
import com.heytap.cloud.server.config.module.backup.bean.category.FastStableEfficient
import backuprestore.limit.BRExecuteConfigParam as BrExecuteConfigParam
import backuprestore.limit.StartChecker

class BatteryChargeStartChecker : StartChecker {
    private val TAG = "BatteryChargeStartChecker"
    private var executeConfigParam: BrExecuteConfigParam? = null
    private val defaultBatteryLevel = 100
    private var BRServerConfig: BatteryCharge? = null


    /**
     * registerReceiver with a null receiver only returns the last sticky battery intent and
     * registers nothing. The level is scaled to a truncated percentage: level 9 of scale 10 gives
     * 90, and 45 of 200 gives 22. A missing extra or a null intent gives -1, which is below any
     * positive minimum. An exception gives 100.
     */
    private fun getBatteryLevel(context: Context): Int {
        try {
            val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            val batteryStatus = context.registerReceiver(null, intentFilter)
            val level: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
            val scale: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
            if (level != -1 && scale != -1) {
                return (level / scale.toFloat() * 100).toInt()
            }
        } catch (e: Exception) {
            BackupRestoreLog.e(
                TAG,
                "getBatteryLevel Exception :${e.message}"
            )
            return defaultBatteryLevel
        }
        return -1
    }

    private fun isDeviceCharging(context: Context): Boolean {
        try {
            val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            // A null sticky intent throws here and is caught below, so the device is reported as
            // not charging.
            val chargePlug: Int = intent!!.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            val isCharging =
                (chargePlug > 0)
            BackupRestoreLog.d(
                TAG,
                "isDeviceCharging chargePlug:$chargePlug, isCharging:$isCharging"
            )
            return isCharging
        } catch (e: Exception) {
            BackupRestoreLog.e(
                TAG,
                "isDeviceCharging Exception ${e.message}"
            )
            return false
        }
    }

    private fun isForceRun(): Boolean {
        return executeConfigParam?.isForce() ?: false
    }

    private fun isResume(): Boolean {
        return executeConfigParam?.isResume() ?: false
    }

    override fun check(): BackupRestoreCode {
        // Without a server config, the battery limit does not apply and the check passes.
        if (BRServerConfig == null) {
            BackupRestoreLog.e(
                TAG,
                "check mBRBatteryChargeLimitServerConfig == null "
            )
            return BackupRestoreCode.CREATOR.success()
        } else if (isForceRun()) {
            BackupRestoreLog.d(
                TAG,
                "check isForce true"
            )
            return BackupRestoreCode.CREATOR.success()
        } else if (isResume()) {
            return resumeCheck()
        }
        return startCheck(
            BRServerConfig!!.startNeedCharge,
            BRServerConfig!!.startMinBattery
        )
    }

    private fun resumeCheck(): BackupRestoreCode {
        val batteryLevel = getBatteryLevel(GlobalContext.getContext())
        val inCharging = isDeviceCharging(GlobalContext.getContext())
        BackupRestoreLog.d(
            TAG,
            "isResumeCheck mBRBatteryChargeLimitServerConfig:$BRServerConfig, batteryLevel:$batteryLevel inCharging:$inCharging"
        )
        // The minimum check comes first, so a low battery returns the min-battery code even while
        // charging.
        if (BatteryChargeGlobalChangeMgr.BatteryChargeRules.isBelowMin(batteryLevel, BRServerConfig!!.runMinBattery)) {
            return BatteryChargeGlobalChangeMgr.BatteryChargeRules.createMinBatteryCode(BRServerConfig!!.runMinBattery)
        } else if (!BatteryChargeGlobalChangeMgr.BatteryChargeRules.shouldRunBattery(
                BRServerConfig!!,
                batteryLevel,
                inCharging
            )
        ) {
            return BackupRestoreCode.CREATOR.noCharging()
        }
        return BackupRestoreCode.CREATOR.success()
    }

    /**
     * 启动前的检查
     */
    private fun startCheck(needCharge: Boolean, minBattery: Int): BackupRestoreCode {
        val inCharging = isDeviceCharging(GlobalContext.getContext())
        BackupRestoreLog.d(
            TAG,
            "isStartCheck mBRBatteryChargeLimitServerConfig:$BRServerConfig, inCharging:$inCharging"
        )
        // Charging is tested before the level. Under a charge requirement, an unplugged device
        // gets the no-charging code whatever its level, and runIgnoreChargeMinBattery plays no
        // part here.
        if (needCharge && !inCharging) {
            BackupRestoreLog.d(
                TAG,
                "check NO_CHARGING"
            )
            return BackupRestoreCode.CREATOR.noCharging()
        }
        val batteryLevel: Int = getBatteryLevel(GlobalContext.getContext())
        BackupRestoreLog.d(
            TAG,
            "check getCurrentBatteryLevel:$batteryLevel"
        )
        if (BatteryChargeGlobalChangeMgr.BatteryChargeRules.isBelowMin(batteryLevel, minBattery)) {
            return BatteryChargeGlobalChangeMgr.BatteryChargeRules.createMinBatteryCode(minBattery)
        }
        return BackupRestoreCode.CREATOR.success()
    }

    override fun checkBeforeStart(
        brExecuteConfigParam: BrExecuteConfigParam,
        brLimitConditionServerConfig: FastStableEfficient
    ) {
        this.executeConfigParam = brExecuteConfigParam
        // Throws ClassCastException for any category other than BatteryCharge.
        BRServerConfig = brLimitConditionServerConfig as BatteryCharge
    }

    override fun toString(): String {
        return TAG
    }
}
