/*
 * Builds CloudSyncRequest objects for the scheduler, either fresh from a module's parsed sync
 * config or by copying an existing request for a resend. The constructor reached through the
 * SingletonHolder companion loads the config parser and initialises Configuration once.
 * buildRequest then reads per-module defaults from that parser and lets the caller's arguments and
 * the request-source flags override them.
 */
package com.cloud.framework.schedule.impl.syncManager.policy

import android.content.Context
import app.context.GlobalContext
import cloud.dalvetec.request.CloudSyncRequest
import com.cloud.framework.schedule.impl.SingletonHolder
import com.cloud.framework.schedule.impl.syncManager.agent.SyncAgentManager

class SyncRequestManager private constructor(private val context: Context) {
    private val taskPools: SyncJsonConfigParser

    init {
        taskPools = SyncJsonConfigParser(context)
        taskPools.load()
        Configuration.sInstance.init(context)
    }

    companion object :
        SingletonHolder<SyncRequestManager, Context>(::SyncRequestManager) {
    }

    fun createRequest(module: String, syncType: Int, requestSource: Int, networkType: Int, scheduleStartTime: Long?): CloudSyncRequest {
        return buildRequest(module, syncType, requestSource, networkType, scheduleStartTime, null)
    }

    /**
     * Delay precedence is the config value, then scheduleStartTime when given, then the flag
     * checks at the end. For example, a flag-three source with now = 1000 and scheduleStartTime =
     * 6000 ends with delay 5000, and a flag-two source ends with delay 0 and no charging
     * requirement.
     */
    fun buildRequest(module: String, syncType: Int, requestSource: Int, networkType: Int, scheduleStartTime: Long?, modules: List<String>?): CloudSyncRequest {
        val syncConfig = taskPools.getConfig(module, syncType, requestSource)
        val builder = CloudSyncRequest.Builder(module)
        val nowTime = System.currentTimeMillis()
        builder.setCommitTime(nowTime)
        var executeDelay = syncConfig.executeDelay
        if (scheduleStartTime != null) {
            executeDelay = scheduleStartTime
        }
        builder.setExecuteDelay(executeDelay)
        builder.setCharging(syncConfig.isRequiredCharging)
        // mainModule gets the alias-resolved name while the builder's module stays as passed.
        builder.setMainModule(SyncAgentManager.get2(GlobalContext.getContext()).resolveAlias(module))
        builder.setSyncType(syncType)
        builder.setRequestSource(requestSource)
        builder.setNetworkType(networkType)
        builder.setModules(modules)
        if (CloudSyncRequest.Companion.isFlagTypeTwo(requestSource)) {
            builder.setExecuteDelay(0L)
            builder.setCharging(false)
        } else if (CloudSyncRequest.Companion.isFlagTypeThree(requestSource) && scheduleStartTime != null && scheduleStartTime > nowTime) {
            builder.setExecuteDelay(scheduleStartTime - nowTime)
        }
        return builder.build()
    }

    /**
     * Keeps the original's id, charging, network and account so the copy stands in for it, but
     * takes a fresh commit time and the caller's delay and retry count; mainModule is the raw
     * module, not an alias.
     */
    fun cloneRequest(cloudSyncRequest: CloudSyncRequest, requestSource: Int, executeDelayTime: Long, retryTime: Int, modules: List<String>?): CloudSyncRequest {
        val module = cloudSyncRequest.module
        val syncType = cloudSyncRequest.syncType
        val builder = CloudSyncRequest.Builder(module)
        builder.setExecuteDelay(executeDelayTime)
        builder.setRequestId(cloudSyncRequest.requestId)
        builder.setCharging(cloudSyncRequest.isCharging)
        builder.setNetworkType(cloudSyncRequest.networkType)
        builder.setAccountId(cloudSyncRequest.accountId)
        builder.setRetryTimes(retryTime)
        builder.setCommitTime(System.currentTimeMillis())
        builder.setSyncType(syncType)
        builder.setMainModule(module)
        builder.setModules(modules)
        // When the new source has subtype bits they are merged into the original source; otherwise
        // the new source replaces it.
        val requestSource1 = if (CloudSyncRequest.Companion.hasSubtypeBits(requestSource)) CloudSyncRequest.Companion.mergeSubtype(cloudSyncRequest.requestSource, requestSource) else requestSource
        builder.setRequestSource(requestSource1)
        return builder.build()
    }
}
