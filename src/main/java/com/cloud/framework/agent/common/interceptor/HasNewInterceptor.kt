/*
 * Decides whether the sync chain should continue by asking the server whether there is new data
 * since the agent's last run. It reads the recovery-done flag from the anchor datastore. If that
 * flag is unset or a subclass skips the check, the request goes on down the chain without a query.
 * Otherwise it queries metaStore with agent.lastRunTime and maps HTTP or body failures to
 * InterceptResult error codes. When nothing is new, it stores lastRunTime as the anchor and stops
 * the chain. Every exit, including exceptions, reports hasDirty to SyncTracker in the finally
 * block.
 */
package com.cloud.framework.agent.common.interceptor

import agent.param.HasNewParameter
import androidx.annotation.Keep
import app.sync.track.SyncTracker
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.HasNewBeanNew
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.StoreKeys
import com.cloud.framework.metadata.api.data.EncryptType
import com.cloud.module.util.CoroutineExecute
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.storage.datastore.DatastoreHelper
import ipc.callbacks.Interceptor2
import utils.CloudLog

@Keep
open class HasNewInterceptor(
    open val agent: BaseGalleryAgent
) : Interceptor2 {

    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        // 上报结果: 1 有新数据, 0 无新数据, -1 检查失败
        var hasDirty = 0
        // try/finally makes the report run on every early return and on an exception, which still
        // propagates after tracking with hasDirty at whatever value it had reached.
        try {
            if (shouldIgnoreHasNew()) {
                // A skipped check is reported as 1 even though no query ran.
                hasDirty = 1
                CloudLog.warn(TAG, "ignore hasNew")
                return chain.proceed(chain.request())
            }
            // recoveryDone is used right after the block, so the check depends on executeSync
            // having run the block before it returns; it starts false.
            var recoveryDone = false
            CoroutineExecute.executeSync {
                recoveryDone = DatastoreHelper.getBoolean(
                    StoreKeys.anchorStoreName,
                    agent.module + StoreKeys.recoveryDoneKey
                )
            }
            CloudLog.debug(
                TAG,
                "intercept ${agent.module} id:${agent.request.id}, type:${agent.request.type}, done:${recoveryDone}"
            )
            if (!recoveryDone) { // 恢复未完成,不进行更新判断
                return chain.proceed(chain.request())
            }
            val result = InterceptResult()
            // On a cancel the same empty result is returned and hasDirty stays 0.
            if (agent.applyCancel(result)) {
                CloudLog.error("PrepareInterceptor", "module:${agent.getModuleName()} intercept by user cancel")
                return result
            }

            val key = agent.resolveModuleKey("key_sync_recovery_hase_new_url")
            val parameter = HasNewParameter(
                agent.lastRunTime,
                agent.module,
                key,
                EncryptType.V3
            )
            // The query carries agent.lastRunTime, which PrepareInterceptor loads from this same
            // anchor store, along with the module and the resolved key.
            val response = agent.metaStore.queryHasNew(parameter)
            // Only 429 and 403 get their own codes; any other status that is not 200 falls through
            // to errorNet below.
            if (response.code == 429) {
                CloudLog.warn(TAG, "intercept net hasNew error code ${response.code}")
                hasDirty = -1
                result.code = InterceptResult.errorCurrentLimit
                return result
            }
            if (response.code == 403) {
                CloudLog.warn(TAG, "intercept net hasNew error code ${response.code}")
                hasDirty = -1
                result.code = InterceptResult.errorForbidden
                return result
            }
            if (response.code != 200) {
                CloudLog.warn(TAG, "intercept net hasNew error code ${response.code}")
                hasDirty = -1
                result.code = InterceptResult.errorNet
                return result
            }
            val hasNewBeanNew = GsonUtil.fromJson2(
                response.body, HasNewBeanNew::class.java
            )
            // A body that fails to parse into HasNewBeanNew is reported as errorBodyError rather
            // than a network error.
            if (hasNewBeanNew == null) {
                CloudLog.warn(TAG, "intercept parse hasNew error ${response.body}")
                hasDirty = -1
                result.code = InterceptResult.errorBodyError
                return result
            }
            // A parsed body whose code is not 100000 is reported with the same errorNet code as a
            // failed HTTP status.
            if (hasNewBeanNew.code != 100000) {
                hasDirty = -1
                CloudLog.warn(TAG, "intercept hasNew error ${hasNewBeanNew.code}")
                result.code = InterceptResult.errorNet
                return result
            }
            // The downstream interceptors run only on this branch.
            if (hasNewBeanNew.data.isHasNew) {
                hasDirty = 1
                return chain.proceed(chain.request())
            } else {
                CloudLog.warn(TAG, "intercept hasNew false")
                // With nothing new, the anchor advances to lastRunTime (for example 5000 becomes
                // the stored anchor) and the recovery flag is set to true, so the next run starts
                // from that point.
                CoroutineExecute.executeSync {
                    DatastoreHelper.putLong(
                        StoreKeys.anchorStoreName,
                        agent.module + StoreKeys.anchorKey,
                        agent.lastRunTime
                    )
                    DatastoreHelper.putBoolean(
                        StoreKeys.anchorStoreName,
                        agent.module + StoreKeys.recoveryDoneKey,
                        true
                    )
                }
                agent.handleRecoveryState(true, true)
                // The returned result is the fresh default one, and the chain is not continued.
                return result
            }
        } finally {
            SyncTracker.trackRecoveryHasDirty(agent.module, hasDirty)
        }
    }

    /**
     * Subclass hook; returning true skips both the recovery check and the server query.
     */
    open fun shouldIgnoreHasNew(): Boolean {
        return false
    }

    companion object {
        private const val TAG = "HasNewInterceptor"
    }
}
