/*
 * Sets up the recovery state before the rest of the chain runs. It asks the connected service
 * whether local data was cleared, and from that answer or from the stored flags it sets
 * agent.lastRunTime and the stored anchor. When recovery is not marked done, the anchor becomes -1
 * so a full restore follows, and a request of type 0 is stopped with errorBackupWaitRecovery.
 * Otherwise a metadata code is set and the chain proceeds.
 */
package com.cloud.module.calendar.interceptor

import android.os.Bundle
import app.context.GlobalContext
import utils.CloudLog
import app.result.convert.MetaDataNotifier
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.StoreKeys
import com.heytap.cloud.storage.datastore.DatastoreHelper
import ipc.callbacks.Interceptor2
import ipc.callbacks.MessageSender
import kotlinx.coroutines.runBlocking

class PrepareInterceptor(agent: BaseGalleryAgent) : Interceptor2 {
    val agent: BaseGalleryAgent
    val agentKey: String
    /**
     * Service connection used for the synchronous query about cleared local data.
     */
    private val bridge: MessageSender

    init {
        this.agent = agent
        bridge = agent.serviceConnector
        this.agentKey = agent.module
    }

    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        CloudLog.debug(
            TAG,
            "intercept " + agent.module + " id " + agent.request.id + " type " + agent.request.type
        )
        val result = InterceptResult()
        // Starts true, but one of the two branches below always overwrites it.
        var done = true
        // asks the connected service whether local data has been cleared
        val r: Bundle = bridge.sendSyncMessage(
            27, Bundle()
        )
        if (r.getBoolean(
                "is_local_data_clear",
                false
            )
        ) {
            CloudLog.warn(
                TAG,
                "intercept KEY_IS_LOCAL_DATA_CLEAR==true"
            )
            // Cleared local data makes the anchor invalid, so the stored anchor and the
            // recovery-done flag are both reset.
            runBlocking {
                val storeName: String = StoreKeys.anchorStoreName
                DatastoreHelper.putLong(
                    storeName,
                    agentKey + StoreKeys.anchorKey,
                    -1
                )
                DatastoreHelper.putBoolean(
                    storeName,
                    agentKey + StoreKeys.recoveryDoneKey,
                    false
                )
            }
            done = false
            agent.lastRunTime = -1
        } else {
            // Loads the recovery-done flag and anchor that HasNewInterceptor stores when the
            // server reports nothing new.
            runBlocking {
                val storeName: String = StoreKeys.anchorStoreName
                done = DatastoreHelper.getBoolean(
                    storeName,
                    agentKey + StoreKeys.recoveryDoneKey
                )
                agent.lastRunTime = DatastoreHelper.getLong(
                    storeName,
                    agentKey + StoreKeys.anchorKey
                )
            }
        }
        // While recovery is unfinished, the anchor is forced to -1 in both the store and memory,
        // even if it was just loaded, so the next stage sees a full restore.
        if (!done) {
            runBlocking {
                DatastoreHelper.putLong(
                    StoreKeys.anchorStoreName,
                    agentKey + StoreKeys.anchorKey,
                    -1
                )
            }
            agent.lastRunTime = -1
            // Type 0 requests are refused until recovery completes; other types continue with the
            // reset anchor.
            if (0 == agent.request.type) {
                CloudLog.error(
                    TAG,
                    "intercept " + agent.module + " should recovery first error"
                )
                result.code = InterceptResult.errorBackupWaitRecovery
                return result
            }
        }

        MetaDataNotifier.setMetaDataCode(
            GlobalContext.getContext(),
            agentKey,
            14
        )

        return chain.proceed(chain.request())
    }

    companion object {
        private const val TAG: String = "CalendarPrepareInterceptor"
    }
}
