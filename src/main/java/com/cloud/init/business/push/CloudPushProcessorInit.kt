/*
 * Sets up push message handling. register() gives the push manager a log-capture processor for the
 * LOG_CATCH module, a tips parser for the TIP_MSG operation and a route handler as the default
 * processor. It then adds a logout listener that unregisters push.
 */
package com.cloud.init.business.push

import account.manager.CloudAccountManager
import account.model.CloudAccountEntity
import app.cloud.logpush.CloudLogMsgProcessor
import com.heytap.cloud.push.PushConstants.Module
import com.heytap.cloud.push.PushConstants.Op
import com.heytap.cloud.push.manager.CloudPushManager
import com.heytap.cloud.push.manager.MessageProcessor
import x4.PushRouteHandler
import pushtips.TipsMessageParser

class CloudPushProcessorInit {

    private val tag = "CloudPushProcessorInit"

    /**
     * Processors are passed as Lazy, so each one is constructed on the first access of its value
     * rather than at registration.
     */
    private val logCatch = lazy { CloudLogMsgProcessor() }

    private val pushTipsMessageParser = lazy { TipsMessageParser() }

    private val mDefaultProcessor = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PushRouteHandler() }

    private fun registerModuleProcessor(
        module: Module, processor: Lazy<MessageProcessor>
    ) {
        CloudPushManager.getInstance().registerModuleProcessor(module, processor)
    }

    private fun registerOpProcessor(op: Op, processor: Lazy<MessageProcessor>) {
        CloudPushManager.getInstance().registerOpProcessor(op, processor)
    }

    fun register() {
        registerModuleProcessor(Module.LOG_CATCH, logCatch)

        registerOpProcessor(Op.TIP_MSG, pushTipsMessageParser)
        CloudPushManager.getInstance().setDefaultProcessor(mDefaultProcessor)

        // Every logout, whatever the account, unregisters push through handlePushEvent.
        CloudAccountManager.getInstance().addLogoutListener { account: CloudAccountEntity ->
            handlePushEvent(
                account
            )
        }
    }

    companion object {
        private fun handlePushEvent(account: CloudAccountEntity) {
            CloudPushManager.getInstance().unregisterPush()
        }
    }
}
