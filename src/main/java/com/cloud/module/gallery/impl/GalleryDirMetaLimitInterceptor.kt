/*
 * Limit gate for the gallery directory interceptor chains. It applies only while the agent is
 * upgrading and always checks against the "album" module name. If the agent is not upgrading, the
 * call goes straight to the next interceptor. Otherwise the limit controller decides, given the
 * result object and the mode, whether to continue. When it declines, the chain stops and that
 * result is returned.
 */
package com.cloud.module.gallery.impl

import utils.CloudLog
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import ipc.callbacks.Interceptor2

class GalleryDirMetaLimitInterceptor(private val agent: BaseGalleryAgent, private val mode: Int) :
    Interceptor2 {

    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        CloudLog.debug(
            "GalleryDirMetaLimitInterceptor",
            "intercept ${agent.module} id ${agent.request.id} type ${agent.request.type}"
        )
        var result = InterceptResult()
        if (agent.isUpgrading) {
            // A true return forwards the chain and replaces the result. A false return keeps the
            // result passed to the controller, and its code is logged.
            if (agent.limitController.onIntercepted(result, "album", mode)) {
                result = chain.proceed(chain.request())
            } else {
                CloudLog.warn("GalleryDirMetaLimitInterceptor", "intercept limit error ${result.code}")
            }
            return result
        }
        // When the agent is not upgrading, no limit check happens at all.
        return chain.proceed(chain.request())

    }
}
