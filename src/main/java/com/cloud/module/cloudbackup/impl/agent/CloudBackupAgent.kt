/*
 * Runs several per-module child agents as one cloud backup or recovery. It holds a map of five
 * children, keyed by the names request.moduleList uses. For each run it builds a chain of the
 * requested children, all sharing one fresh ChildAgentRequest, and ends it with
 * AllModuleFinishInterceptor. Children write their result codes into childSyncResult, which
 * getSyncTags later filters. Because the children are created lazily from syncConfig,
 * onInfoChanged must deliver the config before the children are first used.
 */
package com.cloud.module.cloudbackup.impl.agent

import account.model.CloudAccountEntity
import utils.CloudLog
import app.transfer.callback.InterceptCallback
import cloud.zenvevia.extend.CloudBackupExtendInfo
import cloud.zenvevia.extend.CloudBackupObserver
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.module.cloudbackup.impl.agent.interceptor.AllModuleFinishInterceptor
import com.heytap.cloud.market.backup.AdSimpleResponseData
import ipc.callbacks.Interceptor2
import java.util.concurrent.CopyOnWriteArrayList

class CloudBackupAgent : BaseGalleryAgent(), CloudBackupObserver {

    private var logTag = "CloudBackupAgent"

    private var moduleKey: String = "cloud_zenvevia"

    /**
     * Replaced only by onInfoChanged; read when the children are first created and on every chain
     * build.
     */
    var syncConfig = CloudBackupExtendInfo()
        private set

    /**
     * Built once on first access. The request given here captures syncConfig at that moment and is
     * replaced on every run by buildBackupInterceptors.
     */
    private val childAgents by lazy {
        val childAgentRequest = ChildAgentRequest(
            syncConfig.deviceSn, childSyncResult, resultCallbacks, adsDataList = syncConfig.adsDataList,
            downloadExcludePkgList = syncConfig.downloadExcludePkgList
        )
        hashMapOf<String, ChildAgent>(
            "calllogs" to CallLogsAgent(childAgentRequest),
            "setting" to SettingAgent(childAgentRequest),
            "sms" to SmsBackupAgent(childAgentRequest),
            "screen" to ScreenAgent(childAgentRequest),
            "app_layout" to AppLayoutAgent(childAgentRequest)
        )
    }

    /**
     * One map instance for the agent's whole life; it is cleared at each chain build and filled by
     * the children's handleResult.
     */
    private val childSyncResult: HashMap<String, Int> by lazy {
        hashMapOf<String, Int>()
    }

    /**
     * Forwards login or logout to every child, not just those in the current moduleList.
     */
    override fun clearData(accountEntity: CloudAccountEntity) {
        CloudLog.debug(tag, "onLogin")
        childAgents.forEach {
            val childAgentRequest = it.value
            childAgentRequest.clearData(accountEntity)
        }
    }

    override fun onInit() {
        CloudLog.debug(tag, "initRegister")
    }

    /**
     * Only sets the flags without binding to a service; each child binds itself in its own
     * intercept or clearData.
     */
    override fun bindIfNeeded() {
        isBound = true
        isConnected = true
    }

    override fun release() {
        isBound = false
        childAgents.forEach {
            it.value.release()
        }
    }

    /**
     * The callback is added once and only when resultCallbacks exists, yet every child receives it
     * even when the list is null.
     */
    override fun bindCallback(interceptCallback: InterceptCallback) {
        CloudLog.info(tag, "registerResultCallback")
        val callbacks = resultCallbacks
        if (callbacks != null && !callbacks.contains(interceptCallback)) {
            callbacks.add(interceptCallback)
        }
        // Each child gets the callback as well.
        childAgents.forEach { it.value.setCallback(interceptCallback) }
    }

    override fun createBackupInterceptors(): ArrayList<Interceptor2> {
        return buildBackupInterceptors()
    }

    /**
     * Recovery reuses the backup chain; each child picks recovery or backup from the chain
     * request's kind.
     */
    override fun createRecoveryInterceptors(): ArrayList<Interceptor2> {
        return buildBackupInterceptors()
    }

    /**
     * The map is cleared first so results from an earlier run do not reach getSyncTags. With
     * moduleList ["sms", "x", "screen"], the chain is the sms agent, the screen agent and the
     * finish interceptor, because unknown names are skipped. A null list yields only the finish
     * interceptor.
     */
    private fun buildBackupInterceptors(): ArrayList<Interceptor2> {
        val interceptors = arrayListOf<Interceptor2>()
        childSyncResult.clear()
        val childAgentRequest = ChildAgentRequest(
            syncConfig.deviceSn, childSyncResult, resultCallbacks, adsDataList = syncConfig.adsDataList,
            downloadExcludePkgList = syncConfig.downloadExcludePkgList
        )
        request.moduleList?.forEach {
            childAgents[it]?.apply {
                // A new request object starts with cloudBackupCancel false, which clears the flag
                // a previous onStop set.
                this.childAgentRequest = childAgentRequest
                interceptors.add(this)
            }
        }
        interceptors.add(AllModuleFinishInterceptor(childAgentRequest))
        return interceptors
    }

    /**
     * Sets the cancel flag on each child's current request object, which applyCancel checks, and
     * resets every child.
     */
    override fun onStop() {
        CloudLog.error(tag, "onStop")
        isCancelled = true
        childAgents.forEach {
            it.value.reset()
            it.value.childAgentRequest.cloudBackupCancel = true
        }
    }

    override fun onInfoChanged(extendInfo: CloudBackupExtendInfo) {
        // A null value keeps the previous config.
        syncConfig = extendInfo ?: return
    }

    override fun onStart() {

    }

    override fun getTag(): String = logTag

    override fun getModuleName(): String = moduleKey

    override fun resolveModuleKey(uriType: String): String = ""

    override fun getPriority(): Int = 0

    override fun setEnabled(isEnabled: Boolean) {
        CloudLog.debug(tag, "onSwitchOpen$isEnabled")
    }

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
     * Returns the modules whose last code is anything but success, errorCurrentLimit or
     * errorInvalidToken. For example, {sms: success, screen: some other error} gives ["screen"].
     * Order follows HashMap iteration, not run order.
     */
    override fun getSyncTags(): MutableList<String> {
        val resultList = mutableListOf<String>()
        val map = childSyncResult.filter {
            !(it.value == InterceptResult.success || it.value == InterceptResult.errorCurrentLimit
                    ||
                    it.value == InterceptResult.errorInvalidToken)
        }
        map.forEach {
            resultList.add(it.key)
        }
        return resultList
    }

    override fun handleBackupState(isFinish: Boolean, isSuccess: Boolean) {
        CloudLog.debug(tag, "onBackupEnd")
    }

    override fun handleRecoveryState(isFinish: Boolean, isSuccess: Boolean) {
        CloudLog.debug(tag, "onRecoveryEnd")
    }

    /**
     * State shared by the parent and all children of one run. mChildSyncResult is the parent's
     * childSyncResult instance, and cloudBackupCancel is set by onStop.
     */
    data class ChildAgentRequest(
        val mDeviceSn: String,
        val mChildSyncResult: HashMap<String, Int>,
        val mSyncResultCallback: CopyOnWriteArrayList<InterceptCallback>?,
        var cloudBackupCancel: Boolean = false,
        var adsDataList: List<AdSimpleResponseData>,
        var downloadExcludePkgList: MutableList<String> = mutableListOf()
    )

}
