/*
 * Decides whether an incremental restore must run by asking the metadata store if the server has
 * data newer than the agent's last run time. A last run time of -1 goes straight down the chain as
 * a full restore. Otherwise queryHasNew asks the server, and only a positive answer lets the chain
 * proceed. A negative answer saves the anchor and a recovery-done flag and ends the chain with a
 * default result, while failures end it with an error code. Every path reports hasNewState to
 * SyncTracker in the finally block.
 */
package com.cloud.module.calendar.interceptor

import utils.CloudLog
import app.sync.track.SyncTracker
import agent.param.HasNewParameter
import network.HttpResponse
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.HasNewBeanNew
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.StoreKeys
import com.cloud.framework.metadata.api.data.EncryptType
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.storage.datastore.DatastoreHelper
import ipc.callbacks.Interceptor2
import kotlinx.coroutines.runBlocking

class HasNewInterceptor(agent: BaseGalleryAgent) : Interceptor2 {
    /**
     * Value reported in intercept's finally block: 1 means new data, 0 means nothing new and -1
     * means the query failed. It is never reset per call, so a full restore reports whatever the
     * previous call left, which is 0 at first.
     */
    private var hasNewState: Int = 0

    val agent: BaseGalleryAgent = agent


    /**
     * -1 is the value PrepareInterceptor writes when there is no usable anchor, so it selects a
     * full restore. Any other value, including 0, selects an incremental one.
     */
    private fun getRestoreType(): String {
        val lastRunTime = agent.lastRunTime
        if (lastRunTime == -1L) {
            return "restore_full"
        }
        return "restore_incr"
    }

    private fun isHasNew2(result: InterceptResult): Boolean {
        return queryHasNew(result)
    }

    /**
     * Returns true only when the status is 200, the body parses, the reply code is 100000 and
     * data.isHasNew is set. Every false path first puts an error code into result or stores the
     * recovery-finished state.
     */
    private fun queryHasNew(result: InterceptResult): Boolean {
        val hasNewUrlName = agent.resolveModuleKey("key_sync_recovery_hase_new_url")
        val requestHolder = HasNewParameter(
            agent.lastRunTime,
            agent.module,
            hasNewUrlName,
            EncryptType.V3
        )
        val metaDataResponse: HttpResponse = agent.metaStore.queryHasNew(requestHolder)
        // 429 and 403 get their own result codes. Any other non-200 status is reported as
        // errorNet.
        if (metaDataResponse.code == 429) {
            CloudLog.warn(
                TAG,
                "intercept " + agent.module + " net hasNew error code " + metaDataResponse.code
            )
            result.code = InterceptResult.errorCurrentLimit
            hasNewState = -1
            return false
        }
        if (metaDataResponse.code == 403) {
            CloudLog.warn(
                TAG,
                "intercept " + agent.module + " net hasNew error code " + metaDataResponse.code
            )
            result.code = InterceptResult.errorForbidden
            hasNewState = -1
            return false
        }
        if (metaDataResponse.code != 200) {
            CloudLog.warn(
                TAG,
                "intercept " + agent.module + " net hasNew error code " + metaDataResponse.code
            )
            result.code = InterceptResult.errorNet
            hasNewState = -1
            return false
        }
        val hasNewJson: String? = metaDataResponse.body
        val hasNewBeanNew: HasNewBeanNew? = GsonUtil.fromJson2<HasNewBeanNew>(
            hasNewJson,
            HasNewBeanNew::class.java
        )
        if (hasNewBeanNew == null) {
            CloudLog.warn(TAG, "intercept " + agent.module + " parse hasNew error " + hasNewJson)
            result.code = InterceptResult.errorBodyError
            hasNewState = -1
            return false
        }
        if (hasNewBeanNew.code != 100000) {
            CloudLog.warn(
                TAG,
                "intercept " + agent.module + " hasNew error " + hasNewBeanNew.code
            )
            result.code = InterceptResult.errorNet
            hasNewState = -1
            return false
        } else if (hasNewBeanNew.data.isHasNew) {
            hasNewState = 1
            return true
        } else {
            CloudLog.warn(TAG, "intercept " + agent.module + " hasNew false")
            // Stores the current last run time as the anchor and marks recovery done, which
            // PrepareInterceptor later reads back. runBlocking makes both writes finish before
            // handleRecoveryState is called.
            runBlocking {
                val storeName: String = StoreKeys.anchorStoreName
                DatastoreHelper.putLong(
                    storeName,
                    agent.module + StoreKeys.anchorKey,
                    agent.lastRunTime
                )
                DatastoreHelper.putBoolean(
                    storeName,
                    agent.module + StoreKeys.recoveryDoneKey,
                    true
                )
            }
            agent.handleRecoveryState(true, true)
            hasNewState = 0
            return false
        }
    }

    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        CloudLog.debug(
            TAG,
            "intercept " + agent.module + " id " + agent.request.id + " type " + agent.request.type
        )
        try {
            val type = getRestoreType()
            if ("restore_full" == type) {
                return chain.proceed(chain.request())
            }
            val result = InterceptResult()
            if (isHasNew2(result)) {
                return chain.proceed(chain.request())
            }
            // Reached with an error code in result, or with a default result when nothing is new;
            // in both cases the rest of the chain is skipped.
            return result
        }finally {
            SyncTracker.trackRecoveryHasDirty(agent.module, hasNewState)
        }
    }

    companion object {
        private const val TAG: String = "HasNewInterceptor"
    }
}
