/*
 * Provides a base agent for a non-file module that works through a separate service, sending
 * numbered messages with Bundle payloads over serviceConnector. Subclasses get ready-made
 * interceptor chains for backup and recovery, and forced syncs report their end result back to the
 * service. clearData and setEnabled both call bindIfNeeded first and then run under one
 * ReentrantLock. clearData calls setEnabled while already holding that lock, which works because
 * the lock is reentrant.
 */
package com.cloud.framework.agent.common.agent

import account.model.CloudAccountEntity
import android.os.Bundle
import app.context.GlobalContext
import utils.CloudLog
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.agent.common.data.StoreKeys
import com.cloud.framework.agent.common.interceptor.BackupInterceptor2
import com.cloud.framework.agent.common.interceptor.HasNewInterceptor
import com.cloud.framework.agent.common.interceptor.MatchIdInterceptor
import com.cloud.framework.agent.common.interceptor.MetaLimitInterceptor
import com.cloud.framework.agent.common.interceptor.PrepareInterceptor
import com.cloud.framework.agent.common.interceptor.RecoveryConfirmInterceptor
import com.cloud.framework.schedule.impl.SyncModuleSupport
import com.cloud.framework.schedule.impl.TaskSchedule
import com.heytap.cloud.sdk.account.Account
import com.heytap.cloud.storage.datastore.DatastoreHelper
import ipc.callbacks.Interceptor2
import kotlinx.coroutines.runBlocking
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

abstract class NotFileAgentWitConfirm : BaseGalleryAgent() {
    /**
     * Returned by getTag, overriding the base tag.
     */
    private var tag2 = "NotFileAgent"
    private var lock = ReentrantLock()
    /**
     * Holds the last state passed to setEnabled.
     */
    private var switchOpen = true
    private var context = GlobalContext.getContext()

    /**
     * Only forced syncs get a reply: the success flag goes back in synchronous message 5 under
     * "handle_msg_result". Recovery uses message 8 below.
     */
    override fun handleBackupState(forceSync: Boolean, success: Boolean) {
        CloudLog.debug(tag, "onBackupEnd")
        if (forceSync) {
            val data = Bundle()
            data.putBoolean("handle_msg_result", success)
            serviceConnector.sendSyncMessage(5, data)
        }
    }

    override fun handleRecoveryState(forceSync: Boolean, success: Boolean) {
        CloudLog.debug(tag, "onRecoveryEnd")
        if (forceSync) {
            val data = Bundle()
            data.putBoolean("handle_msg_result", success)
            serviceConnector.sendSyncMessage(8, data)
        }
    }

    /**
     * Chain in list order: meta limit in mode 0 (left out for backup-only modules), prepare, id
     * matching against the confirm URL key, and finally the backup step.
     */
    override fun createBackupInterceptors(): java.util.ArrayList<Interceptor2> {
        val interceptors = java.util.ArrayList<Interceptor2>()
        if (!SyncModuleSupport.isBackupOnlyModule(moduleName)) {
            interceptors.add(MetaLimitInterceptor(this, 0))
        }
        interceptors.add(PrepareInterceptor(this, isUpgrading))
        interceptors.add(
            MatchIdInterceptor(
                module,
                metaStore,
                resolveModuleKey("key_sync_recovery_confrim_url")
            )
        )
        interceptors.add(BackupInterceptor2(this))
        return interceptors
    }

    /**
     * Shares the backup prefix with mode 1, but ends with a new-data check and a recovery confirm
     * step in place of the backup step.
     */
    override fun createRecoveryInterceptors(): java.util.ArrayList<Interceptor2> {
        val interceptors = java.util.ArrayList<Interceptor2>()
        if (!SyncModuleSupport.isBackupOnlyModule(moduleName)) {
            interceptors.add(MetaLimitInterceptor(this, 1))
        }
        interceptors.add(PrepareInterceptor(this, isUpgrading))
        interceptors.add(
            MatchIdInterceptor(
                module,
                metaStore,
                resolveModuleKey("key_sync_recovery_confrim_url")
            )
        )
        interceptors.add(HasNewInterceptor(this))
        interceptors.add(RecoveryConfirmInterceptor(this))
        return interceptors
    }

    override fun clearData(account: CloudAccountEntity) {
        bindIfNeeded()
        lock.withLock {
            CloudLog.warn(tag, "onSwitchOpen ${account.isLogin} delete ${account.checkDeleteData}")

            // Acts only on logout. It first disables the module, then sends message 10 with the
            // delete-data choice and an Account built from the user name and token.
            if (!account.isLogin) {
                setEnabled(false)
                val data = Bundle()
                val htAccount = Account(
                    account.userName,
                    "heytap",
                    account.token
                )
                data.putBoolean("need_delete_data", account.checkDeleteData)
                data.putParcelable("ht_account", htAccount)
                serviceConnector.sendMessage(10, data)
            }
        }
    }

    override fun getTag(): String {
        return tag2
    }

    /**
     * Binds on demand, then asks the service synchronously with message 30. It returns "key_int"
     * from the reply, or 0 when no Bundle comes back.
     */
    override fun getPriority(): Int {
        if (!isBound) {
            CloudLog.debug(tag, "canClose !inited")
            bindIfNeeded()
        }
        val data = serviceConnector.sendSyncMessage(30, Bundle())
        if (data != null) {
            return data.getInt("key_int")
        }
        return 0
    }

    override fun onInit() {
    }

    override fun setEnabled(enable: Boolean) {
        CloudLog.info(tag, "onSwitchOpen")
        bindIfNeeded()
        lock.withLock {
            CloudLog.warn("${moduleName}_Agent", "onSwitchOpen $enable")
            // The service is told before the local flag changes, so both sides see the new state
            // before any disable cleanup.
            sendBooleanToService(enable)
            switchOpen = enable
            if (!enable) {
                // On disable, the agent resets, stops listening to device status and removes
                // itself from AgentManager before its stored state is cleared.
                reset()
                deviceStatus.removeListener(this)
                AgentManager.removeAgent(module)
                // Reset the stored sync anchor and recovery flag of this module
                runBlocking {
                    CloudLog.error(tag, "clean anchor\u3002 module:$moduleName")
                    DatastoreHelper.putLong(StoreKeys.anchorStoreName, "$module${StoreKeys.anchorKey}", -1)
                    DatastoreHelper.putBoolean(StoreKeys.anchorStoreName, "$module${StoreKeys.recoveryDoneKey}", false)
                }
            }
            // Runs for both enable and disable, as the last step under the lock.
            TaskSchedule.getInstance().setModuleState(module, enable, false)
        }
    }

}
