/*
 * Overrides shouldIgnoreHasNew so that a request with requestSource 131072 and type 1 resets the
 * agent's last run time to -1, stores the sendSyncMessage(39) reply in agent.extras while
 * upgrading, and sets metadata code 14 for this agent.
 */
package app.contactsync

import android.os.Bundle
import app.context.GlobalContext
import utils.CloudLog
import app.result.convert.MetaDataNotifier
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.interceptor.PrepareInterceptor

class ContactPrepareInterceptor(agent: BaseGalleryAgent, checkAuthorization: Boolean = true) : PrepareInterceptor(agent, checkAuthorization) {
    override fun shouldIgnoreHasNew(): Boolean {
        // 手动同步
        if (agent.request.requestSource == 131072) {
            CloudLog.warn("ContactPrepareInterceptor", "isManualSetFull REQUEST_SOURCE_MANUAL")
            // 全量恢复
            if (agent.request.type == 1) {
                // 手动全量恢复时强制这个值为-1
                agent.setLastRunTime(-1L)
                // 升级中时发送消息，并将返回数据设置到agent
                if (agent.isUpgrading) {
                    caller.sendSyncMessage(39, Bundle()).also {
                        agent.extras = it
                    }
                }

                MetaDataNotifier.setMetaDataCode(
                    GlobalContext.get(),
                    agentId,
                    14
                )
                // Only this branch reports true; every other source or type returns false with no
                // side effects.
                return true
            }
        }
        return false
    }

    companion object

}
