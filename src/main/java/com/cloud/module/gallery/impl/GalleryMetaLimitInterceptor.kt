/*
 * Limit gate used in gallery interceptor chains, active only while the agent is upgrading. It
 * checks the limit under the agent's own module name and the given mode, continuing the chain only
 * when the limit controller allows it. Otherwise it returns the result object that was given to
 * the controller. When the agent is not upgrading, requests pass straight through.
 */
package com.cloud.module.gallery.impl

import utils.CloudLog
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import ipc.callbacks.Interceptor2

class GalleryMetaLimitInterceptor(private val agent: BaseGalleryAgent, private val mode: Int) :
    Interceptor2 {

    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        CloudLog.debug(
            "GalleryMetaLimitInterceptor",
            "intercept ${agent.module} id ${agent.request.id} type ${agent.request.type}"
        )
        var result = InterceptResult()
        if (agent.isUpgrading) {
            // The limit is checked under agent.module. A true return forwards the chain and
            // replaces the result. A false return keeps the result given to the controller.
            if (agent.limitController.onIntercepted(result, agent.module, mode)) {
                result = chain.proceed(chain.request())
            } else {
                CloudLog.warn("GalleryMetaLimitInterceptor", "intercept limit error ${result.code}")
            }
            return result
        }
        // When the agent is not upgrading, the request goes on unchecked.
        return chain.proceed(chain.request())

    }
}
