/*
 * Ignores the has-new check for the same case ContactPrepareInterceptor handles, requestSource
 * 131072 with type 1, but without its side effects.
 */
package app.contactsync

import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.interceptor.HasNewInterceptor

/**
 * 某些情况必须启动全量恢复
 */
class ManualFullInterceptor(agent: BaseGalleryAgent) : HasNewInterceptor(agent) {

    override val agent: BaseGalleryAgent = agent

    override fun shouldIgnoreHasNew(): Boolean {
        return (agent.request.requestSource == 131072) && (agent.request.type == 1)
    }

    companion object
}
