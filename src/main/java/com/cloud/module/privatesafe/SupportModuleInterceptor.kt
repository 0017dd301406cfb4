/*
 * Asks the support service over IPC which sync modules it supports before the rest of the chain
 * runs. The reply Bundle is searched for the PRIVATESAFE_SUPPORT_V2URL_FOR_SYNC entry. Its
 * isSupport value is written into agent.isSyncing, the flag the other interceptors in this package
 * read. An empty reply or a disconnect marker stops the chain with errorSupportmodule.
 */
package com.cloud.module.privatesafe

import android.os.Bundle
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import ipc.callbacks.MessageSender
import com.heytap.cloud.sdk.support.SupportModule
import utils.CloudLog
import ipc.callbacks.Interceptor2

class SupportModuleInterceptor(private val agent: BaseGalleryAgent) : Interceptor2 {
    private val supportService: MessageSender
    private val agentName: String

    /**
     * The connector is captured once at construction, so later replacement of
     * agent.serviceConnector is not seen by this interceptor.
     */
    init {
        this.supportService = agent.serviceConnector
        this.agentName = agent.module
    }

    /**
     * Returns the first non-null entry whose moduleName matches. A null list or no match gives
     * null, and null entries are skipped.
     */
    private fun findSupportModule(name: String, list: List<SupportModule?>?): SupportModule? {
        if (list != null) {
            for (module in list) {
                if (module != null && module.moduleName == name) {
                    return module
                }
            }
        }
        return null
    }

    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        CloudLog.debug(
            "SupportModuleInterceptor",
            ("intercept "
                    + agent.module
                    + " id "
                    + agent.request.id
                    + " type "
                    + agent.request.type)
        )
        var result: InterceptResult = InterceptResult()
        val supportModuleList = supportService.sendSyncMessage(42, Bundle())
        // The class loader has to be set before getParcelableArrayList so the Bundle can unmarshal
        // the SupportModule objects.
        supportModuleList.setClassLoader(SupportModuleInterceptor::class.java.getClassLoader())
        // On this path the chain is not proceeded, so later interceptors never run after a failed
        // support query.
        if (supportModuleList.isEmpty || supportModuleList.containsKey("key_service_disconnected")) {
            CloudLog.error("SupportModuleInterceptor", "intercept support module error")
            result.code = InterceptResult.errorSupportmodule
        } else {
            val temp = findSupportModule(
                "PRIVATESAFE_SUPPORT_V2URL_FOR_SYNC",
                supportModuleList.getParcelableArrayList("sync_support_modules")
            )
            // When the entry is missing, isSyncing keeps whatever value the agent already had.
            if (temp != null) {
                agent.isSyncing = (temp.isSupport)
            }
            result = chain.proceed(chain.request())
        }

        return result
    }
}
