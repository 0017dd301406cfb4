/*
 * Handles the "calendar_group_share" module, which runs only a recovery chain. It reports
 * progress, state, start, error and finish straight to syncCallback, and never reads the isBackup
 * flag. Switch and logout handling follow the same order as the other calendar agents, ending in
 * an anchor reset and a service message. A push queues this module and then "calendar_share". Only
 * two request types resolve to server paths.
 */
package com.cloud.module.calendar.agent

import android.os.Bundle
import utils.CloudLog
import account.model.CloudAccountEntity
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

/**
 * Recovery-only agent for "calendar_group_share". Backup has no interceptors, and runBackup
 * returns a default InterceptResult.
 */
class CalendarGroupShareAgent : BaseGalleryAgent() {
    /**
     * Returned by getModuleName; the paths in resolveModuleKey use a
     * "calendar_group/v2/sync/calendar" prefix instead.
     */
    private var moduleKey = "calendar_group_share"

    override fun createBackupInterceptors(): ArrayList<Interceptor2> {
        // Empty because runBackup is overridden below and returns without doing any backup work.
        return arrayListOf()
    }

    override fun createRecoveryInterceptors(): ArrayList<Interceptor2> {
        // RecoveryInterceptor gets an extra false argument here, unlike the single-argument form
        // the other calendar agents use.
        return arrayListOf(
            MetaLimitInterceptor(this, 1),
            PrepareInterceptor(this),
            HasNewInterceptor(this),
            RecoveryInterceptor(this, false))
    }

    // Shared calendars are only recovered, never backed up
    override fun runBackup(): InterceptResult {
        // Only a log line and a new InterceptResult are produced; nothing is sent to the server.
        CloudLog.debug(tag, "no backup!!!")
        return InterceptResult()
    }

    override fun notifySyncProgress(progress: Float, isBackup: Boolean) {
        // Each notify override calls ensureSyncCallback before touching syncCallback; it forwards
        // the value unchanged whether isBackup is true or false.
        ensureSyncCallback()
        syncCallback.notifyProgress(progress)
    }

    override fun notifySyncState(state: Int, isBackup: Boolean) {
        ensureSyncCallback()
        syncCallback.notifyState(state)
    }

    override fun notifySyncFinished(success: Boolean, isBackup: Boolean) {
        ensureSyncCallback()
        // The result is recorded through updateSyncResult before listeners hear of the finish.
        updateSyncResult(success)
        syncCallback.notifyFinished(success)
    }

    override fun notifySyncError(errorCode: Int, isBackup: Boolean) {
        ensureSyncCallback()
        syncCallback.notifyError(errorCode)
    }

    override fun notifySyncStarted(started: Boolean, isBackup: Boolean) {
        ensureSyncCallback()
        syncCallback.notifyStarted(started)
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
        // Turning off resets agent state, unregisters from device status and drops the agent from
        // AgentManager before the stored keys are rewritten.
        if (!enabled) {
            reset()
            deviceStatus.removeListener(this)
            AgentManager.removeAgent(module)
            // Reset the sync anchor and the recovery-done flag of this module
            runBlocking {
                // runBlocking waits for both writes, so the anchor is -1 and the recovery-done
                // flag is false before the scheduler below is told of the change.
                DatastoreHelper.putLong(StoreKeys.anchorStoreName, module + StoreKeys.anchorKey, -1L)
                DatastoreHelper.putBoolean(StoreKeys.anchorStoreName, module + StoreKeys.recoveryDoneKey, false)
            }
        } else {
            deviceStatus.addListener(this)
        }

        // Runs on both branches with the final enabled value.
        TaskSchedule.getInstance().setModuleState(module, enabled, false)
    }

    override fun clearData(accountEntity: CloudAccountEntity) {
        bindIfNeeded()
        // Login only logs; logout disables the module first and then messages the service.
        if (accountEntity.isLogin) {
            CloudLog.debug(tag, "onAccountLogin!")
        } else {
            CloudLog.debug(tag, "onAccountLogout! module = $module, deleteData = ${accountEntity.isCheckDeleteData}")
            // 清除缓存
            setEnabled(false)
            // The bundle carries the user's need_delete_data choice and the account built from
            // user name and token, and is sent with message code 10.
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
        // The second target is "calendar_share", not the module key; both calls use the same
        // arguments.
        TaskSchedule.getInstance().scheduleSync(module, 1, 65536, 1, 0L, "5");
        TaskSchedule.getInstance().scheduleSync("calendar_share", 1, 65536, 1, 0L, "5");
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
        // Only the recovery and has-new types map to paths, so the backup and confirm types fall
        // through to an empty string.
        return when (type) {
            "key_sync_recovery_url" -> "calendar_group/v2/sync/calendar/recovery"
            "key_sync_recovery_hase_new_url" -> "calendar_group/v2/sync/calendar/has-new"
            else -> ""
        }
    }

    companion object
}
