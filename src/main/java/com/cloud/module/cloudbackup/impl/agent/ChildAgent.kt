/*
 * Base for the per-module agents that CloudBackupAgent places as links in its own interceptor
 * chain. When its intercept is reached, a child builds a MetaScheduleRequest from the chain
 * request and runs recovery or backup through its own interceptor lists. It writes the result code
 * into the map shared through ChildAgentRequest, then passes control to the next link. Start and
 * end of work are reported to the bound service as numbered messages. Environment callbacks call
 * ensureInitialized and then forward to limitController.
 */
package com.cloud.module.cloudbackup.impl.agent

import account.model.CloudAccountEntity
import android.os.Bundle
import app.context.GlobalContext
import utils.CloudLog
import app.result.convert.MetaDataNotifier
import app.result.convert.ResultConverter
import com.cloud.framework.agent.common.MetaScheduleRequest
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.interceptor.BackupInterceptor2
import com.cloud.module.cloudbackup.impl.agent.interceptor.ChildModuleInterceptor
import com.cloud.module.cloudbackup.impl.agent.interceptor.ChildModulePrepareInterceptor
import com.heytap.cloud.sdk.account.Account
import ipc.callbacks.Interceptor2

abstract class ChildAgent(mChildAgentRequest: CloudBackupAgent.ChildAgentRequest) : BaseGalleryAgent(),
    Interceptor2 {

    /**
     * The parent replaces this before every run, so all children in one run share the same result
     * map and cancel flag.
     */
    var childAgentRequest = mChildAgentRequest

    /**
     * Each of these five callbacks calls ensureInitialized before touching limitController. The
     * charging callback also stores the new state in isCharging.
     */
    override fun onTemperatureChanged(temperature: Float, isSync: Boolean) {
        ensureInitialized()
        limitController.onTemperatureChanged(temperature, isSync)
    }

    override fun onNetworkChanged(newType: Int, isSync: Boolean) {
        ensureInitialized()
        limitController.onNetworkChanged(newType, isSync)
    }

    override fun onBatteryChanged(newPercent: Int, isSync: Boolean) {
        ensureInitialized()
        limitController.onBatteryChanged(newPercent, isSync)
    }

    override fun onPowerSaveModeChanged(isEnabled: Boolean, isSync: Boolean) {
        ensureInitialized()
        limitController.onPowerSaveModeChanged(isEnabled, isSync)
    }

    override fun onChargingStateChanged(isCharging: Boolean, isSync: Boolean) {
        ensureInitialized()
        this.isCharging = isCharging
        limitController.onChargingStateChanged(isCharging, isSync)
    }

    /**
     * A run counts as cancelled if either this agent's own isCancelled or the parent-set
     * cloudBackupCancel is true. Then the code becomes errorUserCancel and true is returned;
     * otherwise the result is left untouched.
     */
    override fun applyCancel(interceptResult: InterceptResult): Boolean {
        if (isCancelled || childAgentRequest.cloudBackupCancel) {
            interceptResult.code = InterceptResult.errorUserCancel
            return true
        }
        return false
    }

    /**
     * Only a finished backup sends message 5, carrying the success flag under "handle_msg_result";
     * an unfinished one only logs.
     */
    override fun handleBackupState(isFinish: Boolean, isSuccess: Boolean) {
        CloudLog.debug(tag, "onBackupEnd")
        if (isFinish) {
            val data = Bundle()
            data.putBoolean("handle_msg_result", isSuccess)
            serviceConnector.sendMessage(5, data)
        }
    }

    /**
     * Recovery mirrors backup but uses message 8.
     */
    override fun handleRecoveryState(isFinish: Boolean, isSuccess: Boolean) {
        CloudLog.debug(tag, "onRecoveryEnd")
        if (isFinish) {
            val data = Bundle()
            data.putBoolean("handle_msg_result", isSuccess)
            serviceConnector.sendMessage(8, data)
        }
    }

    /**
     * The finally block resets isSyncing and closes the writers even if the backup or recovery throws.
     */
    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        try {
            bindIfNeeded()
            isSyncing = true
            // Clearing isCancelled here keeps a stop from an earlier run from cancelling this one.
            // The shared cloudBackupCancel is still checked separately in applyCancel.
            isCancelled = false
            val syncRequest = chain.request()
            var result = InterceptResult()
            notifyStarted(syncRequest.kind)
            // Kind 1 means recovery and puts 1 in the request's mode slot. Every other kind runs a
            // backup with 0.
            if (syncRequest.kind == 1) {
                request = MetaScheduleRequest(
                    syncRequest.position, module, syncRequest.count, syncRequest.size,
                    syncRequest.enabled, 1, syncRequest.active, syncRequest.limit, null
                )
                result = runRecovery()
            } else {
                request = MetaScheduleRequest(
                    syncRequest.position, module, syncRequest.count, syncRequest.size,
                    syncRequest.enabled, 0, syncRequest.active, syncRequest.limit, null
                )
                result = runBackup()
            }
            handleResult(syncRequest.kind, result)
            // The chain proceeds whatever the result, so one failing module does not stop the ones
            // after it. Its outcome survives only in the shared result map.
            return chain.proceed(chain.request())
        } finally {
            closeWriters()
            isSyncing = false
        }
    }

    override fun getPriority(): Int = 0

    /**
     * The code is stored under moduleName, overwriting any earlier entry for the same module. It
     * is then converted by ResultConverter and saved as meta data. notifyFinished is called on
     * both branches; only the log text differs.
     */
    fun handleResult(syncType: Int, result: InterceptResult) {
        val isSuccess: Boolean = result.isSuccess()
        childAgentRequest.mChildSyncResult.put(moduleName, result.code)
        val metaDataCode = ResultConverter.convertResult(moduleName, request, result.code)
        MetaDataNotifier.setMetaDataCode(GlobalContext.getContext(), moduleName, metaDataCode)
        if (isSuccess) {
            notifyFinished(syncType, result)
            CloudLog.error(tag, "module:$moduleName,  syncType:$syncType,  success ")
        } else {
            notifyFinished(syncType, result)
            CloudLog.error(tag, "module:$moduleName,  syncType:$syncType,  error ${result.code}")
        }
    }

    /**
     * The default chains run the prepare step first. Recovery then uses ChildModuleInterceptor
     * with the device serial; AppLayoutAgent replaces this recovery step.
     */
    override fun createBackupInterceptors(): ArrayList<Interceptor2> {
        val interceptors = arrayListOf<Interceptor2>()
        interceptors.add(ChildModulePrepareInterceptor(this))
        interceptors.add(BackupInterceptor2(this))
        return interceptors
    }

    override fun createRecoveryInterceptors(): ArrayList<Interceptor2> {
        val interceptors = arrayListOf<Interceptor2>()
        interceptors.add(ChildModulePrepareInterceptor(this))
        interceptors.add(
            ChildModuleInterceptor(this, childAgentRequest.mDeviceSn)
        )
        return interceptors
    }

    /**
     * Login only logs. Logout sends message 10 with the delete-data choice and an Account built
     * from the user name, a fixed account type and the token.
     */
    override fun clearData(accountEntity: CloudAccountEntity) {
        bindIfNeeded()
        if (accountEntity.isLogin) {
            CloudLog.debug(tag, "onAccountLogin!")
        } else {
            CloudLog.debug(
                tag,
                "onAccountLogout! module = " + module
                        + ", deleteData = " + accountEntity.isCheckDeleteData
            )
            val data = Bundle()
            data.putBoolean("need_delete_data", accountEntity.isCheckDeleteData)
            data.putParcelable(
                "ht_account",
                Account(accountEntity.userName, "heytap", accountEntity.token)
            )
            serviceConnector.sendMessage(10, data)
        }
    }

    /**
     * Forwards the switch state to the service through sendBooleanToService.
     */
    override fun setEnabled(isEnabled: Boolean) {
        sendBooleanToService(isEnabled)
    }

    override fun onInit() {

    }
}
