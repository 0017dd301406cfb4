/*
 * Gates a private-safe sync run on the server's has-new check. Until the stored recovery-done flag
 * for the module is true, the check is skipped and the chain continues. After that it honours a
 * user cancel, queries the meta store with the last run time and password version, and maps each
 * failure to an InterceptResult code. agent.isSyncing picks between the HasNewBeanNew and
 * HasNewBean response formats. When the server reports nothing new, the anchor and the
 * recovery-done flag are stored, the agent's recovery state is updated, and the chain stops;
 * otherwise the request goes on down the chain.
 */
package com.cloud.module.privatesafe

import appcontext.CloudGlobalContext
import utils.CloudLog
import agent.param.HasNewParameter
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.module.privatesafe.HasNewBean
import com.cloud.framework.agent.common.data.HasNewBeanNew
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.StoreKeys
import com.cloud.framework.metadata.api.data.EncryptType
import com.cloud.module.util.CoroutineExecute
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.storage.datastore.DatastoreHelper
import ipc.callbacks.Interceptor2
import java.util.HashMap
import secure.password.PasswordPreferences.getPasswordVersion

class PrivateSafeHasNewInterceptor internal constructor(agent: BaseGalleryAgent) : Interceptor2 {
    val agent: BaseGalleryAgent = agent

    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        CloudLog.debug(
            "PrivateSafeHasNewInterceptor",
            ("intercept "
                    + agent.module
                    + " id "
                    + agent.request.id
                    + " type "
                    + agent.request.type)
        )

        // Starts false, so if the blocking read does not set it, the request is passed on
        // unchecked.
        var recoveryDone = false
        CoroutineExecute.executeSync {
            recoveryDone = DatastoreHelper.getBoolean(
                StoreKeys.anchorStoreName,
                agent.module + StoreKeys.recoveryDoneKey
            )
        }

        //恢复未完成时，不需要校验
        if (!recoveryDone) {
            return chain.proceed(chain.request())
        }

        val result = InterceptResult()
        // result is handed to applyCancel and returned as it is when that reports true, so no
        // hasNew request is sent after a cancel.
        if (agent.applyCancel(result)) {
            CloudLog.error("PrivateSafeHasNewInterceptor", "module:" + agent.moduleName + " intercept by user cancel")
            return result
        }

        val url = agent.resolveModuleKey("key_sync_recovery_hase_new_url")
        val extraParams: HashMap<String, String> = HashMap()

        extraParams["pwVersion"] = getPasswordVersion(CloudGlobalContext.get())

        // lastRunTime is sent as the query point and is the same value later stored as the anchor
        // when the server reports nothing new.
        val param = HasNewParameter(agent.lastRunTime, agent.module, url, EncryptType.V3, extraParams)

        val httpResponse = agent.metaStore.queryHasNew(param)
        //支持新协议时按新协议解析，否则按旧协议解析
        if (agent.isSyncing) {
            // 429 and 403 are tested before the generic non-200 branch so each keeps its own
            // result code. Reordering would fold them into errorServer.
            if (httpResponse.code == 429) {
                CloudLog.warn(
                    "PrivateSafeHasNewInterceptor",
                    "intercept net hasNew error code " + httpResponse.code
                )
                result.code = InterceptResult.errorCurrentLimit
                return result
            } else if (httpResponse.code == 403) {
                CloudLog.warn(
                    "PrivateSafeHasNewInterceptor",
                    "intercept net hasNew error code " + httpResponse.code
                )
                result.code = InterceptResult.errorForbidden
                return result
            } else {
                // Example: a 500 response passes both checks above and ends here as errorServer.
                if (httpResponse.code != 200) {
                    CloudLog.warn(
                        "PrivateSafeHasNewInterceptor",
                        "intercept net hasNew error code " + httpResponse.code
                    )
                    result.code = InterceptResult.errorServer
                    return result
                }

                val hasNewBeanNew = GsonUtil.fromJson(
                    httpResponse.body, HasNewBeanNew::class.java
                )
                // A null parse result, for instance from a body that is not valid JSON for this
                // type, becomes errorBodyError rather than a server error.
                if (hasNewBeanNew == null) {
                    CloudLog.warn(
                        "PrivateSafeHasNewInterceptor",
                        "intercept parse hasNew error " + httpResponse.body
                    )
                    result.code = InterceptResult.errorBodyError
                    return result
                }

                // In this format only 100000 counts as success; any other value, such as 100001,
                // yields errorServer.
                if (hasNewBeanNew.code != 100000) {
                    CloudLog.warn(
                        "PrivateSafeHasNewInterceptor",
                        "intercept hasNew error " + hasNewBeanNew.code
                    )
                    result.code = InterceptResult.errorServer
                    return result
                }

                // Nothing new: the anchor and the recovery-done flag are written in one blocking
                // block before handleRecoveryState(true, true). result is then returned without
                // calling proceed, so the rest of the chain does not run for this request.
                if (!hasNewBeanNew.data.isHasNew) {
                    CloudLog.warn("PrivateSafeHasNewInterceptor", "intercept hasNew false")
                    CoroutineExecute.executeSync {
                        DatastoreHelper.putLong(
                            StoreKeys.anchorStoreName,
                            agent.module + StoreKeys.anchorKey, agent.lastRunTime
                        )
                        DatastoreHelper.putBoolean(StoreKeys.anchorStoreName, agent.module + StoreKeys.recoveryDoneKey,
                            true
                        )
                    }
                    agent.handleRecoveryState(true, true)
                    return result
                }
            }
        } else {
            // This branch has the same HTTP mapping as the one above. It reads HasNewBean instead
            // and adds checks for the password-version code and for a missing data object.
            if (httpResponse.code == 429) {
                CloudLog.warn(
                    "PrivateSafeHasNewInterceptor",
                    "intercept net hasNew error code " + httpResponse.code
                )
                result.code = InterceptResult.errorCurrentLimit
                return result
            } else if (httpResponse.code == 403) {
                CloudLog.warn(
                    "PrivateSafeHasNewInterceptor",
                    "intercept net hasNew error code " + httpResponse.code
                )
                result.code = InterceptResult.errorForbidden
                return result
            } else {
                if (httpResponse.code != 200) {
                    CloudLog.warn(
                        "PrivateSafeHasNewInterceptor",
                        "intercept net hasNew error code " + httpResponse.code
                    )
                    result.code = InterceptResult.errorServer
                    return result
                }
                // A null parse result here also becomes errorBodyError.
                val hasNewBean = GsonUtil.fromJson(
                    httpResponse.body, HasNewBean::class.java
                )
                if (hasNewBean == null) {
                    CloudLog.warn(
                        "PrivateSafeHasNewInterceptor",
                        "intercept parse hasNew error " + httpResponse.body
                    )
                    result.code = InterceptResult.errorBodyError
                    return result
                }

                // Only 102040 is singled out in this format. A body without data fails as a server
                // error; any other goes on to the isHasNew check.
                if (hasNewBean.code == 102040) {
                    CloudLog.error(
                        "PrivateSafeHasNewInterceptor",
                        "intercept hasNew pwd version error --> code = " + hasNewBean.code
                    )
                    result.code = InterceptResult.errorPwdVersion
                    return result
                }

                // This check comes after the 102040 test, so a password-version failure is
                // reported as errorPwdVersion even if the body has no data.
                if (hasNewBean.data == null) {
                    CloudLog.warn(
                        "PrivateSafeHasNewInterceptor",
                        "intercept hasNew error " + hasNewBean.code
                    )
                    result.code = InterceptResult.errorServer
                    return result
                }

                // This writes the same store entries as the new-format branch, so both formats
                // leave the anchor and the recovery-done flag in the same state when nothing is
                // new.
                if (!hasNewBean.data.isHasNew) {
                    CloudLog.warn("PrivateSafeHasNewInterceptor", "intercept hasNew false")
                    CoroutineExecute.executeSync {
                        DatastoreHelper.putLong(
                            StoreKeys.anchorStoreName,
                            agent.module + StoreKeys.anchorKey, agent.lastRunTime
                        )
                        DatastoreHelper.putBoolean(StoreKeys.anchorStoreName, agent.module + StoreKeys.recoveryDoneKey,
                            true
                        )
                    }
                    agent.handleRecoveryState(true, true)
                    return result
                }
            }
        }
        // Reached when recovery is done, the response passed every check, and the server reported
        // new data.
        return chain.proceed(chain.request())
    }

}
