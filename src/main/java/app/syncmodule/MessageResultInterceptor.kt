/*
 * Decides when a recovery confirm counts as a remote success. Outside an upgrade every result
 * passes; during an upgrade only a true handle_msg_result in the bundle passes, and a missing flag
 * counts as false.
 */
package app.syncmodule

import android.os.Bundle
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.interceptor.RecoveryConfirmInterceptor

class MessageResultInterceptor(agent: BaseGalleryAgent) :
    RecoveryConfirmInterceptor(agent) {
    override fun isRemoteSuccess(result: Bundle): Boolean {
        if (!agent.isUpgrading) {
            return true
        }
        return result.getBoolean("handle_msg_result", false)
    }
}
