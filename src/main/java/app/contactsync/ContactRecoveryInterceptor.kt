/*
 * Recovery interceptor for contacts. Before recovery it sends message 6 with the data type to use.
 * After recovery it clears the module's recovery and sync temp data, and on success it runs a
 * small-file sync. A last run time of -1, which ContactPrepareInterceptor sets for requestSource
 * 131072 with type 1, selects TYPE_MERGE; any other value selects TYPE_DEFAULT.
 */
package app.contactsync

import android.os.Bundle
import app.context.GlobalContext
import com.cloud.framework.agent.common.SyncTempFileHelper
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.Response2
import com.cloud.framework.agent.common.data.SyncConfig
import com.cloud.framework.agent.common.interceptor.RecoveryInterceptor

class ContactRecoveryInterceptor(agent: BaseGalleryAgent) : RecoveryInterceptor(agent) {
    private val TAG = "RecoveryInterceptorForContact"
    private var syncer: Syncer = SmallFileSyncer(agent.module, agent.getServiceConnector())

    override fun onRecoveryEnd(result: InterceptResult, response: Response2<*>?) {
        super.onRecoveryEnd(result, response)
        // Temp data is cleared on both success and failure, after the parent's handling and before
        // the sync starts.
        SyncTempFileHelper.clearRecoveryData(GlobalContext.get(), agent.module)
        SyncTempFileHelper.deleteSyncData(GlobalContext.get(), agent.module)
        if (result.isSuccess()) {
            syncer.performSync()
        }
    }

    override fun onRecoveryStart(request: SyncConfig, result: InterceptResult) {
        val tag = if (agent.getLastRunTime() == -1L) "restore_full" else "restore_incr"
        val dataType = if ("restore_incr" == tag) {
            "TYPE_DEFAULT"
        } else {
            if ("restore_full" == tag) {
                "TYPE_MERGE"
            } else {
                "TYPE_DEFAULT"
            }
        }
        val params = Bundle()
        params.putString("recovery_process_data_type", dataType)
        agent.getServiceConnector().sendSyncMessage(6, params)
    }
}
