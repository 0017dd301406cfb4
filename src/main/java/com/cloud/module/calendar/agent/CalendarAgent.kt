/*
 * Drives sync for the "calendar" module by supplying its interceptor lists, server paths and
 * reactions to switch, account and push events. setEnabled is the central method: clearData calls
 * it on logout before messaging the service. Turning the module off also resets its stored anchor
 * and recovery flag. A push schedules both "calendar_group" and this module with identical
 * arguments, so one push starts both syncs.
 */
package com.cloud.module.calendar.agent

import android.os.Bundle
import utils.CloudLog
import account.model.CloudAccountEntity
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.StoreKeys
import com.cloud.framework.agent.common.interceptor.MetaLimitInterceptor
import com.cloud.framework.schedule.impl.TaskSchedule
import com.cloud.module.calendar.interceptor.BackupInterceptor
import com.cloud.module.calendar.interceptor.HasNewInterceptor
import com.cloud.module.calendar.interceptor.PrepareInterceptor
import com.cloud.module.calendar.interceptor.RecoveryInterceptor
import com.heytap.cloud.push.bean.CloudMessage
import com.heytap.cloud.sdk.account.Account
import com.heytap.cloud.storage.datastore.DatastoreHelper
import ipc.callbacks.Interceptor2
import kotlinx.coroutines.runBlocking

class CalendarAgent : BaseGalleryAgent() {
    companion object

    /**
     * Only getModuleName reads this; the path prefixes in resolveModuleKey are written out
     * separately.
     */
    private var moduleKey = "calendar"

    override fun createBackupInterceptors(): ArrayList<Interceptor2> {
        return arrayListOf(
            MetaLimitInterceptor(this, 0),
            PrepareInterceptor(this),
            BackupInterceptor(this))
    }

    override fun createRecoveryInterceptors(): ArrayList<Interceptor2> {
        // Same as the backup list except that MetaLimitInterceptor gets 1 instead of 0 and
        // HasNewInterceptor sits between PrepareInterceptor and RecoveryInterceptor.
        return arrayListOf(
            MetaLimitInterceptor(this, 1),
            PrepareInterceptor(this),
            HasNewInterceptor(this),
            RecoveryInterceptor(this))
    }

    override fun onInit() {
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun setEnabled(enabled: Boolean) {
        CloudLog.warn("HandleTaskSync", "$tag :onSwitchOpen:$enabled")

        // 绑定远程服务
        bindIfNeeded()

        sendBooleanToService(enabled)
        // Turning off tears down in a fixed order: clear agent state, stop device-status
        // callbacks, drop the agent from AgentManager, then reset the stored keys.
        if (!enabled) {
            reset()
            deviceStatus.removeListener(this)
            AgentManager.removeAgent(module)
            // Reset the sync anchor and the recovery-done flag of this module
            runBlocking {
                // runBlocking holds this thread until both writes finish, so TaskSchedule below is
                // told the module is off only after the anchor reads -1 and the flag reads false.
                DatastoreHelper.putLong(StoreKeys.anchorStoreName, module + StoreKeys.anchorKey, -1L)
                DatastoreHelper.putBoolean(StoreKeys.anchorStoreName, module + StoreKeys.recoveryDoneKey, false)
            }
        } else {
            deviceStatus.addListener(this)
        }

        // Runs on both branches, so the scheduler always receives the final enabled value.
        TaskSchedule.getInstance().setModuleState(module, enabled, false)
    }

    override fun clearData(accountEntity: CloudAccountEntity) {
        bindIfNeeded()
        if (accountEntity.isLogin) {
            CloudLog.debug(tag, "onAccountLogin!")
        } else {
            CloudLog.debug(tag, "onAccountLogout! module = $module, deleteData = ${accountEntity.isCheckDeleteData}")
            // 清除缓存
            setEnabled(false)
            // setEnabled(false) above has already reset the stored keys before the service gets
            // this message, which carries the user's delete-data choice and an account built from
            // name and token.
            val account = Account(accountEntity.userName, "heytap", accountEntity.token)
            val data = Bundle()
            data.putBoolean("need_delete_data", accountEntity.isCheckDeleteData)
            data.putParcelable("ht_account", account)

            serviceConnector.sendMessage(10, data)
        }
    }

    override fun doSchedulePush(cloudMessage: CloudMessage) {
        CloudLog.warn("HandleTaskSync", "$tag : doSchedulePush module = $module")
        bindIfNeeded()
        // The group module is queued first, then this one.
        TaskSchedule.getInstance().scheduleSync("calendar_group", 1, 65536, 1, 0L, "5")
        TaskSchedule.getInstance().scheduleSync(module, 1, 65536, 1, 0L, "5")
    }

    /**
     * Neither result nor isForceStop is read; both state handlers only log.
     */
    override fun handleBackupState(result: Boolean, isForceStop: Boolean) {
        CloudLog.debug(tag, "onBackupEnd")
    }

    override fun handleRecoveryState(result: Boolean, isForceStop: Boolean) {
        CloudLog.debug(tag, "onRecoveryEnd")
    }

    override fun getModuleName(): String {
        return moduleKey
    }

    override fun resolveModuleKey(type: String): String {
        // Maps a request type to a server path, e.g. "key_sync_backup_url" gives
        // "calendar/v8/backup"; any type not listed gives an empty string.
        return when(type) {
            "key_sync_recovery_url" -> "calendar/v8/recovery"
            "key_sync_recovery_hase_new_url" -> "calendar/v8/has-new"
            "key_sync_recovery_confrim_url" -> "calendar/v8/confirm"
            "key_sync_backup_url" -> "calendar/v8/backup"
            else -> ""
        }
    }
}
