/*
 * Handles the calendar_share module for recovery only: runBackup does no work and the backup
 * interceptor list is empty, while recovery uses MetaLimitInterceptor, PrepareInterceptor,
 * HasNewInterceptor and RecoveryInterceptor. The battery, charging, network, power-save and
 * temperature callbacks each call ensureInitialized and then pass the change to limitController.
 * setEnabled and clearData drive the bound service and TaskSchedule. Turning the module off also
 * clears its stored anchor state and removes it from AgentManager.
 */
package com.cloud.module.calendar.agent

import android.os.Bundle
import account.model.CloudAccountEntity
import utils.CloudLog
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.StoreKeys
import com.cloud.framework.agent.common.interceptor.MetaLimitInterceptor
import com.cloud.framework.schedule.impl.TaskSchedule
import com.cloud.module.calendar.interceptor.HasNewInterceptor
import com.cloud.module.calendar.interceptor.PrepareInterceptor
import com.cloud.module.calendar.interceptor.RecoveryInterceptor
import com.heytap.cloud.push.bean.CloudMessage
import com.heytap.cloud.sdk.account.Account
import com.heytap.cloud.storage.datastore.DatastoreHelper
import ipc.callbacks.Interceptor2
import kotlinx.coroutines.runBlocking

class CalendarShareAgent : BaseGalleryAgent() {
    override fun onInit() = Unit

    override fun getModuleName() = "calendar_share"

    override fun runBackup(): InterceptResult {
        // Returns a default InterceptResult without contacting the service, so a backup run for
        // this module ends with no work done.
        CloudLog.debug(tag, "no backup!!!")
        return InterceptResult()
    }

    override fun onBatteryChanged(batteryPercent: Int, isEnough: Boolean) {
        ensureInitialized()
        limitController.onBatteryChanged(batteryPercent, isEnough)
    }

    override fun onChargingStateChanged(isCharging: Boolean, isExternalPower: Boolean) {
        ensureInitialized()
        // isCharging is stored on the agent before the limit controller is told of the change.
        this.isCharging = isCharging
        limitController.onChargingStateChanged(isCharging, isExternalPower)
    }

    override fun doSchedulePush(cloudMessage: CloudMessage) {
        CloudLog.warn("HandleTaskSync", "$tag : doSchedulePush module = $module")
        // A push first binds the service if needed, then schedules two syncs with identical
        // arguments: one for calendar_group_share and one for this agent's own module.
        bindIfNeeded()
        TaskSchedule.getInstance().scheduleSync("calendar_group_share", 1, 65536, 1,
            0, "5")
        TaskSchedule.getInstance().scheduleSync(module, 1, 65536, 1,
            0, "5")
    }

    override fun handleBackupState(isEnd: Boolean, isSuccess: Boolean) {
        CloudLog.debug(tag, "onBackupEnd")
    }

    override fun handleRecoveryState(isEnd: Boolean, isSuccess: Boolean) {
        CloudLog.debug(tag, "onRecoveryEnd")
    }

    override fun createBackupInterceptors(): ArrayList<Interceptor2> {
        return ArrayList()
    }

    override fun createRecoveryInterceptors(): ArrayList<Interceptor2> {
        // Builds a fresh list on each call. The metadata limit check and preparation come ahead of
        // the has-new check and the recovery step.
        return arrayListOf(
            MetaLimitInterceptor(this, 1),
            PrepareInterceptor(this),
            HasNewInterceptor(this),
            RecoveryInterceptor(this, false)
        )
    }

    override fun onNetworkChanged(networkType: Int, isFree: Boolean) {
        ensureInitialized()
        limitController.onNetworkChanged(networkType, isFree)
    }

    override fun clearData(account: CloudAccountEntity) {
        bindIfNeeded()
        if (account.isLogin) {
            CloudLog.debug(tag, "onAccountLogin!")
        } else {
            CloudLog.debug(
                tag,
                "onAccountLogout! module = $module, deleteData = ${account.isCheckDeleteData}"
            )
            // On logout the module is switched off first, which resets it and clears its anchor.
            // Message 10 then carries the delete-data choice and an Account built from the user
            // name and token.
            setEnabled(false)
            val ht = Account(account.userName, "heytap", account.token)
            val bundle = Bundle()
            bundle.putBoolean("need_delete_data", account.isCheckDeleteData)
            bundle.putParcelable("ht_account", ht)
            serviceConnector.sendMessage(10, bundle)
        }
    }

    override fun getPriority(): Int {
        return 0
    }

    /**
     * The service hears the new state first. Enabling only registers for device-status callbacks.
     * Disabling also resets the agent, unregisters it and drops it from AgentManager, then blocks
     * while it writes anchor -1 and recoveryDone false under keys prefixed with the module name.
     * TaskSchedule gets the new state last in both cases.
     */
    override fun setEnabled(isEnabled: Boolean) {
        CloudLog.warn("HandleTaskSync", "$tag :onSwitchOpen:$isEnabled")
        bindIfNeeded()
        sendBooleanToService(isEnabled)
        if (isEnabled) {
            deviceStatus.addListener(this)
        } else {
            reset()
            deviceStatus.removeListener(this)
            AgentManager.removeAgent(module)
            runBlocking {
                DatastoreHelper.putLong(StoreKeys.anchorStoreName, module + StoreKeys.anchorKey, -1L)
                DatastoreHelper.putBoolean(StoreKeys.anchorStoreName, module + StoreKeys.recoveryDoneKey, false)
            }
        }
        TaskSchedule.getInstance().setModuleState(module, isEnabled, false)
    }

    override fun onPowerSaveModeChanged(powerSaveMode: Boolean, smartMode: Boolean) {
        ensureInitialized()
        limitController.onPowerSaveModeChanged(powerSaveMode, smartMode)
    }

    override fun onTemperatureChanged(temperatureLevel: Float, isEnough: Boolean) {
        ensureInitialized()
        limitController.onTemperatureChanged(temperatureLevel, isEnough)
    }

    /**
     * Only the recovery and has-new paths are defined here; any other key, including a backup URL
     * key, falls to the else branch.
     */
    override fun resolveModuleKey(type: String): String = when (type) {
        "key_sync_recovery_url" -> {
            "calendar_group/v2/sync/event/recovery"
        }
        "key_sync_recovery_hase_new_url" -> {
            "calendar_group/v2/sync/event/has-new"
        }
        else -> {
            ""
        }
    }

    companion object
}
