package com.cloud.framework.agent.common

import account.model.CloudAccountEntity
import app.transfer.callback.InterceptCallback
import com.heytap.cloud.push.manager.MessageProcessor

/**
 * Per-module sync agent, cached by AgentManager under its module name. clearData runs on account
 * changes.
 */
interface ISyncAgent : MessageProcessor {
    fun reset()

    val module: String
    var priority: Int
    var isEnabled: Boolean
    val isReady: Boolean
    fun setCallback(callback: InterceptCallback?)
    fun setListener(callback: InterceptCallback?)
    fun clearData(account: CloudAccountEntity)
    fun handleRequest(request: MetaScheduleRequest?): Boolean
}
