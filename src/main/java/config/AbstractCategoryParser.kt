/*
 * Base for config parsers that take one named category out of a module config response and turn
 * its contents into a typed object. Subclasses implement parse from ConfigParser2, can call
 * parseCategory once for each category key they need, and supply getLogTag for every log line.
 */
package config

import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.server.config.module.core.bean.ModuleCategoryConfig
import com.heytap.cloud.server.config.module.core.bean.ModuleConfigResp
import utils.CloudLog

abstract class AbstractCategoryParser<T> : ConfigParser2<T> {

    /**
     * This method has its own T, separate from the class's T, so any class can be requested. It
     * returns null both when the key is absent and when conversion throws, and only the log shows
     * which of the two happened.
     */
    fun <T> parseCategory(
        resp: ModuleConfigResp,
        categoryKey: String,
        categoryClass: Class<T>
    ): T? {
        return try {
            val categoryConfig: ModuleCategoryConfig? =
                resp.configs[categoryKey]
            if (null == categoryConfig) {
                CloudLog.warn(
                    getLogTag(),
                    "parseCategory: categoryData is null for key: $categoryKey"
                )
                return null
            }
            // The contents are written back to JSON and then read again as categoryClass, so the
            // conversion depends only on what Gson can map.
            val json = GsonUtil.toJson2(categoryConfig.contents)
            val parsedData: T = GsonUtil.fromJson2(json, categoryClass)
            CloudLog.warn(
                getLogTag(),
                "parseCategory: successfully parsed category: $categoryKey， data: $parsedData"
            )
            parsedData
        } catch (e: Exception) {
            CloudLog.error(
                getLogTag(),
                "parseCategory: failed to parse category: $categoryKey, error: " + e.message
            )
            null
        }
    }

    protected abstract fun getLogTag(): String?
}
