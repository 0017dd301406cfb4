/*
 * Reacts to a switch change for the private-safe module. It returns early when AldaTorManager
 * reports support for the private-safe package, or when SyncModuleConfigManager has the module
 * disabled; otherwise it updates sync scheduling. The on/off value comes from
 * PeldaVanKeys.isAboveThreshold, and isGprsSwitch picks one of two branches. Both branches reset
 * the TaskSchedule alarm only when the switch is on, and both end with a StatusManager
 * notification for the "privatesafe" sync status.
 */
package com.cloud.module.privatesafe

import android.content.Context
import app.cloud.switchui.PeldaVanChangeHandler
import app.peldavan.PeldaVanKeys
import app.config3.AppConstants
import appcontext.CloudGlobalContext
import utils.CloudLog
import app.result.convert.StatusManager
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.agent.common.ISyncAgent as ModuleAgent
import com.cloud.framework.schedule.impl.TaskSchedule
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.switchmodule.bean.PeldaVan
import com.heytap.cloud.sync.module.constants.SyncModuleType
import sync.module.SyncModuleConfigManager

/**
 * Applies private-safe switch changes only when the package is not AldaTor-capable and the module
 * is enabled.
 */
class PrivateMelbeTec : PeldaVanChangeHandler() {
    private val TAG: String = "PrivateMelbeTec"

    override fun applySwitch(peldaVan: PeldaVan, isGprsSwitch: Boolean) {
        val mContext: Context = CloudGlobalContext.get()
        // When AldaTor supports the package, this observer leaves sync state untouched.
        if (AldaTorManager.isSupportAldator(mContext, AppConstants.getPrivateSafePackage())) {
            CloudLog.debug(TAG, ("onSwitchChanged checkModuleIsSupport return, package: " + AppConstants.getPrivateSafePackage()
                    + ", ck version no need to do syncLogic"))
            return
        }
        if (!SyncModuleConfigManager.isModuleEnabled(mContext, SyncModuleType.PRIVATESAFE.moduleId)) {
            CloudLog.debug(TAG, "setSwitchLogic is not support privateSafe")
            return
        }
        // On/off is derived from the raw state through the threshold check, so any state value the
        // check rejects is treated as off.
        val isSwitchOpen: Boolean = PeldaVanKeys.isAboveThreshold(peldaVan.state)
        if (isGprsSwitch) {
            CloudLog.debug(TAG, "setSwitchGPRSSyncLogic isGPRSOpen:$isSwitchOpen")
            // The module state is written with the fixed arguments true and false whatever
            // isSwitchOpen is; only the alarm reset below depends on the switch.
            TaskSchedule.getInstance().setModuleState("privatesafe", true, false)
            if (isSwitchOpen) {
                TaskSchedule.getInstance().resetAlarm()
            }
            StatusManager.notifyChange(mContext, "privatesafe", "sync")
        } else {
            CloudLog.debug(TAG, "setSwitchLogic isOpen:$isSwitchOpen")
            // A null agent is skipped without error, so the alarm reset and the status
            // notification still run when no agent is registered for "privatesafe".
            val agent: ModuleAgent? = AgentManager.getAgent("privatesafe")
            agent?.setEnabled(isSwitchOpen)
            if (isSwitchOpen) {
                TaskSchedule.getInstance().resetAlarm()
            }
            StatusManager.notifyChange(mContext, "privatesafe", "sync")
        }

    }
}
