/*
 * Backup interceptor for gallery agents that picks its stop check from the agent's upgrading flag.
 */
package com.cloud.module.gallery.impl

import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.interceptor.BackupInterceptor2

class GalleryBackupInterceptor(agent: BaseGalleryAgent) : BackupInterceptor2(agent) {
    private val agent3: BaseGalleryAgent = agent

    override val agent: BaseGalleryAgent get() {
        return agent3
    }

    /**
     * While the agent is upgrading this uses the parent's shouldStop. Otherwise only the parent's
     * isAborted check decides.
     */
    override fun shouldStop(result: InterceptResult): Boolean {
        return if (agent.isUpgrading) {
            super.shouldStop(result)
        } else {
            super.isAborted(result)
        }
    }
}
