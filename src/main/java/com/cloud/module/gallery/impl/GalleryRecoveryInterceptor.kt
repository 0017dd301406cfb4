/*
 * Recovery interceptor for gallery agents that picks its interruption check from the agent's
 * upgrading flag.
 */
package com.cloud.module.gallery.impl

import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.interceptor.RecoveryInterceptor

class GalleryRecoveryInterceptor(agent: BaseGalleryAgent) : RecoveryInterceptor(agent) {
    private val agent4: BaseGalleryAgent = agent

    override val agent: BaseGalleryAgent get() {
        return agent4
    }

    /**
     * While the agent is upgrading this uses the parent's isInterrupted. Otherwise only the
     * parent's isAgentStopped check decides.
     */
    override fun isInterrupted(result: InterceptResult): Boolean {
        return if (agent.isUpgrading) {
            super.isInterrupted(result)
        } else {
            super.isAgentStopped(result)
        }
    }
}
