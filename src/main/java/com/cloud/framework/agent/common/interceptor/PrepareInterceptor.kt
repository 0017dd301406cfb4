/*
 * Prepares the agent's anchor state and gates the sync chain before the request is forwarded. It
 * sends synchronous messages through the agent's service connector to check authorization and to
 * ask whether local data was cleared. It then writes the anchor and recovery-done keys in the
 * datastore and loads them into agent.lastRunTime, which HasNewInterceptor later reads. An
 * authorization failure, a user cancel or an unfinished recovery on a type 0 request returns
 * without calling chain.proceed.
 */
package com.cloud.framework.agent.common.interceptor

import android.os.Bundle
import androidx.annotation.Keep
import app.context.GlobalContext
import app.result.convert.MetaDataNotifier
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.StoreKeys
import com.cloud.module.util.CoroutineExecute
import com.heytap.cloud.storage.datastore.DatastoreHelper
import ipc.callbacks.Interceptor2
import ipc.callbacks.MessageSender
import utils.CloudLog

/**
 * 同步前的预检拦截器
 * 1. 判断是否有授权
 * 2. 恢复未完成时，锚点时间置为-1
 */
@Keep
open class PrepareInterceptor(
    val agent: BaseGalleryAgent,
    private val mCheckAuthorization: Boolean = true
) : Interceptor2 {

    /**
     * All sync messages in intercept go through this sender.
     */
    protected val caller: MessageSender = agent.serviceConnector
    val agentId: String = agent.module

    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        CloudLog.debug(TAG, "intercept ${agent.module} id ${agent.request.id} type ${agent.request.type}")
        var result = InterceptResult()
        // The reply is read with Bundle.getBoolean, which gives false for a missing key, so a
        // reply without "key_boolean" counts as not authorized.
        val params = Bundle().apply {
            putBoolean("key_boolean", false)
        }
        // 检查授权
        val checkAuthorization = caller.sendSyncMessage(
            29, params
        )
        // The cancel check comes after the authorization message but before any datastore write.
        if (agent.applyCancel(result)) {
            CloudLog.error(TAG, "module:${agent.getModuleName()} intercept by user cancel")
            return result
        }
        if (mCheckAuthorization && !checkAuthorization.getBoolean("key_boolean")
        ) {
            CloudLog.error(TAG, "intercept authorization error")
            // No return here: execution falls to the final return with this error code, and the
            // chain is not continued.
            result.code = InterceptResult.errorLimitPermissionDenied
        } else {
            // An override that returns true skips the clear-data check and the anchor loading, so
            // agent.lastRunTime is left as it was.
            if (shouldIgnoreHasNew()) {
                CloudLog.warn(TAG, "ignoreHasNew")
                return chain.proceed(chain.request())
            }
            // 检查本地数据是否已清除
            val resultClearData =
                caller.sendSyncMessage(27, Bundle())
            val isLocalDataClear = resultClearData.getBoolean(
                "is_local_data_clear",
                false
            )
            // These writes happen before the read below, so after a clear the same pass sees
            // recoveryDone false and an anchor of -1.
            if (isLocalDataClear) {
                CoroutineExecute.executeSync {
                    DatastoreHelper.putLong(
                        StoreKeys.anchorStoreName,
                        agentId + StoreKeys.anchorKey, -1L
                    )
                    DatastoreHelper.putBoolean(
                        StoreKeys.anchorStoreName,
                        agentId + StoreKeys.recoveryDoneKey, false
                    )
                }
            }
            // This initial value is overwritten by the datastore read.
            var recoveryDone = true
            CoroutineExecute.executeSync {
                recoveryDone = DatastoreHelper.getBoolean(
                    StoreKeys.anchorStoreName,
                    agentId + StoreKeys.recoveryDoneKey
                )
                agent.lastRunTime = DatastoreHelper.getLong(
                    StoreKeys.anchorStoreName,
                    agentId + StoreKeys.anchorKey
                )
            }
            // For example, a stored anchor of 1700 with recovery not done is persisted as -1, and
            // lastRunTime becomes -1.
            if (!recoveryDone) {
                // 恢复未完成,锚点时间置为-1
                CoroutineExecute.executeSync {
                    DatastoreHelper.putLong(
                        StoreKeys.anchorStoreName,
                        agentId + StoreKeys.anchorKey, -1L
                    )
                }
                agent.lastRunTime = -1L
                // Only type 0 is stopped; other types continue with lastRunTime set to -1.
                if (agent.request.type == 0) {
                    CloudLog.error(TAG, "intercept should recovery first error")
                    result.code = InterceptResult.errorBackupWaitRecovery
                    return result
                }
            }
            // agent.extras is replaced with the reply only while the agent is upgrading.
            if (agent.isUpgrading) {
                // 检查模块升级
                agent.extras =
                    caller.sendSyncMessage(
                        39,
                        Bundle()
                    )
            }
            if (agent.request.type == 1) {
                MetaDataNotifier.setMetaDataCode(
                    GlobalContext.getContext(),
                    agentId,
                    14
                )
            }
            // The downstream result replaces the local one and is what this method returns.
            result = chain.proceed(chain.request())
        }
        return result
    }

    open fun shouldIgnoreHasNew(): Boolean {
        return false
    }

    companion object {
        private const val TAG = "PrepareInterceptor"
    }
}
