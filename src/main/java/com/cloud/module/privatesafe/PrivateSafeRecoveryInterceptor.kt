/*
 * Adapts the recovery interceptor for private-safe. Each request carries the current password
 * version in a "pwVersion" header, page info is parsed by ResultProcessor, and strict parsing is
 * on only while the agent's isSyncing flag is set.
 */
package com.cloud.module.privatesafe

import com.cloud.framework.agent.common.ResultProcessor
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.PageInfo
import com.cloud.framework.agent.common.interceptor.RecoveryInterceptor
import secure.password.PasswordPreferences.getPasswordVersion
import appcontext.CloudGlobalContext
import java.util.HashMap

class PrivateSafeRecoveryInterceptor internal constructor(agent: BaseGalleryAgent) : RecoveryInterceptor(agent) {

    /**
     * The getter builds a new map on every read, so a change of password version is picked up by
     * the next request.
     */
    override val extraHeaders: HashMap<String, String> get() {
        val headers = HashMap<String, String>()
        headers["pwVersion"] = getPasswordVersion(CloudGlobalContext.get())
        return headers
    }

    override fun parsePageInfo(content: String): PageInfo {
        return ResultProcessor.parsePageInfo(content)
    }

    /**
     * Follows the same isSyncing flag that SupportModuleInterceptor writes from the support
     * service's reply.
     */
    override val isStrictParse: Boolean get() {
        return agent.isSyncing
    }
}
