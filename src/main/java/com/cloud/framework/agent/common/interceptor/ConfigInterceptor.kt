/*
 * Supplies a module's default config to the caller before passing the request down the chain. It
 * first reads a cached config string and its save time from the config store, keyed by module, and
 * sends a non-empty copy younger than a day as message 40. Otherwise it fetches from the server,
 * caches a non-empty body with the current time and sends it the same way. An empty fetch ends
 * with an error result and never calls proceed.
 */
package com.cloud.framework.agent.common.interceptor

import android.os.Bundle
import android.text.TextUtils
import utils.CloudLog
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.StoreKeys
import com.cloud.framework.metadata.api.data.EncryptType
import com.cloud.module.util.CoroutineExecute
import com.heytap.cloud.storage.datastore.DatastoreHelper
import agent.param.ConfigInfoParameter
import ipc.callbacks.Interceptor2
import kotlin.math.abs

/**
 * 获取配置拦截器
 */
class ConfigInterceptor(val agent: BaseGalleryAgent) : Interceptor2 {

    companion object {
        private const val TAG = "ConfigInterceptor"

        // 配置的有效时间为1天
        private const val configValidTime = 24 * 60 * 60 * 1000
    }

    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        CloudLog.debug(
            TAG,
            "intercept ${agent.module} id ${agent.request.id} type ${agent.request.type}"
        )

        // 配置是否需要重新获取
        var needReGet = true

        // Runs the reads synchronously, so needReGet is settled before the check after this block.
        CoroutineExecute.executeSync {
            // 是否有缓存配置
            var defaultConfig = DatastoreHelper.getString(
                StoreKeys.configStoreName,
                agent.module + StoreKeys.defaultConfigKey
            )
            // 配置缓存时间
            var defaultConfigTime = DatastoreHelper.getLong(
                StoreKeys.configStoreName,
                agent.module + StoreKeys.defaultConfigTimeKey
            )
            // 缓存配置还在有效期内，无需重新获取
            needReGet = (TextUtils.isEmpty(defaultConfig) || abs(System.currentTimeMillis() - defaultConfigTime) >= configValidTime)
            // Example: a config saved two hours ago gives 7,200,000 ms, below 86,400,000, so the
            // cached copy is sent and no fetch happens; abs also expires a save time far in the
            // future.
            if (!needReGet) {
                // 将缓存配置通知调用者
                val bundle = Bundle()
                bundle.putString("key_config", defaultConfig)
                agent.serviceConnector.sendMessage(40, bundle)
            }
        }

        val result = InterceptResult()
        if (needReGet) {
            // 从服务端获取默认配置
            var defaultConfig = fetchNetConfig(result)
            // Only a result still reporting success becomes errorConfig, so the 403 and 429 codes
            // set by fetchNetConfig are kept.
            if (defaultConfig == "") {
                // 获取配置为空串时直接返回，不往调用者设置配置
                if (result.isSuccess()) {
                    result.code = InterceptResult.errorConfig
                }
                return result
            }
            // 缓存默认配置
            CoroutineExecute.executeSync {
                // Written only after a non-empty fetch, which restarts the one-day window.
                DatastoreHelper.putString(
                    StoreKeys.configStoreName,
                    agent.module + StoreKeys.defaultConfigKey,
                    defaultConfig
                )
                DatastoreHelper.putLong(
                    StoreKeys.configStoreName,
                    agent.module + StoreKeys.defaultConfigTimeKey,
                    System.currentTimeMillis()
                )
            }
            // 通知调用者设置配置
            val bundle = Bundle()
            bundle.putString("key_config", defaultConfig)
            agent.serviceConnector.sendMessage(40, bundle)
        }
        // Reached only after a config was sent, from cache or network.
        return chain.proceed(chain.request())
    }

    /**
     * 从服务端获取配置
     */
    private fun fetchNetConfig(result: InterceptResult): String {
        val url = agent.resolveModuleKey("key_url_default_config")
        val parameter = ConfigInfoParameter(agent.module, url, EncryptType.V3)
        val response = agent.metaStore.fetchConfig(parameter)
        // Only 200 returns the body; 403 and 429 set specific result codes, other codes just log,
        // and every non-200 path returns an empty string.
        when (response.code) {
            200 -> {
                return response.body
            }

            403 -> {
                result.code = InterceptResult.errorForbidden
            }

            429 -> {
                result.code = InterceptResult.errorCurrentLimit
            }

            else -> {
                CloudLog.warn(TAG, "getConfig net config error code ${response.code}")
            }
        }
        return ""
    }
}
