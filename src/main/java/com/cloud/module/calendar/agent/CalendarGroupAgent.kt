/*
 * Drives sync for the "calendar_group" module. The interceptor lists, switch handling and logout
 * handling match the "calendar" agent, and only the server paths and the push targets differ.
 * setEnabled(false) is the single teardown path and is reached either from the switch or from
 * clearData on logout. A push queues this module first, then "calendar", so either agent's push
 * keeps both in step.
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

class CalendarGroupAgent : BaseGalleryAgent() {
    companion object

    /**
     * getModuleName returns this value; resolveModuleKey hardcodes its own
     * "calendar_group/v3/calendar" prefix instead of reading it.
     */
    private var moduleKey = "calendar_group"

    override fun createBackupInterceptors(): ArrayList<Interceptor2> {
        // The backup list has three entries, and MetaLimitInterceptor receives 0 here but 1 in the
        // recovery list.
        return arrayListOf(
            MetaLimitInterceptor(this, 0),
            PrepareInterceptor(this),
            BackupInterceptor(this))
    }

    override fun createRecoveryInterceptors(): ArrayList<Interceptor2> {
        // HasNewInterceptor is the one extra step compared with backup, placed just before
        // RecoveryInterceptor.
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
        CloudLog.warn("HandleTaskSync", "$tag : onSwitchOpen:$enabled")
        // 绑定远程服务
        bindIfNeeded()

        sendBooleanToService(enabled)
        // Only the off path removes the agent and resets stored state; the on path just
        // re-registers the device-status listener.
        if (!enabled) {
            reset()
            deviceStatus.removeListener(this)
            AgentManager.removeAgent(module)
            // Reset the sync anchor and the recovery-done flag of this module
            runBlocking {
                // The keys are formed as module plus a suffix, so the -1 anchor and the false flag
                // apply to this module's entries only; runBlocking makes the method wait for both
                // writes.
                DatastoreHelper.putLong(StoreKeys.anchorStoreName, module + StoreKeys.anchorKey, -1L)
                DatastoreHelper.putBoolean(StoreKeys.anchorStoreName, module + StoreKeys.recoveryDoneKey, false)
            }
        } else {
            deviceStatus.addListener(this)
        }

        // Reached after either branch, so the scheduler is told the new state with false as the
        // third argument in both cases.
        TaskSchedule.getInstance().setModuleState(module, enabled, false)

    }

    override fun clearData(accountEntity: CloudAccountEntity) {
        bindIfNeeded()

        // Nothing is cleared on login; the branch only logs.
        if (accountEntity.isLogin) {
            CloudLog.debug(tag, "onAccountLogin!")
        } else {
            CloudLog.debug(tag, "onAccountLogout! module = $module, deleteData = ${accountEntity.isCheckDeleteData}")
            // 清除缓存
            setEnabled(false)
            // Teardown through setEnabled(false) has finished by now, so the stored anchor is
            // already -1 when message 10 reaches the service with the account and the
            // need_delete_data flag.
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
        // Both calls pass the same arguments, and the order is the reverse of the "calendar"
        // agent.
        TaskSchedule.getInstance().scheduleSync(module, 1, 65536, 1, 0L, "5")
        TaskSchedule.getInstance().scheduleSync("calendar", 1, 65536, 1, 0L, "5")
    }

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
        // Four type keys map to paths under "calendar_group/v3/calendar"; for example
        // "key_sync_recovery_hase_new_url" yields "calendar_group/v3/calendar/has-new", and
        // anything else yields an empty string.
        return when(type) {
            "key_sync_recovery_url" -> "calendar_group/v3/calendar/recovery"
            "key_sync_recovery_hase_new_url" -> "calendar_group/v3/calendar/has-new"
            "key_sync_recovery_confrim_url" -> "calendar_group/v3/calendar/confirm"
            "key_sync_backup_url" -> "calendar_group/v3/calendar/backup"
            else -> ""
        }
    }

}
